/*
 * Shows a form of nine scored radio-button questions for one resident, totals the answers and
 * sends them to the server as a RequestSavePHQ, or shows a stored record read-only when its
 * recordID is positive. onCreate reads the resident, record, history list and alert assignment id
 * from the arguments. onViewCreated then checks permission, wires the controls in initView, copies
 * stored values in bindData and binds the radio groups last. Answers, dates and reviewer choices
 * all collect in the shared saveData object, which initView creates before attaching the listeners
 * that fill it. Reviewer and acknowledgement choices come back from UserAndGroupSelectionDialog as
 * comma-joined ID strings, typed "U" for users or "G" for groups. saveData posts the request
 * asynchronously and, on success, reloads any PHQListFragment and leaves the screen.
 */
package com.garvotia.hopes.cura.view.PHQ

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CalculationCalendar
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.ResourceStringHelper
import com.garvotia.cura.common.view.dialog.UserAndGroupSelectionDialog
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePHQ
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPHQ
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.Alerts.AlertListFragment
import com.garvotia.hopes.cura.view.GAD.GADSaveFragment
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.DynamicFormBuilderEntryFragment
import com.garvotia.hopes.cura.view.dashboard.LinkOpener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.Calendar

class PHQSaveFragment : MobiFragment() {
    var theResident: PatientProfile? = null
    /**
     * Stored record to show. When it is non-null with recordID above 0, the save button is hidden
     * and the radio groups are preselected from it.
     */
    var record: RespondGetPHQ.Record? = null
    /**
     * Earlier records passed in by the list screen. The history button appears only when this
     * holds at least two of them.
     */
    var History: ArrayList<RespondGetPHQ.Record>? = null
    /**
     * Set by handlePermission. The save click checks it again before validating.
     */
    var hasPermission: Boolean = false
    /**
     * Request body that collects answers, dates, reviewer and acknowledgement choices. It is
     * created in initView and sent by saveData.
     */
    var saveData: RequestSavePHQ? = null
    /**
     * Id of the alert assignment this screen was opened for. Above 0 it shows the acknowledge
     * button, and it is reset to 0 once acknowledged.
     */
    var AlertAssignToID: Int = 0
    var IsFormRequireReadAck: String? = null
    var selectedNextUserNames: String? = null
    var selectedackUserNames: String? = null
    /**
     * userAckType and userType hold "U" when the last dialog result included users and "G" when it
     * held only groups. They decide which ID string is sent.
     */
    var userAckType: String? = null
    var userType: String? = null
    /**
     * Comma-joined IDs with no trailing comma, for example "5,9". The next-review pair feeds
     * nextReviewBy and the Ack pair feeds the read-acknowledgement fields.
     */
    var selectedNextUserIDs: String? = null
    var selectedNextGroupIDs: String? = null
    var selectedAckUserIDs: String? = null
    var selectedAckGroupIDs: String? = null
    /**
     * Copied from MobiApplication.userList in onCreateView. bindAssignTo matches stored user IDs
     * against it.
     */
    var userList: ArrayList<User> = ArrayList()
    val USERCHOOSEFORASSIGNTO = "USERCHOOSEFORASSIGNTO"
    /**
     * Passed to both selection dialogs, and searched by bindSelectedAck to turn group IDs into
     * names.
     */
    var UserGroupList: ArrayList<UserAndGroupSelectionDialog.UserGroup>? = ArrayList()
    /**
     * Captured when the fragment object is built. The review-period spinner uses it as the start
     * point for the next review date, not the chosen assessment date.
     */
    var dateTime: Calendar? = Calendar.getInstance()

    /**
     * Keys must match those written by newInstance. With the one-argument newInstance, record and
     * History stay null and AlertAssignToID reads as 0 because getInt returns 0 for a missing key.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
            record = it.getSerializable("record") as RespondGetPHQ.Record?
            History = it.getSerializable("recordList") as ArrayList<RespondGetPHQ.Record>?
            AlertAssignToID = it.getInt("AlertAssignToID")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_phq_entry, container, false)
        // Falls back to an empty list so bindAssignTo can size its arrays without a null check.
        userList = MobiApplication.userList ?: ArrayList()

        return rootView
    }

    /**
     * Order matters here. initView creates saveData and defaults the assessment date before
     * bindData overwrites dates from the record, and bindRadioButtons runs last so stored answers
     * are checked before its listeners exist.
     */
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        handlePermission()
        initView(v)
        bindData()
        bindRadioButtons(v)
    }

    /**
     * Switches the action bar subtitle while this screen is shown; onDestroy sets it back to the
     * list label.
     */
    override fun onResume() {
        super.onResume()
        val alertDialog = appActionBar
        alertDialog?.subtitle = "Entry Screen"
    }

    override fun onDestroy() {
        val alertDialog = appActionBar
        alertDialog?.subtitle = "List Screen"
        super.onDestroy()
    }

    /**
     * Either add or edit rights on TABL_R_PHQASSESSMENT enable saving. The save button's enabled
     * state is then toggled from hasPermission.
     */
    fun handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_PHQASSESSMENT") || PermissionHelper.ResidentMenuCanEdit("TABL_R_PHQASSESSMENT")) {
            hasPermission = true
        }
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(view?.findViewById<Button>(R.id.save), hasPermission, true)
    }

    fun initView(v: View) {
        // Built before any listener is attached, so the date and answer handlers have an object to
        // write into.
        saveData = RequestSavePHQ(requireContext(), theResident?.patientReferenceNo)
        v.findViewById<Button>(R.id.close)?.setOnClickListener {
            activity?.onBackPressed()
        }

        // Without permission only an alert is shown. With permission, isValidData must pass before
        // the request is built and sent.
        v.findViewById<Button>(R.id.save)?.setOnClickListener {
            if (!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
            } else {
                if (isValidData()) {
                    saveData()
                }
            }
        }

        // The picker callback reads the chosen Calendar from the button's tag_calendar tag, shows
        // it in the user's date format and stores the server-format value in saveData.
        v.findViewById<Button>(R.id.assessmentDate)?.setOnClickListener {
            CommonUtils.showDatePicker(
                context, view?.findViewById<Button>(R.id.assessmentDate),
                { v ->
                    val getDate = v.getTag(R.string.tag_calendar) as Calendar
                    view?.findViewById<Button>(R.id.assessmentDate)!!.text =
                        CommonUtils.getFormattedDate(getDate, CommonFunctions.getUserDateFormat())
                    saveData?.assessmentDate = CommonUtils.convertClienttoServer(getDate)
                }, true, true
            )
        }

        // Defaults the assessment date to today on the button tag, its label and saveData.
        // bindData replaces the tag and label when the record has a date.
        view?.findViewById<Button>(R.id.assessmentDate)
            ?.setTag(R.string.tag_calendar, Calendar.getInstance())
        view?.findViewById<Button>(R.id.assessmentDate)?.text =
            CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat())
        saveData?.assessmentDate = CommonUtils.convertClienttoServer(Calendar.getInstance())

        // Stored records are view-only: with save hidden, their answers cannot be resubmitted
        // through this button.
        if (record != null && record!!.recordID > 0) {
            v.findViewById<Button>(R.id.save).visibility = View.GONE
        }
        v.findViewById<ImageView>(R.id.scoreInfo)?.setOnClickListener {
            showInfoMessageDialog()
        }
        v.findViewById<Button>(R.id.btnHistory)?.setOnClickListener {
            showCompareDialog()
        }
        // With no history, or only one record, there is nothing to compare, so the button is
        // hidden.
        v.findViewById<Button>(R.id.btnHistory).visibility =  if (History.isNullOrEmpty() || History?.size!! <= 1)
            View.GONE
         else
            View.VISIBLE

        val txtLabel = v.findViewById<TextView>(R.id.viewDailyReport)
        txtLabel.text = ResourceStringHelper.getDailyReportLabel()
        txtLabel.setOnClickListener {
            LinkOpener.openField(requireContext(), activity as MobiFragmentActivity, theResident, "TABL_R_DAILYREPORT")
        }

        // The dialog returns its result through a static listener field, so the field is
        // reassigned on every click. The assignTo picker below sets the same field, and whichever
        // was set last receives the result.
        v.findViewById<TextView>(R.id.nextReviewBy)?.setOnClickListener {
            val dialog = UserAndGroupSelectionDialog.newInstance(
                selectedNextUserIDs,
                UserGroupList,
                selectedNextGroupIDs,
                theResident!!.patientReferenceNo
            )
            UserAndGroupSelectionDialog._listener = object : UserAndGroupSelectionDialog.DialogCarePlanUserSelectionListListner {
                override fun onUsersSelectedIds(
                    selected: ArrayList<UserModel>?,
                    groupList: ArrayList<UserModel>?
                ) {
                    // A null selection leaves all earlier choices untouched. Users take priority
                    // for userType. Groups set "G" only when no user was picked, and empty user
                    // and group lists keep the old type.
                    if (selected != null) {
                        if (selected!!.size > 0) {
                            userType = "U"
                        } else {
                            if (groupList != null && groupList.size > 0) {
                                userType = "G"
                            }
                        }

                        val userIDs = StringBuilder()
                        val userNames = StringBuilder()
                        // Each ID gets a trailing "," and each name a trailing ", ", which are
                        // trimmed after the loop. A blank display name falls back to Username.
                        for (model in selected) {
                            userIDs.append(
                                CommonFunctions.convertToString(model.UserID)
                                        + ","
                            )
                            var displayName = model.UserDisplayName
                            if (Strings.isEmptyOrWhitespace(displayName)) {
                                displayName = model.Username
                            }
                            userNames.append("$displayName, ")
                        }

                        val groupIDs = StringBuilder()
                        val groupList1 = StringBuilder()
                        if (groupList != null)
                            for (model in groupList) {
                                groupIDs.append(
                                    CommonFunctions.convertToString(model.UserID)
                                            + ","
                                )
                                var displayName = model.UserDisplayName
                                if (Strings.isEmptyOrWhitespace(displayName)) {
                                    displayName = model.Username
                                }
                                groupList1.append("$displayName, ")
                            }

                        // Clears earlier choices so a dialog result fully replaces them. If both
                        // users and groups were picked, both ID strings are kept, but the user
                        // names overwrite the group names for display. For example, users 5 and 9
                        // give selectedNextUserIDs "5,9".
                        selectedNextUserIDs = ""
                        selectedNextUserNames = ""
                        selectedNextGroupIDs = ""

                        if (groupIDs.isNotEmpty()) {
                            selectedNextGroupIDs = CommonUtils.removeLastString(groupIDs.toString(), ",")
                            selectedNextUserNames = CommonUtils.removeLastString(groupList1.toString(), ", ")
                        }

                        if (userIDs.isNotEmpty()) {
                            selectedNextUserIDs = CommonUtils.removeLastString(userIDs.toString(), ",")
                            selectedNextUserNames = CommonUtils.removeLastString(userNames.toString(), ", ");
                        }

                        displayAssignToNames()
                    }
                }
            }
            dialog.show(requireActivity().supportFragmentManager, DynamicFormBuilderEntryFragment.TAG)
        }


        // isValidData and saveData read the next review date only from this button's tag_calendar
        // tag, not from its label.
        v.findViewById<Button>(R.id.nextReviewDate)?.setOnClickListener {
            CommonUtils.showNextReviewDatePicker(
                context, view?.findViewById<Button>(R.id.nextReviewDate)
            )
        }

        // Choosing a review period computes the next review date from dateTime. A null result from
        // calcNextReview leaves the current date tag and label unchanged.
        val spinnerData = resources.getStringArray(R.array.next_review_type)
        val adapter = ArrayAdapter(requireContext(), R.layout.spinner_item_small, spinnerData)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        view?.findViewById<Spinner>(R.id.periodPhq)?.adapter = adapter
        view?.findViewById<Spinner>(R.id.periodPhq)?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Reads the spinner through the fragment's root view, because the view
                    // parameter here is the selected row.
                    val fragmentView = this@PHQSaveFragment.view
                    val selectedSide = fragmentView?.findViewById<Spinner>(R.id.periodPhq)?.selectedItem.toString()
                    val nextReviewDate = CalculationCalendar.calcNextReview(dateTime, selectedSide)
                    if (nextReviewDate != null) {
                        fragmentView?.findViewById<Button>(R.id.nextReviewDate)
                            ?.setTag(R.string.tag_calendar, nextReviewDate);
                        fragmentView?.findViewById<Button>(R.id.nextReviewDate)?.text =
                            CommonUtils.getFormattedDate(
                                nextReviewDate,
                                CommonFunctions.getUserDateFormat()
                            )
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

        // The acknowledgement assignee row is visible only while acknowledgement is required.
        // saveData sends assignees only in that case as well.
        v.findViewById<CheckBox>(R.id.isRequireAcknowledge)?.setOnCheckedChangeListener { buttonView, isChecked ->
            view?.findViewById<LinearLayout>(R.id.assignToLayout)?.visibility = if (isChecked) View.VISIBLE else View.GONE
        }

        // Same flow as the next-review picker, but results go to the Ack fields and userAckType
        // and are shown by displayAckAssignToNames.
        v.findViewById<TextView>(R.id.assignTo)?.setOnClickListener {
            val dialog = UserAndGroupSelectionDialog.newInstance(
                selectedAckUserIDs,
                UserGroupList,
                selectedAckGroupIDs,
                theResident!!.patientReferenceNo
            )
            UserAndGroupSelectionDialog._listener = object : UserAndGroupSelectionDialog.DialogCarePlanUserSelectionListListner {
                override fun onUsersSelectedIds(
                    selected: ArrayList<UserModel>?,
                    groupList: ArrayList<UserModel>?
                ) {
                    if (selected != null) {
                        if (selected!!.size > 0) {
                            userAckType = "U"
                        } else {
                            if (groupList != null && groupList.size > 0) {
                                userAckType = "G"
                            }
                        }

                        val userIDs = StringBuilder()
                        val userNames = StringBuilder()
                        for (model in selected) {
                            userIDs.append(
                                CommonFunctions.convertToString(model.UserID)
                                        + ","
                            )
                            var displayName = model.UserDisplayName
                            if (Strings.isEmptyOrWhitespace(displayName)) {
                                displayName = model.Username
                            }
                            userNames.append("$displayName, ")
                        }

                        val groupIDs = StringBuilder()
                        val groupList1 = StringBuilder()
                        if (groupList != null)
                            for (model in groupList) {
                                groupIDs.append(
                                    CommonFunctions.convertToString(model.UserID)
                                            + ","
                                )
                                var displayName = model.UserDisplayName
                                if (Strings.isEmptyOrWhitespace(displayName)) {
                                    displayName = model.Username
                                }
                                groupList1.append("$displayName, ")
                            }

                        selectedAckUserIDs = ""
                        selectedackUserNames = ""
                        selectedAckGroupIDs = ""

                        if (groupIDs.isNotEmpty()) {
                            selectedAckGroupIDs = CommonUtils.removeLastString(groupIDs.toString(), ",")
                            selectedackUserNames = CommonUtils.removeLastString(groupList1.toString(), ", ")
                        }

                        if (userIDs.isNotEmpty()) {
                            selectedAckUserIDs = CommonUtils.removeLastString(userIDs.toString(), ",")
                            selectedackUserNames = CommonUtils.removeLastString(userNames.toString(), ", ");
                        }

                        displayAckAssignToNames()
                    }
                }
            }
            dialog.show(requireActivity().supportFragmentManager, DynamicFormBuilderEntryFragment.TAG)
        }

        // Shown only when opened from an alert. After a successful read acknowledgement, the alert
        // list is flagged for reload and the id is cleared so the button stays hidden.
        v.findViewById<Button>(R.id.btnAcknowledge)?.visibility = if (AlertAssignToID > 0) View.VISIBLE else View.GONE
        v.findViewById<Button>(R.id.btnAcknowledge)?.setOnClickListener {
            CommonUtils.readAck(activity, AlertAssignToID) { success ->
                if (success) {
                    AlertListFragment.isRequireReload = true
                    view?.findViewById<Button>(R.id.btnAcknowledge)?.visibility = View.GONE
                    AlertAssignToID = 0
                }
            }
        }
    }

    fun bindRadioButtons(v: View) {
        // For stored records, checks the stored answer in each group and shows the stored score
        // rather than recomputing it.
        if (record != null && record?.recordID!! > 0) {
            view?.findViewById<RadioGroup>(R.id.radioGroupLittleInterest)?.apply {
                selectRadio(record?.littleInterest)
            }

            view?.findViewById<RadioGroup>(R.id.radioGroupFeelingDown)?.apply {
                selectRadio(record?.feelingDown)
            }

            view?.findViewById<RadioGroup>(R.id.radioGroupTroubleFalling)?.apply {
                selectRadio(record?.troubleFalling)
            }

            view?.findViewById<RadioGroup>(R.id.radioGroupFeelingTired)?.apply {
                selectRadio(record?.feelingTired)
            }

            view?.findViewById<RadioGroup>(R.id.radioGroupPoorAppetite)?.apply {
                selectRadio(record?.poorAppetite)
            }

            view?.findViewById<RadioGroup>(R.id.radioGroupFeelingBad)?.apply {
                selectRadio(record?.feelingBad)
            }

            view?.findViewById<RadioGroup>(R.id.radioGroupTroubleConcentrating)?.apply {
                selectRadio(record?.troubleConcentrating)
            }
            view?.findViewById<RadioGroup>(R.id.radioGroupMovingSpeaking)?.apply {
                selectRadio(record?.movingOrSpeaking)
            }
            view?.findViewById<RadioGroup>(R.id.radioGroupThought)?.apply {
                selectRadio(record?.thoughts)
            }
            view?.findViewById<TextView>(R.id.totalScore)?.apply {
                text = record?.score.toString()
            }

        }

        // These listeners are attached after the preselection above, so restoring a stored record
        // does not change saveData. An answer's value is the checked button's position in its
        // group, so the layout's child order defines the scoring: the third button gives 2. An
        // index of -1 (no button found, as when the check is cleared) keeps the old value, but the
        // total is still recomputed.
        v.findViewById<RadioGroup>(R.id.radioGroupLittleInterest)?.apply {
            setOnCheckedChangeListener { group, checkedId ->
                val selectedIndex = indexOfChild(view?.findViewById(checkedId))
                if (selectedIndex != -1) {
                    saveData?.littleInterest = selectedIndex
                }
                calculateTotalScore()
            }
        }


        v.findViewById<RadioGroup>(R.id.radioGroupFeelingDown)?.apply {
            setOnCheckedChangeListener { group, checkedId ->
                val selectedIndex = indexOfChild(view?.findViewById(checkedId))
                if (selectedIndex != -1) {
                    saveData?.feelingDown = selectedIndex
                }
                calculateTotalScore()
            }
        }

        v.findViewById<RadioGroup>(R.id.radioGroupTroubleFalling)?.apply {
            setOnCheckedChangeListener { group, checkedId ->
                val selectedIndex = indexOfChild(view?.findViewById(checkedId))
                if (selectedIndex != -1) {
                    saveData?.troubleFalling = selectedIndex
                }
                calculateTotalScore()
            }
        }

        v.findViewById<RadioGroup>(R.id.radioGroupFeelingTired)?.apply {
            setOnCheckedChangeListener { group, checkedId ->
                val selectedIndex = indexOfChild(view?.findViewById(checkedId))
                if (selectedIndex != -1) {
                    saveData?.feelingTired = selectedIndex
                }
                calculateTotalScore()
            }
        }
        v.findViewById<RadioGroup>(R.id.radioGroupPoorAppetite)?.apply {
            setOnCheckedChangeListener { group, checkedId ->
                val selectedIndex = indexOfChild(view?.findViewById(checkedId))
                if (selectedIndex != -1) {
                    saveData?.poorAppetite = selectedIndex
                }
                calculateTotalScore()
            }
        }
        v.findViewById<RadioGroup>(R.id.radioGroupFeelingBad)?.apply {
            setOnCheckedChangeListener { group, checkedId ->
                val selectedIndex = indexOfChild(view?.findViewById(checkedId))
                if (selectedIndex != -1) {
                    saveData?.feelingBad = selectedIndex
                }
                calculateTotalScore()
            }
        }
        v.findViewById<RadioGroup>(R.id.radioGroupTroubleConcentrating)?.apply {
            setOnCheckedChangeListener { group, checkedId ->
                val selectedIndex = indexOfChild(view?.findViewById(checkedId))
                if (selectedIndex != -1) {
                    saveData?.troubleConcentrating = selectedIndex
                }
                calculateTotalScore()
            }
        }
        v.findViewById<RadioGroup>(R.id.radioGroupMovingSpeaking)?.apply {
            setOnCheckedChangeListener { group, checkedId ->
                val selectedIndex = indexOfChild(view?.findViewById(checkedId))
                if (selectedIndex != -1) {
                    saveData?.movingOrSpeaking = selectedIndex
                }
                calculateTotalScore()
            }
        }
        v.findViewById<RadioGroup>(R.id.radioGroupThought)?.apply {
            setOnCheckedChangeListener { group, checkedId ->
                val selectedIndex = indexOfChild(view?.findViewById(checkedId))
                if (selectedIndex != -1) {
                    saveData?.thoughts = selectedIndex
                }
                calculateTotalScore()
            }
        }
    }

    /**
     * Ignores null or out-of-range indexes and children that are not RadioButtons, so a bad stored
     * value leaves the group unchecked.
     */
    private fun RadioGroup.selectRadio(index: Int?) {
        index?.takeIf { it in 0 until childCount }?.let {
            getChildAt(it)?.let { view ->
                if (view is RadioButton) {
                    view.isChecked = true
                }
            }
        }
    }

    /**
     * Adds the nine answers, counting null as 0, and writes the sum to saveData.score and the
     * total label. For example, answers 1, 2, 0, 3, 1, 0, 0, 2, 1 give 10.
     */
    fun calculateTotalScore() {
        var totalScore: Int = 0
        totalScore += saveData?.littleInterest ?: 0
        totalScore += saveData?.feelingDown ?: 0
        totalScore += saveData?.troubleFalling ?: 0
        totalScore += saveData?.feelingTired ?: 0
        totalScore += saveData?.poorAppetite ?: 0
        totalScore += saveData?.feelingBad ?: 0
        totalScore += saveData?.troubleConcentrating ?: 0
        totalScore += saveData?.movingOrSpeaking ?: 0
        totalScore += saveData?.thoughts ?: 0
        saveData?.score = totalScore
        view?.findViewById<TextView>(R.id.totalScore)?.text = totalScore.toString()
    }

    fun showInfoMessageDialog() {
        GADPHQInfoDialog.newInstance(theResident)
            .show(requireActivity().supportFragmentManager, "InfoDialog")
    }

    /**
     * Both dialogs are shown on the activity's fragment manager under the same tag.
     */
    fun showCompareDialog() {
        DialogPHQHistory.newInstance(History,theResident)
            .show(requireActivity().supportFragmentManager, "InfoDialog")
    }

    /**
     * Shows "Select" when no name is chosen. Exceptions while formatting are logged instead of
     * propagated into the dialog callback.
     */
    private fun displayAssignToNames() {
        try {
            if (Strings.isEmptyOrWhitespace(selectedNextUserNames)) {
                view?.findViewById<TextView>(R.id.nextReviewBy)?.text = "Select"
            } else {
                view?.findViewById<TextView>(R.id.nextReviewBy)?.text =
                    CommonUtils.removeLastString(selectedNextUserNames, ", ")
                view?.findViewById<TextView>(R.id.nextReviewBy)?.text =
                    CommonUtils.removeLastString(selectedNextUserNames, ",")
            }
        } catch (ex: java.lang.Exception) {
            Log.d(DynamicFormBuilderEntryFragment.TAG, ex.message, ex)
        }
    }

    private fun displayAckAssignToNames() {
        try {
            if (Strings.isEmptyOrWhitespace(selectedackUserNames)) {
                view?.findViewById<TextView>(R.id.assignTo)?.text = "Select"
            } else {
                view?.findViewById<TextView>(R.id.assignTo)?.text =
                    CommonUtils.removeLastString(selectedackUserNames, ", ")
                view?.findViewById<TextView>(R.id.assignTo)?.text =
                    CommonUtils.removeLastString(selectedackUserNames, ",")
            }
        } catch (ex: java.lang.Exception) {
            Log.d(DynamicFormBuilderEntryFragment.TAG, ex.message, ex)
        }
    }

    /**
     * Parallel arrays indexed like userList: user ID, display name, and whether that user is in
     * the stored selection.
     */
    var ackUserIds: IntArray? = null
    var ackDisplayNames: Array<String>? = null
    var ackCheckedNames: BooleanArray? = null
    /**
     * Rebuilds the arrays from the cached user list and marks each user whose ID appears in
     * selectedIds. bindSelectedAck then derives the next-review IDs and names. When both arguments
     * are blank, the arrays are filled but nothing is selected or displayed. For example,
     * selectedIds "5,9" with users 3, 5, 9 marks positions 1 and 2.
     */
    fun bindAssignTo(selectedIds: String, selectedGroupIDs: String?) {
        val numUsers: Int = userList.size
        ackUserIds = IntArray(numUsers)
        ackDisplayNames = Array<String>(numUsers) { "" }
        ackCheckedNames = BooleanArray(numUsers)
        for (iLoop in 0 until numUsers) {
            val mapUser = userList.get(iLoop).mapUser
            val stUserID = mapUser["UserID"] as String?
            val stUserName = mapUser["UserDisplayName"] as String?
            ackUserIds!![iLoop] = CommonUtils.convertInteger(stUserID)
            // Prefixing "" turns a missing display name into the text "null" rather than a null
            // entry.
            ackDisplayNames!![iLoop] = "" + stUserName
            ackCheckedNames!![iLoop] = false
        }
        if (!Strings.isEmptyOrWhitespace(selectedIds) || !Strings.isEmptyOrWhitespace(
                selectedGroupIDs
            )
        ) {
            try {
                // Splits on commas and drops trailing empty pieces. Each piece is converted to an
                // integer and compared with every known user.
                val stUserArray = selectedIds.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (i in ackUserIds!!.indices) {
                    for (stAUser in stUserArray) {
                        val intUserID: Int = CommonUtils.convertInteger(stAUser)
                        if (intUserID == ackUserIds!![i]) {
                            ackCheckedNames!![i] = true
                        }
                    }
                }
                bindSelectedAck()
            } catch (ex: java.lang.Exception) {
                Log.d(DynamicFormBuilderEntryFragment.TAG, ex.message, ex)
            } finally {
                // The finally block rebuilds the names even if matching threw. On success,
                // bindSelectedAck therefore runs a second time and recomputes the same values from
                // the same arrays.
                bindSelectedAck()
            }
        }
    }

    /**
     * Despite its name, this writes the next-review fields. Checked users win. Otherwise stored
     * group IDs are turned into names by matching GroupID in UserGroupList. With neither, the IDs
     * and names are cleared before display.
     */
    private fun bindSelectedAck() {
        val selectedUserIDString = StringBuilder()
        val selectedUserNameString = StringBuilder()
        for (i in ackCheckedNames!!.indices) {
            if (ackCheckedNames!![i]) {
                selectedUserIDString.append(ackUserIds!![i]).append(",")
                selectedUserNameString.append(ackDisplayNames!![i]).append(", ")
            }
        }
        if (selectedUserIDString.isNotEmpty()) {
            selectedNextUserIDs = CommonUtils.removeLastString(selectedUserIDString.toString(), ",")
            selectedNextUserNames =
                CommonUtils.removeLastString(selectedUserNameString.toString(), ", ")
        } else {
            if (!Strings.isEmptyOrWhitespace(selectedNextGroupIDs)) {
                val stGroups = selectedNextGroupIDs!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                var stGroupNames = ""
                for (g in UserGroupList!!) {
                    for (gR in stGroups) {
                        // GroupID is compared as text, ignoring case.
                        if (gR.equals("" + g.GroupID, ignoreCase = true)) {
                            stGroupNames += g.GroupName + ","
                        }
                    }
                }
                this.selectedNextUserNames = CommonUtils.removeLastString(stGroupNames, ", ")
            } else {
                selectedNextUserIDs = ""
                selectedNextUserNames = ""
            }
        }
        displayAssignToNames()
    }

    /**
     * Copies stored dates into the date buttons' tags and labels, then restores the next-review
     * assignee. A blank nextReviewBy also blanks the record's nextReviewDate and nextReviewBy
     * strings.
     */
    fun bindData() {
        if (record != null) {
            if (!Strings.isEmptyOrWhitespace(record!!.assessmentDate)) {
                view?.findViewById<Button>(R.id.assessmentDate)
                    ?.setTag(R.string.tag_calendar, CommonUtils.convertServertoClient(record!!.assessmentDate))
                view?.findViewById<Button>(R.id.assessmentDate)?.text =
                    CommonUtils.getFormattedDate(
                        CommonUtils.convertServertoClient(record!!.assessmentDate),
                        CommonFunctions.getUserDateFormat()
                    )
            }

            if (!Strings.isEmptyOrWhitespace(record!!.nextReviewDate)) {
                view?.findViewById<Button>(R.id.nextReviewDate)
                    ?.setTag(R.string.tag_calendar, CommonUtils.convertServertoClient(record!!.nextReviewDate))
                view?.findViewById<Button>(R.id.nextReviewDate)?.text = CommonUtils.getFormattedDate(
                    CommonUtils.convertServertoClient(record!!.nextReviewDate),
                    CommonFunctions.getUserDateFormat()
                )

            }

            if (Strings.isEmptyOrWhitespace(record!!.nextReviewBy)) {
                record?.nextReviewDate = ""
                record?.nextReviewBy = ""
            } else {
                // The stored type decides whether nextReviewBy holds user IDs or group IDs. Any
                // other type restores no assignee but still sets userType.
                userType = record?.nextReviewByType
                if (CommonUtils.isStringSame("U", userType)) {
                    selectedNextUserIDs = if(record != null) record!!.nextReviewBy else null
                    bindAssignTo(CommonUtils.convertString(selectedNextUserIDs), "")
                } else if (CommonUtils.isStringSame("G", userType)) {
                    selectedNextGroupIDs = if(record != null) record!!.nextReviewBy else null
                    bindAssignTo("", selectedNextGroupIDs)
                }
            }

            view?.findViewById<CheckBox>(R.id.linkToDailyReport)?.isChecked =
                (record?.isLinkDailyReport == "Y")


        }
    }

    /**
     * Checks run in order and stop at the first failure, each showing one message: reviewer type,
     * then the IDs for that type, then any unanswered question, then the next review date tag.
     * Answers equal to -1 count as unanswered. A userType other than "U" or "G" passes the ID
     * check.
     */
    fun isValidData(): Boolean {
        if (userType.isNullOrEmpty()) {
            AppUtils.showInfoMessageDialog(
                childFragmentManager,
                "",
                "Please select Next Review By",
                TAG,
                "OK"
            )
            return false
        }
        if (CommonFunctions.ifStringsSame("U", userType)) {
            if (selectedNextUserIDs.isNullOrEmpty()) {
                AppUtils.showInfoMessageDialog(
                    childFragmentManager,
                    "",
                    "Please select Next Review By",
                    TAG,
                    "OK"
                )
                return false
            }
        } else if (CommonFunctions.ifStringsSame("G", userType)) {
            if (selectedNextGroupIDs.isNullOrEmpty()) {
                AppUtils.showInfoMessageDialog(
                    childFragmentManager,
                    "",
                    "Please select Next Review By",
                    TAG,
                    "OK"
                )
                return false
            }
        }
        val phqValues = listOf(
            saveData?.littleInterest,
            saveData?.feelingDown,
            saveData?.troubleFalling,
            saveData?.feelingTired,
            saveData?.poorAppetite,
            saveData?.feelingBad,
            saveData?.troubleConcentrating,
            saveData?.movingOrSpeaking,
            saveData?.thoughts
        )
        if (phqValues.any { it == -1 }) {
            AppUtils.showInfoMessageDialog(
                childFragmentManager,
                "",
                "Please complete all PHQ9 questions.",
                GADSaveFragment.TAG,
                "OK"
            )
            return false
        }

        if(view?.findViewById<Button>(R.id.nextReviewDate)?.getTag(R.string.tag_calendar) == null) {
            AppUtils.showInfoMessageDialog(
                childFragmentManager,
                "",
                "Please select Next Review Date",
                TAG,
                "OK"
            )
            return false
        }

        return true
    }

    /**
     * Disables save before the call so a second tap cannot send a duplicate while the request
     * runs. The failure branches below re-enable it.
     */
    fun saveData() {
        showProgressIndicator()
        val button = view?.findViewById<Button>(R.id.save)
        button?.isEnabled = false
        saveData?.patientReferenceNo = theResident?.patientReferenceNo
        saveData?.tokenID = SharedPreferenceUtils.getTokenId(requireContext())
        saveData?.clientTypeID = "1"
        // The next review date is sent only when the button carries a Calendar tag, converted to
        // server format.
        if (view?.findViewById<Button>(R.id.nextReviewDate)
                ?.getTag(R.string.tag_calendar) != null
        ) {
            saveData?.apply {
                nextReviewDate =
                    CommonUtils.convertClienttoServer(view?.findViewById<Button>(R.id.nextReviewDate)
                        ?.getTag(R.string.tag_calendar) as Calendar?)
            }
        }
        saveData?.apply {
            nextReviewByType = CommonUtils.convertString(userType)
            if (CommonFunctions.ifStringsSame("U", userType)) {
                nextReviewBy = CommonUtils.convertString(selectedNextUserIDs)
            } else if (CommonFunctions.ifStringsSame("G", userType)) {
                nextReviewBy = CommonUtils.convertString(selectedNextGroupIDs)
            }
            isLinkDailyReport =
                if (view?.findViewById<CheckBox>(R.id.linkToDailyReport)?.isChecked == true) "Y" else "N"

            //Acknowledgement controls
            val IsFormRequireReadAck = if (view?.findViewById<CheckBox>(R.id.isRequireAcknowledge)?.isChecked == false) "N" else "Y"
            // The flag is "N" only when the checkbox exists and is unchecked. The assignee type
            // and IDs are added only when it is checked, with user or group IDs chosen by
            // userAckType.
            saveData?.IsFormRequireReadAck = IsFormRequireReadAck
            if (view?.findViewById<CheckBox>(R.id.isRequireAcknowledge)?.isChecked == true) {
                saveData?.ReadAckUserAssignedType = CommonUtils.convertString(userAckType)
                if (CommonFunctions.ifStringsSame("U", userAckType)) {
                    saveData?.ReadUserAssigned = CommonUtils.convertString(selectedAckUserIDs)
                } else if (CommonFunctions.ifStringsSame("G", userAckType)) {
                    saveData?.ReadGroupAssigned = CommonUtils.convertString(selectedAckGroupIDs)
                }
            }
        }
        val apiService = ApiClient.getClient(requireContext()).create(
            ApiInterface::class.java
        )
        // Retrofit runs the call asynchronously with enqueue, and on Android its callbacks are
        // delivered on the main thread.
        val call: Call<CommonSaveResponse?>? = apiService.SavePHQ(saveData)

        call!!.enqueue(object : Callback<CommonSaveResponse?> {
            override fun onResponse(
                call: Call<CommonSaveResponse?>,
                response: Response<CommonSaveResponse?>
            ) {
                // Responses arriving while the fragment is being removed are ignored. Success
                // needs status.success to be true. A non-successful HTTP response has a null body
                // and so takes the failure branch.
                if (!isRemoving) {
                    hideProgressIndicator()
                    val didSucceed: Boolean = response.body()?.status?.success == true
                    if (didSucceed) {
                        // A successful save with a null result, or one arriving while the fragment
                        // is not resumed, shows nothing and leaves the save button disabled.
                        response.body()?.result?.let {
                            if (isResumed) {
                                Toast.makeText(
                                    requireContext(),
                                    R.string.saved_successfully,
                                    Toast.LENGTH_SHORT
                                ).show()
                                notifyListFragment()
                                delayDismiss()
                            }
                        }
                    } else {
                        view?.findViewById<Button>(R.id.save)?.isEnabled = true
                        Toast.makeText(
                            requireContext(),
                            R.string.saved_failed,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            // Network and conversion errors land here and re-enable save so the user can retry.
            override fun onFailure(call: Call<CommonSaveResponse?>, t: Throwable) {
                hideProgressIndicator()
                view?.findViewById<Button>(R.id.save)?.isEnabled = true
                Toast.makeText(
                    requireContext(),
                    R.string.saved_failed,
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Posts a back press after 500 ms on the current thread's looper, or on the main looper when
     * the thread has none. requireActivity throws if the fragment has detached by then.
     */
    fun delayDismiss() {
        val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
        handler.postDelayed({
            requireActivity().onBackPressed()
        }, 500)
    }

    /**
     * Calls loadData(true) on every PHQListFragment held by the parent fragment manager.
     */
    fun notifyListFragment() {
        val frgments = parentFragmentManager.fragments
        for(fragment in frgments) {
            if(fragment is PHQListFragment){
                fragment.loadData(true)
            }
        }
    }

    companion object {
        var TAG = "PHQSaveFragment"
        /**
         * Opens a stored record or history list with an optional alert assignment. assignId goes
         * in through putSerializable as a boxed Int, and onCreate reads it back with getInt.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            record: RespondGetPHQ.Record?,
            recordList: ArrayList<RespondGetPHQ.Record>?,
            assignId: Int
        ) =
            PHQSaveFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("THE_RESIDENT", theResident)
                    putSerializable("AlertAssignToID", assignId)
                    putSerializable("record", record)
                    putSerializable("recordList", recordList)
                }
            }
        /**
         * Opens a blank entry with no record, history or alert. The save button stays visible
         * subject to permission, while the history and acknowledge buttons are hidden.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?) =
            PHQSaveFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("THE_RESIDENT", theResident)
                }
            }
    }
}
