/*
 * Hosts an entry form for a physiotherapy stroke-rehab follow-up: newInstance packs the resident,
 * an optional record, a draft flag and five option lists into the argument bundle, and onCreate
 * reads them back. Once the view exists, init wires the assessment date, review period and
 * next-review-date controls, the next-review-by multi-select dialog and the close, clear and save
 * buttons, then binds the record. The selected dates live as Calendar objects in the date buttons'
 * tags; picking a period derives the next review date from the assessment date's tag. Saving reads
 * those tags and the chosen user IDs into a request and posts it asynchronously, reporting the
 * outcome by toast.
 */
package com.garvotia.hopes.cura.view.assessment.pt.strokerehabilitation

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CalculationCalendar
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.modelRetrofit.Response.CommonResponseSaveForm
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm.ADLAssessmentOptions
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm.Option
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSavePTStrokeRehabFollowUpForm
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform.PTInitialEvaluationEntryFragment

import java.util.ArrayList
import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PTStrokeRehabEntryFragment : MobiFragment() {

    /**
     * Form record being edited; init replaces null with an empty Record, and clearData swaps in a
     * fresh one that keeps only recordID.
     */
    private var record: ResponsePTReAssessmentForm.Record? = null
    private var theResident: PatientProfile? = null
    private var isDraft: Boolean? = null

    /**
     * Users offered in the next-review-by dialog, taken from MobiApplication.userList in onCreate;
     * an empty list replaces null so the !! reads in init and bindNextReviewBy have a list to work
     * on.
     */
    private var userList: ArrayList<User>? = null
    /**
     * Semicolon-joined IDs of the ticked users, or an empty string when none are ticked; sent as
     * NextReviewByUserIDs on save.
     */
    var selectedNextReviewByUserIDs: String? = null
    /**
     * Comma-joined display names matching selectedNextReviewByUserIDs, shown on the nextReviewBy
     * view.
     */
    var selectedNextReviewByUserNames: String? = null
    /**
     * Parallel arrays indexed like userList: index i holds user i's numeric ID, display name and
     * tick state; bindNextReviewBy rebuilds all three and the dialog writes into checkedNames
     * directly.
     */
    var displayNames: Array<String?>? = null
    var userIds: IntArray? = null
    var checkedNames: BooleanArray? = null

    /**
     * Option lists handed in through newInstance and restored in onCreate.
     */
    private var FunctionalOptions: ArrayList<ADLAssessmentOptions>? = null
    private var MobilityStatusOptions: ArrayList<Option>? = null
    private var SittingBalanceOptions: ArrayList<Option>? = null
    private var StandingBalanceOptions: ArrayList<Option>? = null
    private var ADLAssessmentOptions: ArrayList<ADLAssessmentOptions>? = null

    companion object {
        val TAG = PTStrokeRehabEntryFragment::class.java.simpleName

        //==========================================================================================
        const val PARAM_THE_RESIDENT = "PARAM_THE_RESIDENT"
        /**
         * Bundle keys shared by newInstance and onCreate; each value is read back under the key it
         * was written with.
         */
        const val PARAM_RECORD = "PARAM_RECORD"
        const val PARAM_IS_DRAFT = "PARAM_IS_DRAFT"

        const val PARAM_FunctionalOptions = "PARAM_FunctionalOptions"
        const val PARAM_MobilityStatusOptions = "PARAM_MobilityStatusOptions"
        const val PARAM_SittingBalanceOptions = "PARAM_SittingBalanceOptions"
        const val PARAM_StandingBalanceOptions = "PARAM_StandingBalanceOptions"
        const val PARAM_ADLAssessmentOptions = "PARAM_ADLAssessmentOptions"

        //==========================================================================================
        @JvmStatic
        fun newInstance(theResident: PatientProfile?,
                        record: ResponsePTReAssessmentForm.Record?,
                        isDraft: Boolean,
                        FunctionalOptions: ArrayList<ADLAssessmentOptions>?,
                        MobilityStatusOptions: ArrayList<Option>?,
                        SittingBalanceOptions: ArrayList<Option>?,
                        StandingBalanceOptions: ArrayList<Option>?,
                        ADLAssessmentOptions: ArrayList<ADLAssessmentOptions>?) =
                PTStrokeRehabEntryFragment().apply {
                    // Values go into the arguments bundle rather than fields, so the framework
                    // keeps them when it recreates the fragment and onCreate can read them again.
                    arguments = Bundle().apply {
                        putSerializable(PARAM_THE_RESIDENT, theResident)
                        putSerializable(PARAM_RECORD, record)
                        putBoolean(PARAM_IS_DRAFT, isDraft)
                        putSerializable(PARAM_FunctionalOptions, FunctionalOptions)
                        putSerializable(PARAM_MobilityStatusOptions, MobilityStatusOptions)
                        putSerializable(PARAM_SittingBalanceOptions, SittingBalanceOptions)
                        putSerializable(PARAM_StandingBalanceOptions, StandingBalanceOptions)
                        putSerializable(PARAM_ADLAssessmentOptions, ADLAssessmentOptions)
                    }
                }
    }

    //==========================================================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireArguments().let {
            // Each getSerializable result is cast back to the type newInstance stored; a missing
            // key yields null, which the nullable casts accept.
            theResident = it.getSerializable(PARAM_THE_RESIDENT) as PatientProfile?
            record = it.getSerializable(PARAM_RECORD) as ResponsePTReAssessmentForm.Record?
            isDraft = it.getBoolean(PARAM_IS_DRAFT)
            FunctionalOptions = it.getSerializable(PARAM_FunctionalOptions) as ArrayList<ADLAssessmentOptions>?
            MobilityStatusOptions = it.getSerializable(PARAM_MobilityStatusOptions) as ArrayList<Option>?
            SittingBalanceOptions = it.getSerializable(PARAM_SittingBalanceOptions) as ArrayList<Option>?
            StandingBalanceOptions = it.getSerializable(PARAM_StandingBalanceOptions) as ArrayList<Option>?
            ADLAssessmentOptions = it.getSerializable(PARAM_ADLAssessmentOptions) as ArrayList<ADLAssessmentOptions>?
        }

        userList = MobiApplication.userList
        if (userList == null) userList = ArrayList()
    }

    //------------------------------------------------------------------------------------------
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pt_stroke_rehab_entry, container, false)
    }

    //------------------------------------------------------------------------------------------
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init must run after inflation because every helper looks controls up through
        // requireView().
        init(view)
        handlePermission()
    }

    //------------------------------------------------------------------------------------------
    fun init(v: View) {
        // Runs first so the assessmentDate tag exists before any period selection, since the
        // period listener casts that tag to a non-null Calendar.
        bindAssessmentDateLayout()

        //bind data
        if (userList!!.size > 0) {
            bindNextReviewBy("")
        }

        val close = requireView().findViewById<Button>(R.id.close)
        close?.setOnClickListener { requireActivity().onBackPressed() }

        val clear = requireView().findViewById<Button>(R.id.clear)
        clear?.setOnClickListener { clearData() }

        val save = requireView().findViewById<Button>(R.id.save)
        save?.setOnClickListener {
            if (isValidData()) {
                saveData()
            }
        }

        // A missing record becomes an empty Record so clearData and bindData always work on a
        // non-null one.
        if (record == null) {
            record = ResponsePTReAssessmentForm.Record()
        }
        bindData(record)
    }

    //------------------------------------------------------------------------------------------
    fun handlePermission() {

    }

    //------------------------------------------------------------------------------------------
    fun bindAssessmentDateLayout() {
        val assessmentDate = requireView().findViewById<Button>(R.id.assessmentDate)
        // The tag holds the selected Calendar, which saveData and the period listener read; the
        // text is only its formatted form. Both start at today.
        assessmentDate?.setTag(R.string.tag_calendar, Calendar.getInstance())
        assessmentDate?.text = CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat())

        assessmentDate?.setOnClickListener {
            // The callback reads the Calendar from the tag of the view it receives and rewrites
            // the assessmentDate label; nextReviewDate is recomputed only when a period is
            // selected.
            CommonUtils.showDatePicker(assessmentDate.context, requireView().findViewById<Button>(R.id.assessmentDate), View.OnClickListener { v ->
                val cal = v.getTag(R.string.tag_calendar) as Calendar
                requireView().findViewById<Button>(R.id.assessmentDate).text = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat())
            }, true)
        }

        val nextReviewDate = requireView().findViewById<Button>(R.id.nextReviewDate)
        nextReviewDate?.setOnClickListener {
            // The tag is set to today only when no date is held yet, so a date the period
            // spinner stored is kept, before the picker opens.
            if (nextReviewDate?.getTag(R.string.tag_calendar) == null) nextReviewDate?.setTag(R.string.tag_calendar, Calendar.getInstance())
            CommonUtils.showNextReviewDatePicker(requireContext(), requireView().findViewById<Button>(R.id.nextReviewDate))
        }

        requireView().findViewById<Spinner>(R.id.period).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // The selected period text and the assessment date's Calendar go to
                // calcNextReview; a returned Calendar becomes both the nextReviewDate tag and its
                // label, while a null result leaves the previous next review date untouched.
                val period = requireView().findViewById<Spinner>(R.id.period).selectedItem.toString()
                val currentDate = requireView().findViewById<Button>(R.id.assessmentDate).getTag(R.string.tag_calendar) as Calendar
                val nextReview = CalculationCalendar.calcNextReview(currentDate, period)
                if (nextReview != null) {
                    requireView().findViewById<Button>(R.id.nextReviewDate).setTag(R.string.tag_calendar, nextReview)
                    requireView().findViewById<Button>(R.id.nextReviewDate).text = CommonUtils.getFormattedDate(nextReview, CommonFunctions.getUserDateFormat())
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }
    }

    /**
     * Rebuilds the parallel arrays from userList with every box unticked, then ticks each user
     * whose ID appears in selectedIds, a semicolon-separated list. For example, with user IDs [3,
     * 7, 9] and selectedIds "7;9", checkedNames becomes [false, true, true]. init passes an empty
     * string, so all users start unticked.
     */
    fun bindNextReviewBy(selectedIds: String) {

        // Reset first, so a call with no selectedIds leaves no earlier choice behind.
        selectedNextReviewByUserIDs = ""
        selectedNextReviewByUserNames = ""

        userIds = IntArray(userList!!.size)
        displayNames = arrayOfNulls(userList!!.size)
        checkedNames = BooleanArray(userList!!.size)

        for (i in 0 until userList!!.size) {
            val userId = userList!![i].mapUser["UserID"] as String?
            val userName = userList!![i].mapUser["UserDisplayName"] as String?
            userIds!![i] = CommonUtils.convertInteger(userId)
            // Concatenating with an empty string turns a null name into the text "null" instead of
            // storing null.
            displayNames!![i] = "" + userName
            checkedNames!![i] = false
        }

        // A repeated ID just ticks the same user again, and IDs not found in userList are ignored.
        if (Strings.isEmptyOrWhitespace(selectedIds) == false) {
            try {
                val arrSelectedIds = selectedIds.split(";".toRegex()).toTypedArray()
                for (i in userIds!!.indices) {
                    for (arrSelectedId in arrSelectedIds) {
                        if (CommonUtils.convertInteger(arrSelectedId) == userIds!![i]) {
                            checkedNames!![i] = true
                        }
                    }
                }
                bindSelectedNextReviewUsers()
            } catch (ex: Exception) {
                Log.d(PTInitialEvaluationEntryFragment.TAG, ex.message, ex)
            }
        }

        // The period choices come from the next_review_type string array; the selected item's text
        // is what calcNextReview receives.
        val period = resources.getStringArray(R.array.next_review_type)
        val adapter = ArrayAdapter(context!!, R.layout.spinner_item_small, period)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.period).adapter = adapter

        val nextReviewBy = requireView().findViewById<TextView>(R.id.nextReviewBy)
        nextReviewBy?.setOnClickListener {
            val builder = AlertDialog.Builder(context!!)
            // Ticks write straight into checkedNames; the ID and name strings are rebuilt only
            // when Select is pressed.
            builder.setMultiChoiceItems(displayNames, checkedNames) { dialog, which, isChecked -> checkedNames!![which] = isChecked }
            builder.setCancelable(true)
            builder.setPositiveButton("Select") { dialog, which ->
                bindSelectedNextReviewUsers()
                dialog.dismiss()
            }
            builder.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }
            val dialog = builder.create()
            dialog.show()
        }

        // Refreshes the label even with no preselection, so it shows "Select" from the start.
        displayNextReviewByNames()
    }

    /**
     * Walks checkedNames in user order, appending each ticked user's ID with ";" and name with ",
     * ", then passes each result and its separator to removeLastString. With nobody ticked both
     * strings become empty; the label is refreshed either way.
     */
    fun bindSelectedNextReviewUsers() {
        val sbNextReviewByUserIDs = StringBuilder()
        val sbNextReviewByUserNames = StringBuilder()

        for (i in checkedNames!!.indices) {
            if (checkedNames!![i]) {
                sbNextReviewByUserIDs.append(userIds!![i]).append(";")
                sbNextReviewByUserNames.append(displayNames!![i]).append(", ")
            }
        }
        if (sbNextReviewByUserIDs.length > 0) {
            selectedNextReviewByUserIDs = CommonUtils.removeLastString(sbNextReviewByUserIDs.toString(), ";")
            selectedNextReviewByUserNames = CommonUtils.removeLastString(sbNextReviewByUserNames.toString(), ", ")
        } else {
            selectedNextReviewByUserIDs = ""
            selectedNextReviewByUserNames = ""
        }
        displayNextReviewByNames()
    }

    fun displayNextReviewByNames() {
        try {
            // The placeholder "Select" shows when the names string is empty or only whitespace.
            if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserNames)) {
                requireView().findViewById<TextView>(R.id.nextReviewBy)!!.text = "Select"
            } else {
                requireView().findViewById<TextView>(R.id.nextReviewBy)!!.text = CommonUtils.removeLastString(selectedNextReviewByUserNames, ", ")
                requireView().findViewById<TextView>(R.id.nextReviewBy).text = CommonUtils.removeLastString(selectedNextReviewByUserNames, ",")
            }
        } catch (ex: Exception) {
            Log.d(PTInitialEvaluationEntryFragment.TAG, ex.message, ex)
        }
    }

    /**
     * Blanks the form with a new Record that keeps only the old recordID, so a later save still
     * carries the same RecordID.
     */
    fun clearData() {
        val recordID = record?.recordID
        record = ResponsePTReAssessmentForm.Record()
        record!!.recordID = recordID
        bindData(record)
    }

    // ==============================================================================================
    private fun bindData(record: ResponsePTReAssessmentForm.Record?) {
        if (record != null) {
            if (record.diagnosis == null) record.diagnosis = ArrayList()
            if (record.currentProblems == null) record.currentProblems = ArrayList()
            if (record.currentPTInterfentions == null) record.currentPTInterfentions = ArrayList()
            if (record.additionalPTInterfentions == null) record.additionalPTInterfentions = ArrayList()

            bindSpinners(record)
            bindRadioButtons(record)
        }
    }

    fun bindSpinners(record: ResponsePTReAssessmentForm.Record?) {

    }

    fun bindRadioButtons(record: ResponsePTReAssessmentForm.Record?) {

    }

    fun isValidData(): Boolean {
        return true
    }

    fun saveData() {
        // Builds the request from the resident's reference number, the record ID (0 when the
        // record or its ID is null), both date tags and the selected user IDs, then enqueues it;
        // the callbacks run later, after this method has returned.
        val request = RequestSavePTStrokeRehabFollowUpForm(requireContext(), theResident?.patientReferenceNo)
        request.RecordID = record?.recordID ?: 0

        // The dates are the Calendars kept in the buttons' tags, as shown on them.
        request.AssessmentDate = CommonUtils.convertClienttoServer(requireView().findViewById<Button>(R.id.assessmentDate).getTag(R.string.tag_calendar) as Calendar)
        // nextReviewDate has no tag until its button is clicked or a period yields a date, hence
        // the nullable cast and a null NextReviewDate.
        val nextReview = requireView().findViewById<Button>(R.id.nextReviewDate).getTag(R.string.tag_calendar) as Calendar?
        request.NextReviewDate = if (nextReview != null) CommonUtils.convertClienttoServer(nextReview) else null
        request.NextReviewByUserIDs = selectedNextReviewByUserIDs

        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call = apiService?.savePTStrokeRehabFollowUpForm(request)

        call!!.enqueue(object : Callback<CommonResponseSaveForm?> {
            override fun onResponse(call: Call<CommonResponseSaveForm?>, response: Response<CommonResponseSaveForm?>) {
                hideProgressIndicator()
                val commonResponseT = response.body()
                // Success needs a body, a non-null status and status.success true; an empty body
                // or an HTTP error response falls through to "Save failed."
                val status = commonResponseT != null && commonResponseT.status != null && commonResponseT.status!!.success
                if (status) {
                    val saveCount = response.body()?.result
                    // A successful response whose result is zero or less shows no message.
                    if (saveCount!! > 0) {
                        AppUtils.showToastTransactionStatusMessage(activity, "Saved Successfully.")
                    }
                } else {
                    AppUtils.showToastTransactionStatusMessage(activity, "Save failed.")
                }
            }

            // Network or conversion failures land here and show the same message as a rejected
            // save.
            override fun onFailure(call: Call<CommonResponseSaveForm?>, t: Throwable) {
                hideProgressIndicator()
                AppUtils.showToastTransactionStatusMessage(activity, "Save failed.")
            }
        })
    }
}
