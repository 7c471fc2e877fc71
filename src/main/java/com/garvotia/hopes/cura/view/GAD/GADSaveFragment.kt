/*
 * Shows and submits one resident's GAD entry: seven radio groups whose selected positions are
 * summed into a score, plus an assessment date, a next review date and reviewer, optional
 * read-acknowledgement assignees and a daily report link flag. onViewCreated runs permission, view
 * wiring, record binding and radio binding in that order. initView creates the RequestSaveGAD that
 * the pickers, radio listeners and saveData all write into, so it must run first. When a stored
 * record is passed in, its dates, reviewer and answers are shown and the save button is hidden.
 * Saving validates the form, posts the request through Retrofit, then on success refreshes any
 * GADListFragment and leaves the screen.
 */
package com.garvotia.hopes.cura.view.GAD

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
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveGAD
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetGAD
import com.garvotia.hopes.cura.constant.Constants
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.Alerts.AlertListFragment
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.DynamicFormBuilderEntryFragment
import com.garvotia.hopes.cura.view.dashboard.LinkOpener

import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GADSaveFragment : MobiFragment() {
    companion object {
        /**
         * Builds a fragment for a new entry: only the resident is stored, so onCreate finds no
         * record or history and AlertAssignToID stays 0, which keeps the acknowledge button
         * hidden.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?): GADSaveFragment {
            val fragment = GADSaveFragment()
            val args = Bundle().apply {
                putSerializable("THE_RESIDENT", theResident)
            }
            fragment.arguments = args
            return fragment
        }

        /**
         * Builds a fragment for an existing record, with the full list for the history comparison
         * and the alert assignment to acknowledge; the keys must match the ones onCreate reads
         * back.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, record: RespondGetGAD.Record?, recordList: ArrayList<RespondGetGAD.Record>?, assignId: Int): GADSaveFragment {
            val fragment = GADSaveFragment()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            // The ID goes in as a serializable Int and onCreate reads it back with getInt under
            // the same key.
            args.putSerializable("AlertAssignToID", assignId)
            args.putSerializable("record", record)
            args.putSerializable("recordList", recordList)
            fragment.arguments = args
            return fragment
        }

        /**
         * Tag passed to the info dialogs that isValidData shows.
         */
        var TAG = "GADSaveFragment"
    }

    /**
     * Resident the entry belongs to; its reference number goes into the request and into both user
     * selection dialogs, which dereference it with !! on click.
     */
    var theResident: PatientProfile? = null
    /**
     * Stored record to display; a RecordID above 0 hides the save button and restores the saved
     * answers and score.
     */
    var record: RespondGetGAD.Record? = null
    /**
     * Records offered in the history comparison dialog; the history button appears only when this
     * holds more than one.
     */
    var History: ArrayList<RespondGetGAD.Record>? = null
    /**
     * Created in initView. The date picker, radio listeners, score calculation and saveData all
     * write into it, so nothing may use it before initView runs.
     */
    var saveData: RequestSaveGAD? = null
    /**
     * Alert assignment to acknowledge; 0 means none and hides the acknowledge button.
     */
    var AlertAssignToID: Int = 0

    /**
     * Users known to the application, read in onCreateView; bindAssignTo turns them into the
     * parallel ack arrays.
     */
    var userList: ArrayList<User> = ArrayList()
    /**
     * Base date for calcNextReview when a review period is picked; it is set when the fragment is
     * created and this fragment never reassigns it.
     */
    var dateTime: Calendar? = Calendar.getInstance()

    /**
     * Next reviewer choice: names for the label, comma-joined user or group IDs, and userType, "U"
     * for users or "G" for groups, which decides which ID string saveData sends as NextReviewBy.
     */
    var selectedNextUserNames: String? = null
    var selectedNextUserIDs: String? = null
    var selectedNextGroupIDs: String? = null
    var userType: String? = null
    /**
     * Groups handed to both selection dialogs and searched by bindSelectedAck to turn group IDs
     * into names.
     */
    var UserGroupList: ArrayList<UserAndGroupSelectionDialog.UserGroup>? = ArrayList()

    // Selection and user lists
    var selectedackUserNames: String? = null
    /**
     * Acknowledgement assignees, built the same way as the next-review fields and sent only when
     * the require-acknowledge box is checked.
     */
    var selectedAckUserIDs: String? = null
    var selectedAckGroupIDs: String? = null
    var userAckType: String? = null
    /**
     * Parallel arrays indexed like userList: each user's ID, display name and whether it is among
     * the selected IDs.
     */
    var ackUserIds: IntArray? = null
    var ackDisplayNames: Array<String?>? = null
    var ackCheckedNames: BooleanArray? = null

    /**
     * Set by setAppCountryCode during initView; decides whether the responded-by section is shown.
     */
    var APP_COUNTRY_CODE: String? = null
    var IsFormRequireReadAck: String? = null
    /**
     * True when the resident menu rights allow adding or editing GAD assessments; the save click
     * checks it before validating.
     */
    var hasPermission = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments every field keeps its default: no resident, no record, no history and
        // AlertAssignToID 0.
        arguments?.let {
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
            record = it.getSerializable("record") as RespondGetGAD.Record?
            History = it.getSerializable("recordList") as ArrayList<RespondGetGAD.Record>?
            AlertAssignToID = it.getInt("AlertAssignToID")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_gad_entry, container, false)
        // Falls back to an empty list when the application holds no users, so later code iterates
        // an empty list.
        userList = MobiApplication.userList ?: ArrayList()
        return v
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // handlePermission and initView both need the inflated view; bindData then overwrites
        // initView's default dates with the record's, and bindRadioButtons needs the saveData that
        // initView created.
        handlePermission()
        initView(v)
        bindData()
        bindRadioButtons(v)
    }

    override fun onResume() {
        super.onResume()
        // The entry subtitle is set on every resume; onDestroy puts the list subtitle back before
        // the fragment goes.
        appActionBar?.subtitle = "Entry Screen"
    }

    override fun onDestroy() {
        appActionBar?.subtitle = "List Screen"
        super.onDestroy()
    }

    /**
     * Either the add or the edit right is enough. The button state goes through the shared helper,
     * and the click handler in initView checks hasPermission again so a denied user gets the
     * permission alert instead of a save.
     */
    fun handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_GADASSESSMENT")
            || PermissionHelper.ResidentMenuCanEdit("TABL_R_GADASSESSMENT")) {
            hasPermission = true
        }
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.save), hasPermission, true)
    }

    private fun setAppCountryCode() {
        // An empty or whitespace-only stored config is replaced by the app's default country.
        val appCountryConfig = CommonFunctions.convertToString(SharedPreferenceUtils.getAppCountryConfig())
        APP_COUNTRY_CODE = if (CommonFunctions.isNullOrEmptyOrWhiteSpace(appCountryConfig)) {
            Constants.AppCountryConfig.getDefaultForNoConfig()
        } else {
            appCountryConfig
        }
    }

    fun initView(v: View) {
        val ResidentRefNo = theResident?.patientReferenceNo
        // A fresh request for the resident is made each time the view is built; everything entered
        // later is collected into it.
        saveData = RequestSaveGAD(requireContext(), ResidentRefNo)

        requireView().findViewById<Button>(R.id.close)?.setOnClickListener { requireActivity().onBackPressed() }
        requireView().findViewById<Button>(R.id.save)?.setOnClickListener {
            if (!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }
            // Validation runs only after the permission check; at the first failing rule
            // isValidData shows its message and nothing is sent.
            if (isValidData()) saveData()
        }

        requireView().findViewById<Button>(R.id.btnHistory)?.setOnClickListener { showCompareDialog() }
        // Shown only when History holds two or more records; a null, empty or single-record list
        // hides it.
        requireView().findViewById<Button>(R.id.btnHistory).setVisibility(if (!History.isNullOrEmpty() && History!!.size > 1) View.VISIBLE else View.GONE)


        requireView().findViewById<Button>(R.id.assessmentDate)?.setOnClickListener {
            // The picker hands back the button carrying the chosen Calendar in its tag; the label
            // is reformatted in the user's date format and the request gets the server form of the
            // same date.
            CommonUtils.showDatePicker(context, requireView().findViewById<Button>(R.id.assessmentDate), View.OnClickListener { btn ->
                val calendar = btn.getTag(R.string.tag_calendar) as Calendar
                requireView().findViewById<Button>(R.id.assessmentDate).setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()))
                saveData?.AssessmentDate = CommonUtils.convertClienttoServer(calendar)
            }, true, true)
        }
        // Defaults to today in the tag, the label and the request, so an untouched form still
        // carries an assessment date.
        requireView().findViewById<Button>(R.id.assessmentDate)?.setTag(R.string.tag_calendar, Calendar.getInstance())
        requireView().findViewById<Button>(R.id.assessmentDate)?.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()))
        saveData?.AssessmentDate = CommonUtils.convertClienttoServer(Calendar.getInstance())

        // A saved record is read-only here: the save button is removed.
        if (record?.RecordID != null && record!!.RecordID > 0) {
            requireView().findViewById<Button>(R.id.save).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.viewDailyReport).setText(ResourceStringHelper.getDailyReportLabel())
        requireView().findViewById<TextView>(R.id.viewDailyReport)?.setOnClickListener {
            LinkOpener.openField(requireContext(), requireActivity() as MobiFragmentActivity, theResident, "TABL_R_DAILYREPORT")
        }

        setAppCountryCode()
        // The responded-by section appears only for the Singapore country code.
        if (CommonFunctions.ifStringsSame(APP_COUNTRY_CODE, Constants.AppCountryConfig.SINGAPORE)) {
            requireView().findViewById<LinearLayout>(R.id.viewRespondedBy).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.viewRespondedBy).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.nextReviewBy)?.setOnClickListener {
            // The dialog starts from the current user and group IDs so earlier choices show as
            // selected.
            val dialog = UserAndGroupSelectionDialog.newInstance(selectedNextUserIDs, UserGroupList, selectedNextGroupIDs, theResident!!.patientReferenceNo)
            // Both reviewer pickers install their callback in the dialog class's shared static
            // _listener just before showing, so results go to whichever picker opened the dialog
            // last. A null user list leaves the previous choice as it was.
            UserAndGroupSelectionDialog._listener = UserAndGroupSelectionDialog.DialogCarePlanUserSelectionListListner { mobileUsers, mobileGroups ->
                if (mobileUsers == null) return@DialogCarePlanUserSelectionListListner
                // Users take precedence: userType becomes "U" when any user was picked, otherwise
                // "G" if any group was, and stays unchanged when both lists are empty.
                if (mobileUsers.size > 0) {
                    userType = "U"
                } else if (mobileGroups != null && mobileGroups.size > 0) {
                    userType = "G"
                }
                // Each ID is followed by "," and each name by ", ", and removeLastString is given
                // those separators. A blank display name falls back to the login name, so users 5
                // "Ann" and 7 with a blank name and username "bob" fill the builders with "5,7,"
                // and "Ann, bob, ".
                val idSBuilduser = StringBuilder()
                val nameSBuilderuser = StringBuilder()
                for (mobileUser in mobileUsers) {
                    idSBuilduser.append(CommonFunctions.convertToString(mobileUser.UserID) + ",")
                    var name = mobileUser.UserDisplayName
                    if (Strings.isEmptyOrWhitespace(name)) name = mobileUser.Username
                    nameSBuilderuser.append("$name, ")
                }
                val idSBuilder = StringBuilder()
                val nameSBuilder = StringBuilder()
                for (mobileGroup in mobileGroups!!) {
                    idSBuilder.append(CommonFunctions.convertToString(mobileGroup.UserID) + ",")
                    var name = mobileGroup.UserDisplayName
                    if (Strings.isEmptyOrWhitespace(name)) name = mobileGroup.Username
                    nameSBuilder.append("$name, ")
                }
                // All three are cleared first so no old choice survives; group names are written
                // first and then replaced by user names when users were picked, matching the
                // precedence of userType.
                selectedNextUserIDs = ""
                selectedNextUserNames = ""
                selectedNextGroupIDs = ""
                if (idSBuilder.isNotEmpty()) {
                    selectedNextGroupIDs = CommonUtils.removeLastString(idSBuilder.toString(), ",")
                    selectedNextUserNames = CommonUtils.removeLastString(nameSBuilder.toString(), ", ")
                }
                if (idSBuilduser.isNotEmpty()) {
                    selectedNextUserIDs = CommonUtils.removeLastString(idSBuilduser.toString(), ",")
                    selectedNextUserNames = CommonUtils.removeLastString(nameSBuilderuser.toString(), ", ")
                }
                displayAssignToNames()
            }
            dialog.show(requireActivity().supportFragmentManager, DynamicFormBuilderEntryFragment.TAG)
        }

        requireView().findViewById<ImageView>(R.id.scoreInfo)?.setOnClickListener { showInfoMessageDialog() }

        requireView().findViewById<Button>(R.id.nextReviewDate)?.setOnClickListener {
            CommonUtils.showNextReviewDatePicker(context, requireView().findViewById<Button>(R.id.nextReviewDate))
        }
        // Period labels come from the next_review_type array; the selected text is what
        // calcNextReview receives.
        val periodValues: Array<String?> = resources.getStringArray(R.array.next_review_type)
        val spinnerArrayAdapter = ArrayAdapter(requireContext(), R.layout.spinner_item_small, periodValues)
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.periodPhq).adapter = spinnerArrayAdapter

        requireView().findViewById<Spinner>(R.id.periodPhq)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The chosen period and dateTime go to calcNextReview; a null result leaves the
                // button's previous date and tag, which isValidData and saveData read.
                val selectedItem = requireView().findViewById<Spinner>(R.id.periodPhq).selectedItem.toString()
                val nextReviewDate = CalculationCalendar.calcNextReview(dateTime, selectedItem)
                if (nextReviewDate != null) {
                    requireView().findViewById<Button>(R.id.nextReviewDate).setTag(R.string.tag_calendar, nextReviewDate)
                    requireView().findViewById<Button>(R.id.nextReviewDate).setText(CommonUtils.getFormattedDate(nextReviewDate, CommonFunctions.getUserDateFormat()))
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // The assignee row is visible only while acknowledgement is required.
        requireView().findViewById<CheckBox>(R.id.isRequireAcknowledge)?.setOnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<LinearLayout>(R.id.assignToLayout)?.setVisibility(if (isChecked) View.VISIBLE else View.GONE)
        }

        requireView().findViewById<TextView>(R.id.assignTo)?.setOnClickListener {
            // Same flow as the next-review picker, but the result fills the acknowledgement fields
            // and userAckType and refreshes the assignTo label.
            val dialog = UserAndGroupSelectionDialog.newInstance(selectedAckUserIDs, UserGroupList, selectedAckGroupIDs, theResident!!.patientReferenceNo)
            UserAndGroupSelectionDialog._listener = UserAndGroupSelectionDialog.DialogCarePlanUserSelectionListListner { mobileUsers, mobileGroups ->
                if (mobileUsers == null) return@DialogCarePlanUserSelectionListListner
                if (mobileUsers.size > 0) {
                    userAckType = "U"
                } else if (mobileGroups != null && mobileGroups.size > 0) {
                    userAckType = "G"
                }
                val idSBuilduser = StringBuilder()
                val nameSBuilderuser = StringBuilder()
                for (mobileUser in mobileUsers) {
                    idSBuilduser.append(CommonFunctions.convertToString(mobileUser.UserID) + ",")
                    var name = mobileUser.UserDisplayName
                    if (Strings.isEmptyOrWhitespace(name)) name = mobileUser.Username
                    nameSBuilderuser.append("$name, ")
                }
                val idSBuilder = StringBuilder()
                val nameSBuilder = StringBuilder()
                for (mobileGroup in mobileGroups!!) {
                    idSBuilder.append(CommonFunctions.convertToString(mobileGroup.UserID) + ",")
                    var name = mobileGroup.UserDisplayName
                    if (Strings.isEmptyOrWhitespace(name)) name = mobileGroup.Username
                    nameSBuilder.append("$name, ")
                }
                selectedAckUserIDs = ""
                selectedackUserNames = ""
                selectedAckGroupIDs = ""
                if (idSBuilder.isNotEmpty()) {
                    selectedAckGroupIDs = CommonUtils.removeLastString(idSBuilder.toString(), ",")
                    selectedackUserNames = CommonUtils.removeLastString(nameSBuilder.toString(), ", ")
                }
                if (idSBuilduser.isNotEmpty()) {
                    selectedAckUserIDs = CommonUtils.removeLastString(idSBuilduser.toString(), ",")
                    selectedackUserNames = CommonUtils.removeLastString(nameSBuilderuser.toString(), ", ")
                }
                displayAckAssignToNames()
            }
            dialog.show(requireActivity().supportFragmentManager, DynamicFormBuilderEntryFragment.TAG)
        }

        // Shown only when an alert assignment ID above 0 was passed in.
        requireView().findViewById<Button>(R.id.btnAcknowledge)?.setVisibility(if (AlertAssignToID > 0) View.VISIBLE else View.GONE)
        requireView().findViewById<Button>(R.id.btnAcknowledge)?.setOnClickListener {
            // When readAck reports that a reload is needed, the alert list is flagged to reload,
            // the button is hidden and the ID is set to 0 so this screen no longer treats the
            // alert as open.
            CommonUtils.readAck(activity, AlertAssignToID) { isNeedReload ->
                if (isNeedReload) {
                    AlertListFragment.isRequireReload = true
                    requireView().findViewById<Button>(R.id.btnAcknowledge).setVisibility(View.GONE)
                    AlertAssignToID = 0
                }
            }
        }
    }

    /**
     * Shows "Select" when no acknowledgement names are chosen, otherwise the names; any exception
     * while updating the label is only logged.
     */
    private fun displayAckAssignToNames() {
        try {
            if (Strings.isEmptyOrWhitespace(selectedackUserNames)) {
                requireView().findViewById<TextView>(R.id.assignTo).setText("Select")
            } else {
                requireView().findViewById<TextView>(R.id.assignTo).setText(CommonUtils.removeLastString(selectedackUserNames, ", "))
                requireView().findViewById<TextView>(R.id.assignTo).setText(CommonUtils.removeLastString(selectedackUserNames, ","))
            }
        } catch (ex: Exception) {
            Log.d(DynamicFormBuilderEntryFragment.TAG, ex.message, ex)
        }
    }

    /**
     * Each radio group is one question and its answer is the position of the checked child, so the
     * first option is 0, the second 1, and so on.
     */
    fun bindRadioButtons(v: View) {
        // A null index, a negative one or one past the last child leaves the group as it is, and a
        // child that is not a RadioButton is skipped; index 2 checks the third child.
        fun selectRadio(group: RadioGroup, index: Int?) {
            index?.let { i ->
                val validIndex = if (i >= 0 && i < group.childCount) i else null
                validIndex?.let { group.getChildAt(it) as? RadioButton }?.isChecked = true
            }
        }

        fun setListener(group: RadioGroup, action: (Int) -> Unit) {
            // The checked ID is turned back into a child position; -1, when the checked view is
            // not a direct child of the group, is ignored. A valid position is stored through
            // action and the total is recalculated.
            group.setOnCheckedChangeListener { _, checkedId ->
                val index = group.indexOfChild(v.findViewById<View>(checkedId))
                if (index != -1) {
                    action(index)
                    calculateTotalScore()
                }
            }
        }

        // Stored answers are checked before any listener is attached, so restoring a record
        // neither writes into saveData nor recomputes the total; the saved score is shown as it
        // is.
        record?.takeIf { it.RecordID > 0 }?.let { rec ->
            selectRadio(requireView().findViewById<RadioGroup>(R.id.radioGroupFeelingNervous), rec.FeelingNervous)
            selectRadio(requireView().findViewById<RadioGroup>(R.id.radioGroupNotBeign), rec.NotBeingAble)
            selectRadio(requireView().findViewById<RadioGroup>(R.id.radioGroupWorringToo), rec.WorryingTooMuch)
            selectRadio(requireView().findViewById<RadioGroup>(R.id.radioGroupTroubleRelaxing), rec.TroubleRelaxing)
            selectRadio(requireView().findViewById<RadioGroup>(R.id.radioGroupBeingSoRestless), rec.BeingSoRestless)
            selectRadio(requireView().findViewById<RadioGroup>(R.id.radioGroupBecomingEasily), rec.BecomingEasilyAnnoyed)
            selectRadio(requireView().findViewById<RadioGroup>(R.id.radioGroupFeelingAfraid), rec.FeelingAfraid)
            requireView().findViewById<TextView>(R.id.totalScore).setText(rec.score.toString())
        }
        // Each listener copies its position into the matching saveData field.
        setListener(requireView().findViewById<RadioGroup>(R.id.radioGroupFeelingNervous)) { saveData?.FeelingNervous = it }
        setListener(requireView().findViewById<RadioGroup>(R.id.radioGroupNotBeign)) { saveData?.NotBeingAble = it }
        setListener(requireView().findViewById<RadioGroup>(R.id.radioGroupWorringToo)) { saveData?.WorryingTooMuch = it }
        setListener(requireView().findViewById<RadioGroup>(R.id.radioGroupTroubleRelaxing)) { saveData?.TroubleRelaxing = it }
        setListener(requireView().findViewById<RadioGroup>(R.id.radioGroupBeingSoRestless)) { saveData?.BeingSoRestless = it }
        setListener(requireView().findViewById<RadioGroup>(R.id.radioGroupBecomingEasily)) { saveData?.BecomingEasilyAnnoyed = it }
        setListener(requireView().findViewById<RadioGroup>(R.id.radioGroupFeelingAfraid)) { saveData?.FeelingAfraid = it }
    }

    /**
     * Sums the seven stored answers, counting a null as 0, and writes the sum both to the
     * request's Score and to the label; answers 1, 0, 2, 3, 1, 0, 2 give 9.
     */
    fun calculateTotalScore() {
        val total = (saveData?.FeelingNervous ?: 0) +
                (saveData?.NotBeingAble ?: 0) +
                (saveData?.WorryingTooMuch ?: 0) +
                (saveData?.TroubleRelaxing ?: 0) +
                (saveData?.BeingSoRestless ?: 0) +
                (saveData?.BecomingEasilyAnnoyed ?: 0) +
                (saveData?.FeelingAfraid ?: 0)
        saveData?.Score = total
        requireView().findViewById<TextView>(R.id.totalScore).text = total.toString()
    }

    fun showInfoMessageDialog() {
        val dialog = GADInfoDialog.newInstance(theResident)
        dialog.show(requireActivity().supportFragmentManager, "InfoDialog")
    }

    fun showCompareDialog() {
        // The comparison dialog receives the whole History list and the resident.
        val dialog = DialogGADHistory.newInstance(History, theResident)
        dialog.show(requireActivity().supportFragmentManager, "InfoDialog")
    }

    /**
     * Shows "Select" on the next-review label when no names are chosen, otherwise the names; any
     * exception while updating it is only logged.
     */
    private fun displayAssignToNames() {
        try {
            if (Strings.isEmptyOrWhitespace(selectedNextUserNames)) {
                requireView().findViewById<TextView>(R.id.nextReviewBy).setText("Select")
            } else {
                requireView().findViewById<TextView>(R.id.nextReviewBy).setText(CommonUtils.removeLastString(selectedNextUserNames, ", "))
                requireView().findViewById<TextView>(R.id.nextReviewBy).setText(CommonUtils.removeLastString(selectedNextUserNames, ","))
            }
        } catch (ex: Exception) {
            Log.d(DynamicFormBuilderEntryFragment.TAG, ex.message, ex)
        }
    }

    /**
     * Rebuilds the ack arrays from userList with every user unchecked, then marks each user whose
     * ID appears in the comma-joined selectedIds. With user IDs 1, 3, 5 and selectedIds "3,9",
     * only index 1 is checked and 9 matches nobody. Nothing more happens when both arguments are
     * blank.
     */
    fun bindAssignTo(selectedIds: String, selectedGroupIDs: String?) {
        if (userList == null) return
        ackUserIds = IntArray(userList!!.size)
        ackDisplayNames = arrayOfNulls(userList!!.size)
        ackCheckedNames = BooleanArray(userList!!.size)
        for (i in userList!!.indices) {
            val userId = userList!![i].mapUser["UserID"] as String?
            val displayName = userList!![i].mapUser["UserDisplayName"] as String?
            ackUserIds!![i] = CommonUtils.convertInteger(userId)
            ackDisplayNames!![i] = "" + displayName
            ackCheckedNames!![i] = false
        }
        if (!Strings.isEmptyOrWhitespace(selectedIds) || !Strings.isEmptyOrWhitespace(selectedGroupIDs)) {
            try {
                // Splitting "" yields one empty piece, which dropLastWhile removes, so a
                // group-only call checks no users and bindSelectedAck goes to the group branch.
                val selectedUserIds = selectedIds.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (i in ackUserIds!!.indices) {
                    for (id in selectedUserIds) {
                        if (CommonUtils.convertInteger(id) == ackUserIds!![i]) ackCheckedNames!![i] = true
                    }
                }
                bindSelectedAck()
            } catch (ex: Exception) {
                Log.d(DynamicFormBuilderEntryFragment.TAG, ex.message, ex)
            } finally {
                bindSelectedAck()
            }
        }
    }

    /**
     * Despite the ack names, the result goes into the next-review fields. Checked users give
     * comma-joined IDs and names; with none checked, names come from the UserGroupList entries
     * whose GroupID matches a stored group ID, and everything is cleared when no group IDs are
     * stored. The label is refreshed at the end.
     */
    private fun bindSelectedAck() {
        val idBuilder = StringBuilder()
        val nameBuilder = StringBuilder()
        for (i in ackCheckedNames!!.indices) {
            if (ackCheckedNames!![i]) {
                idBuilder.append(ackUserIds!![i]).append(",")
                nameBuilder.append(ackDisplayNames!![i]).append(", ")
            }
        }
        if (idBuilder.isNotEmpty()) {
            selectedNextUserIDs = CommonUtils.removeLastString(idBuilder.toString(), ",")
            selectedNextUserNames = CommonUtils.removeLastString(nameBuilder.toString(), ", ")
        } else {
            if (Strings.isEmptyOrWhitespace(selectedNextGroupIDs)) {
                selectedNextUserIDs = ""
                selectedNextUserNames = ""
            } else {
                // Group IDs are compared as text, ignoring case, against each group's GroupID.
                val groupIds = selectedNextGroupIDs!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                var groupNames = ""
                for (g in UserGroupList!!) {
                    for (gid in groupIds) {
                        if (gid.equals("" + g.GroupID, ignoreCase = true)) groupNames += g.GroupName + ","
                    }
                }
                selectedNextUserNames = CommonUtils.removeLastString(groupNames, ", ")
            }
        }
        displayAssignToNames()
    }

    /**
     * Copies a passed record into the form: dates are converted from the server format into the
     * buttons' tags and labels, the reviewer type and IDs are restored, and the daily report box
     * follows the "Y" flag.
     */
    fun bindData() {
        record?.let {
            if (!Strings.isEmptyOrWhitespace(it.assessmentDate)) {
                requireView().findViewById<Button>(R.id.assessmentDate)?.setTag(R.string.tag_calendar, CommonUtils.convertServertoClient(it.assessmentDate))
                requireView().findViewById<Button>(R.id.assessmentDate)?.setText(CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(it.assessmentDate), CommonFunctions.getUserDateFormat()))
            }
            if (!Strings.isEmptyOrWhitespace(it.NextReviewDate)) {
                requireView().findViewById<Button>(R.id.nextReviewDate)?.setTag(R.string.tag_calendar, CommonUtils.convertServertoClient(it.NextReviewDate))
                requireView().findViewById<Button>(R.id.nextReviewDate)?.setText(CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(it.NextReviewDate), CommonFunctions.getUserDateFormat()))
            }
            if (!Strings.isEmptyOrWhitespace(it.NextReviewBy)) {
                userType = it.NextReviewByType
                // Only "U" and "G" are restored; any other type leaves both ID selections empty.
                if (CommonUtils.isStringSame("U", userType)) {
                    selectedNextUserIDs = record?.NextReviewBy
                    bindAssignTo(CommonUtils.convertString(selectedNextUserIDs), "")
                } else if (CommonUtils.isStringSame("G", userType)) {
                    selectedNextGroupIDs = record?.NextReviewBy
                    bindAssignTo("", selectedNextGroupIDs)
                }
            } else {
                // Without a stored reviewer, the record's next review date and reviewer are
                // blanked.
                record?.NextReviewDate = ""
                record?.NextReviewBy = ""
            }
            requireView().findViewById<CheckBox>(R.id.linkToDailyReport)?.isChecked = record?.isLinkDailyReport == "Y"
        }
    }

    /**
     * Checks in order: a reviewer type, IDs for that type, all seven answers, then a next review
     * date in the button's tag. The first failing rule shows its message and returns false; a type
     * other than "U" or "G" skips the ID check.
     */
    fun isValidData(): Boolean {
        if (userType.isNullOrEmpty()) {
            AppUtils.showInfoMessageDialog(childFragmentManager, "", "Please select Next Review By", TAG, "OK")
            return false
        }
        if (CommonFunctions.ifStringsSame("U", userType)) {
            if (selectedNextUserIDs.isNullOrEmpty()) {
                AppUtils.showInfoMessageDialog(childFragmentManager, "", "Please select Next Review By", TAG, "OK")
                return false
            }
        } else if (CommonFunctions.ifStringsSame("G", userType)) {
            if (selectedNextGroupIDs.isNullOrEmpty()) {
                AppUtils.showInfoMessageDialog(childFragmentManager, "", "Please select Next Review By", TAG, "OK")
                return false
            }
        }

        val gadAnswers = listOf(
            saveData?.FeelingNervous, saveData?.NotBeingAble, saveData?.WorryingTooMuch,
            saveData?.TroubleRelaxing, saveData?.BeingSoRestless, saveData?.BecomingEasilyAnnoyed,
            saveData?.FeelingAfraid
        )
        if (gadAnswers.any { it == -1 }) { // -1 marks an unanswered question
            AppUtils.showInfoMessageDialog(childFragmentManager, "", "Please complete all GAD7 questions.", TAG, "OK")
            return false
        }

        // The date is read from the button's tag, not its label; a null tag means no date was set.
        if (requireView().findViewById<Button>(R.id.nextReviewDate).getTag(R.string.tag_calendar) == null) {
            AppUtils.showInfoMessageDialog(childFragmentManager, "", "Please select Next Review Date", TAG, "OK")
            return false
        }
        return true
    }

    /**
     * Fills the remaining request fields from the form and posts it asynchronously; the outcome
     * arrives later in onResponse or onFailure.
     */
    fun saveData() {
        showProgressIndicator()
        // Save is disabled while the request runs so a second tap cannot submit it again. An
        // unsuccessful response or a failed request enables it again.
        requireView().findViewById<Button>(R.id.save)?.isEnabled = false
        saveData?.PatientReferenceNo = theResident?.patientReferenceNo
        saveData?.TokenID = SharedPreferenceUtils.getTokenId(requireContext())
        saveData?.ClientTypeID = "1"
        if (requireView().findViewById<Button>(R.id.nextReviewDate).getTag(R.string.tag_calendar) != null) {
            saveData?.NextReviewDate = CommonUtils.convertClienttoServer(requireView().findViewById<Button>(R.id.nextReviewDate).getTag(R.string.tag_calendar) as Calendar)
        }
        // Only the IDs of the chosen reviewer type are sent as NextReviewBy.
        saveData?.NextReviewByType = CommonUtils.convertString(userType)
        if (CommonFunctions.ifStringsSame("U", userType)) {
            saveData?.NextReviewBy = CommonUtils.convertString(selectedNextUserIDs)
        } else if (CommonFunctions.ifStringsSame("G", userType)) {
            saveData?.NextReviewBy = CommonUtils.convertString(selectedNextGroupIDs)
        }
        saveData?.IsLinkDailyReport = if (requireView().findViewById<CheckBox>(R.id.linkToDailyReport).isChecked) "Y" else "N"
        saveData?.IsFormRequireReadAck = if (requireView().findViewById<CheckBox>(R.id.isRequireAcknowledge).isChecked) "Y" else "N"
        // Acknowledgement assignees go into the request only while the box is checked, as user IDs
        // or group IDs according to userAckType.
        if (requireView().findViewById<CheckBox>(R.id.isRequireAcknowledge).isChecked) {
            saveData?.ReadAckUserAssignedType = CommonUtils.convertString(userAckType)
            if (CommonFunctions.ifStringsSame("U", userAckType)) {
                saveData?.ReadUserAssigned = CommonUtils.convertString(selectedAckUserIDs)
            } else if (CommonFunctions.ifStringsSame("G", userAckType)) {
                saveData?.ReadGroupAssigned = CommonUtils.convertString(selectedAckGroupIDs)
            }
        }

        val call = ApiClient.getClient(requireContext())!!.create(ApiInterface::class.java).SaveGAD(saveData)
        // enqueue returns at once; the callbacks may run after the user has left the screen.
        call!!.enqueue(object : Callback<CommonSaveResponse?> {
            override fun onResponse(call: Call<CommonSaveResponse?>, response: Response<CommonSaveResponse?>) {
                // A fragment that is being removed gets no further updates.
                if (isRemoving) return
                hideProgressIndicator()

                // Success needs both a true status flag and a non-null result; the toast, list
                // refresh and close happen only while the fragment is resumed.
                if (response.body()?.status?.success == true) {
                    response.body()?.result?.let {
                        if (isResumed) {
                            Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                            notifyListFragment()
                            delayDismiss()
                        }
                    }
                } else {
                    // Any unsuccessful response enables save again so the user can retry.
                    requireView().findViewById<Button>(R.id.save)?.isEnabled = true
                    Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse?>, t: Throwable) {
                // view and context are reached through safe calls because the fragment may no
                // longer have them when the request fails.
                hideProgressIndicator()
                view?.findViewById<Button>(R.id.save)?.isEnabled = true
                context?.let { Toast.makeText(it, R.string.saved_failed, Toast.LENGTH_SHORT).show() }
            }
        })
    }

    /**
     * Leaves the screen 500 ms after the success toast, posting to the current thread's looper, or
     * to the main looper when the thread has none.
     */
    fun delayDismiss() {
        val mainLooper = Looper.myLooper() ?: Looper.getMainLooper()
        Handler(mainLooper).postDelayed({ requireActivity().onBackPressed() }, 500)
    }

    /**
     * Calls loadData(true) on every GADListFragment held by the parent fragment manager.
     */
    fun notifyListFragment() {
        val fragments = parentFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment is GADListFragment) {
                fragment.loadData(true)
            }
        }
    }
}
