/*
 * Collects a re-assessment form for one resident and posts it to the server. newInstance packs the
 * resident, the record being edited and the option lists into the arguments, and onCreate unpacks
 * them. onViewCreated then calls init, which wires the date buttons, the next-review-by picker and
 * the close, clear and save buttons, and binds the record into the views. The record is the shared
 * state: the text lists, the mobility spinner and the radio rows write into it in place, and
 * saveData reads it back along with the Calendars held in the date buttons' tags. The reviewer
 * choice is kept apart, in three parallel arrays indexed by position in userList.
 */
package com.garvotia.hopes.cura.view.assessment.pt.reassessment

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CalculationCalendar
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.model.modelRetrofit.Response.CommonResponseSaveForm
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSavePTReAssessmentForm
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform.PTInitialEvaluationEntryFragment
import java.util.ArrayList
import java.util.Calendar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * An entry screen whose views and record are built in onViewCreated, not onCreateView, because
 * each binder looks views up through requireView().
 */
class PTREAssessmentEntryFragment : MobiFragment() {

    /**
     * Only patientReferenceNo is read from this, when saving.
     */
    private var theResident: PatientProfile? = null
    private var isDraft: Boolean? = null

    /**
     * The object edited in place by every binder and listener. init and clearData replace it with
     * a fresh Record, so it is non-null once the view exists.
     */
    private var record: ResponsePTReAssessmentForm.Record? = null

    /**
     * Supplies both the rows of the functional section and the radio choices inside every one of
     * those rows.
     */
    private var FunctionalOptions: ArrayList<ResponsePTReAssessmentForm.ADLAssessmentOptions>? = null
    /**
     * Spinner entries follow this list after one leading empty entry, so spinner position p maps
     * to index p - 1.
     */
    private var MobilityStatusOptions: ArrayList<ResponsePTReAssessmentForm.Option>? = null

    private var SittingBalanceOptions: ArrayList<ResponsePTReAssessmentForm.Option>? = null
    private var StandingBalanceOptions: ArrayList<ResponsePTReAssessmentForm.Option>? = null
    /**
     * Supplies both the rows of the degree section and the radio choices inside every row.
     */
    private var ADLAssessmentOptions: ArrayList<ResponsePTReAssessmentForm.ADLAssessmentOptions>? = null

    /**
     * Stays an empty list unless the application holds a user list, so it is never null. The
     * reviewer picker is bound only when it has entries.
     */
    private var userList = ArrayList<User>()

    /**
     * userIds, displayNames and checkedNames are parallel arrays with the same length as userList,
     * rebuilt together by bindNextReviewBy.
     */
    var userIds: IntArray? = null
    var displayNames: Array<String?>? = null
    var checkedNames: BooleanArray? = null

    /**
     * IDs joined with ";" and names joined with ", ". Both are empty strings when no reviewer is
     * checked.
     */
    var selectedNextReviewByUserIDs: String? = null
    var selectedNextReviewByUserNames: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when no arguments are set, so the fragment has to be created
        // through newInstance.
        requireArguments().let {
            theResident =
                it.getSerializable(PARAM_THE_RESIDENT) as PatientProfile?
            record = it.getSerializable(PARAM_RECORD) as ResponsePTReAssessmentForm.Record?

            isDraft = it.getBoolean(PARAM_IS_DRAFT)

            // A missing key gives null here, and each option list is then treated as absent by the
            // binders.
            FunctionalOptions = it.getSerializable(PARAM_FunctionalOptions) as ArrayList<ResponsePTReAssessmentForm.ADLAssessmentOptions>?
            MobilityStatusOptions = it.getSerializable(PARAM_MobilityStatusOptions) as ArrayList<ResponsePTReAssessmentForm.Option>?

            SittingBalanceOptions = it.getSerializable(PARAM_SittingBalanceOptions) as ArrayList<ResponsePTReAssessmentForm.Option>?
            StandingBalanceOptions = it.getSerializable(PARAM_StandingBalanceOptions) as ArrayList<ResponsePTReAssessmentForm.Option>?
            ADLAssessmentOptions = it.getSerializable(PARAM_ADLAssessmentOptions) as ArrayList<ResponsePTReAssessmentForm.ADLAssessmentOptions>?
        }

        // The application list object itself is kept, not a copy of it.
        val userList1: ArrayList<User>? = MobiApplication.userList
        if (userList1 != null) {
            userList = userList1
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pt_reassessment_entry, container, false)
    }

    /**
     * init has to run here and not in onCreateView, because everything it calls looks views up
     * with requireView, which throws until the view has been returned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
        handlePermission()
    }

    /**
     * Order matters. bindAssessmentDateLayout puts the assessment Calendar in its tag before
     * bindNextReviewBy gives the period spinner an adapter. The spinner's first selection callback
     * casts that tag as non-null.
     */
    fun init(v: View) {

        bindAssessmentDateLayout()

        val userList1: ArrayList<User> = userList
        // With no users, the period spinner gets no adapter and the next-review-by label gets no
        // click listener.
        if (userList1.size > 0) {
            // An empty string means no reviewer is preselected.
            bindNextReviewBy("")
        }

        requireView().findViewById<Button>(R.id.close)?.setOnClickListener {
            requireActivity().onBackPressed()
        }

        requireView().findViewById<Button>(R.id.clear)?.setOnClickListener {
            clearData()
        }
        requireView().findViewById<Button>(R.id.save)?.setOnClickListener {
            if (isValidData()) {
                saveData()
            }
        }

        // A blank Record gives bindData and the listeners an object to write into.
        if (record == null) {
            record = ResponsePTReAssessmentForm.Record()
        }

        bindData(record)
    }

    /**
     * Builds the request from the record and the date tags, then sends it asynchronously. The
     * outcome is reported only as a toast.
     */
    fun saveData() {
        val request = RequestSavePTReAssessmentForm(requireContext())
        // A record without an ID is sent with RecordID 0.
        request.RecordID = record?.recordID ?: 0
        request.PatientReferenceNo = theResident?.patientReferenceNo

        // The dates are the Calendars kept in the buttons' tags, as shown on them.
        request.CurrentEvaluationDate = CommonUtils.convertClienttoServer(requireView().findViewById<Button>(R.id.assessmentDate).getTag(R.string.tag_calendar) as Calendar)
        // The next-review tag stays null until a period is selected or the picker is opened, and
        // then NextEvaluationDate is sent as null.
        val nextReview = requireView().findViewById<Button>(R.id.nextReviewDate).getTag(R.string.tag_calendar) as Calendar?
        request.NextEvaluationDate = if (nextReview != null) CommonUtils.convertClienttoServer(nextReview) else null

        // The text lists, the mobility status and the radio rows were written into record by
        // bindData and the listeners; the other fields go back as the record holds them.
        request.Diagnosis = record?.diagnosis
        request.CurrentProblems = record?.currentProblems
        request.CurrentPTInterfentions = record?.currentPTInterfentions
        request.AdditionalPTInterfentions = record?.additionalPTInterfentions
        // The spinner listener stores an empty string when the blank entry is chosen, and the same
        // empty string is sent when no ID is held.
        request.MobilityStatusID = record?.mobilityStatusID ?: ""
        request.MobilityStatusOthers = record?.MobilityStatusOthers
        // Lists that were never created go out as empty lists, not null.
        request.FunctionalList = record?.functionalList ?: ArrayList()
        request.ADLAssessmentList = record?.ADLAssessmentList ?: ArrayList()
        request.SittingBalanceOptionsID = record?.SittingBalanceOptionsID
        request.StandingBalanceOptionsID = record?.StandingBalanceOptionsID
        request.AmbulatoryPreviousStatus = record?.AmbulatoryPreviousStatus
        request.AmbulatoryCurrentStatus = record?.AmbulatoryCurrentStatus
        request.CognitiveFunction = record?.CognitiveFunction
        request.ADLPerformance = record?.ADLPerformance
        request.DischargePotential = record?.DischargePotential

        // enqueue returns at once; Retrofit runs the callbacks later on the Android main thread.
        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call = apiService?.savePTReAssessmentForm(request)

        call!!.enqueue(object : Callback<CommonResponseSaveForm?> {
            override fun onResponse(call: Call<CommonResponseSaveForm?>, response: Response<CommonResponseSaveForm?>) {
                hideProgressIndicator()
                val commonResponseT = response.body()
                // Counts as success only when there is a body, it has a status object and that
                // status reports success.
                val status = commonResponseT != null && commonResponseT.status != null && commonResponseT.status!!.success
                if (status) {
                    // A success with a result of 0 or less shows no toast.
                    val saveCount = response.body()?.result
                    if (saveCount!! > 0) {
                        AppUtils.showToastTransactionStatusMessage(activity, "Saved Successfully.")
                    }
                } else {
                    AppUtils.showToastTransactionStatusMessage(activity, "Save failed.")
                }
            }

            // Reached on network errors or when the response cannot be converted.
            override fun onFailure(call: Call<CommonResponseSaveForm?>, t: Throwable) {
                hideProgressIndicator()
                AppUtils.showToastTransactionStatusMessage(activity, "Save failed.")
            }
        })
    }

    /**
     * Accepts every form, so Save always goes on to saveData.
     */
    fun isValidData(): Boolean {
        return true
    }

    /**
     * Starts a blank record but keeps recordID, so the next save still carries the same RecordID.
     * The dates and the chosen reviewers are not reset.
     */
    fun clearData() {

        val tempID: Int? = record?.recordID

        record = ResponsePTReAssessmentForm.Record()
        record!!.recordID = tempID

        // Rebinding rebuilds the text lists, the spinner and the radio rows around the new empty
        // lists. The radio sections call removeAllViews first, so rows are not duplicated.
        bindData(record!!)
    }

    /**
     * The assessment date starts as today, both in the tag that saveData reads and in the visible
     * label.
     */
    fun bindAssessmentDateLayout() {

        requireView().findViewById<Button>(R.id.assessmentDate)?.setTag(R.string.tag_calendar, 
            Calendar.getInstance())
        requireView().findViewById<Button>(R.id.assessmentDate)?.text =
            CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat())

        // After a pick, the callback reads the Calendar back from the button's tag and reformats
        // the label from it. Changing this date does not recompute the next review date until
        // another period is selected.
        requireView().findViewById<Button>(R.id.assessmentDate)?.setOnClickListener {
            CommonUtils.showDatePicker(it.context,
                requireView().findViewById<Button>(R.id.assessmentDate),
                { dateView ->
                    val pickedDate = dateView.getTag(R.string.tag_calendar) as Calendar
                    requireView().findViewById<Button>(R.id.assessmentDate).text =
                        CommonUtils.getFormattedDate(pickedDate, CommonFunctions.getUserDateFormat())
                },
                true)
        }

        requireView().findViewById<Button>(R.id.nextReviewDate)?.setOnClickListener {
            // The tag is set to now only when no date is held yet, so a date computed from the
            // period is kept, before the picker opens.
            if (it.getTag(R.string.tag_calendar) == null) it.setTag(R.string.tag_calendar, Calendar.getInstance())
            CommonUtils.showNextReviewDatePicker(
                requireContext(),
                requireView().findViewById<Button>(R.id.nextReviewDate))
        }


        // Derives the next review date from the assessment Calendar and the period label's text.
        requireView().findViewById<Spinner>(R.id.period).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                val selectedPeriod: String = requireView().findViewById<Spinner>(R.id.period).selectedItem.toString()
                val assessmentDate : Calendar = requireView().findViewById<Button>(R.id.assessmentDate).getTag(R.string.tag_calendar) as Calendar
                // A null result leaves any earlier next review date and its label unchanged.
                val resultCalendar =
                    CalculationCalendar.calcNextReview(assessmentDate, selectedPeriod)
                if (resultCalendar != null) {
                    // The tag is written along with the label, so saveData and the picker see the
                    // computed date.
                    requireView().findViewById<Button>(R.id.nextReviewDate).setTag(R.string.tag_calendar, resultCalendar)
                    requireView().findViewById<Button>(R.id.nextReviewDate).text = CommonUtils.getFormattedDate(
                        resultCalendar,
                        CommonFunctions.getUserDateFormat())
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Fills the reviewer arrays from userList, checks any users whose IDs appear in selectedIDs,
     * and sets up the period spinner and the multi-choice dialog.
     */
    fun bindNextReviewBy(selectedIDs: String) {

        selectedNextReviewByUserIDs = ""
        selectedNextReviewByUserNames = ""

        userIds = IntArray(userList.size)
        displayNames = arrayOfNulls<String>(userList.size)
        checkedNames = BooleanArray(userList.size)

        for (i in userList.indices) {

            // Each user has to carry a mapUser, or the !! throws. The ID and display name are read
            // from its "UserID" and "UserDisplayName" entries.
            val curUserID: String? = userList[i].mapUser!!["UserID"]
            val curUserName: String? = userList[i].mapUser!!["UserDisplayName"]

            userIds!![i] = CommonUtils.convertInteger(curUserID)
            // A missing name turns into the text "null" through string concatenation.
            displayNames!![i] = "" + curUserName
            checkedNames!![i] = false
        }

        // For example, selectedIDs "5;9" splits into "5" and "9", and every position whose userIds
        // value is 5 or 9 is checked.
        if (!Strings.isEmptyOrWhitespace(selectedIDs)) {

            try {

                //Pre-selected.
                val selectedPreviousIds: Array<String> = selectedIDs.split(";").toTypedArray()

                for (i in userIds!!.indices) {

                    for (userID in selectedPreviousIds) {

                        val tmpUserID: Int = CommonUtils.convertInteger(userID)
                        if (tmpUserID.equals(userIds!![i])) {
                            checkedNames!![i] = true
                        }
                    }
                }

                // Turns the preselected checks into the joined ID and name strings.
                bindSelectedNextReviewUsers()

            } catch (ex: java.lang.Exception) {
                // An exception is logged and ends preselection, so later IDs are not checked.
                android.util.Log.d(PTInitialEvaluationEntryFragment.TAG, ex.message, ex)
            }
        }

        // The period spinner is filled here, which fires its selection listener and sets the next
        // review date from the first entry if calcNextReview returns a date.
        val periodTypes: Array<String> = resources.getStringArray(R.array.next_review_type)
        val dataAdapter =
            ArrayAdapter<String>(requireContext(), R.layout.spinner_item_small, periodTypes)
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.period).adapter = dataAdapter


        // The dialog edits checkedNames directly as boxes are ticked, so ticks made before Cancel
        // stay in the array. Only Select rebuilds the joined strings and the label.
        requireView().findViewById<TextView>(R.id.nextReviewBy)?.setOnClickListener {
            val builder = AlertDialog.Builder(requireContext())
            builder.setMultiChoiceItems(displayNames, checkedNames)
            { dialog, which, isChecked ->
                checkedNames!![which] = isChecked
            }
            builder.setCancelable(true)
            builder.setPositiveButton(
                "Select"
            ) { dialog: DialogInterface, which: Int ->
                bindSelectedNextReviewUsers()

                dialog.dismiss()
            }
            builder.setNegativeButton(
                "Cancel"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }

            val dialog: AlertDialog = builder.create()
            dialog.show()
        }

        // Shows the current names, or "Select" when none are chosen.
        displayNextReviewByNames()
    }

    /**
     * Rebuilds both joined strings from checkedNames in list order. For example, with indices 0
     * and 2 checked, IDs 5 and 9 and names A and C, the builders hold "5;9;" and "A, C, ", and
     * these are passed to removeLastString with the matching separator.
     */
    fun bindSelectedNextReviewUsers() {

        val strSelectedUserIDs = StringBuilder()
        val strSelectedUserNames = StringBuilder()

        for (i in checkedNames!!.indices) {

            if (checkedNames!![i]) {

                strSelectedUserIDs.append(userIds!![i]).append(";")
                strSelectedUserNames.append(displayNames!![i]).append(", ")
            }
        }

        // When nothing is checked, both strings become empty and the label falls back to "Select".
        if (strSelectedUserIDs.length > 0) {
            selectedNextReviewByUserIDs =
                CommonUtils.removeLastString(strSelectedUserIDs.toString(), ";")
            selectedNextReviewByUserNames =
                CommonUtils.removeLastString(strSelectedUserNames.toString(), ", ")
        } else {
            selectedNextReviewByUserIDs = ""
            selectedNextReviewByUserNames = ""
        }

        displayNextReviewByNames()
    }

    /**
     * Puts the chosen names on the next-review-by label. Errors are logged, not thrown.
     */
    fun displayNextReviewByNames() {

        try {

            // Whitespace-only names count as empty, as does null.
            if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserNames)) {

                requireView().findViewById<TextView>(R.id.nextReviewBy).text = "Select"

            } else {

                requireView().findViewById<TextView>(R.id.nextReviewBy).text =
                    CommonUtils.removeLastString(selectedNextReviewByUserNames, ", ")
                requireView().findViewById<TextView>(R.id.nextReviewBy).text =
                    CommonUtils.removeLastString(selectedNextReviewByUserNames, ",")

            }

        } catch (ex: java.lang.Exception) {
            android.util.Log.d(PTInitialEvaluationEntryFragment.TAG, ex.message, ex)
        }
    }


    /**
     * Missing text lists are replaced with empty ones, and then the same list objects are handed
     * to the binders. This is how edits in the views reach saveData through record.
     */
    private fun bindData(record: ResponsePTReAssessmentForm.Record?) {
        if (record == null) return

        if (record.diagnosis == null) record.diagnosis = ArrayList()
        if (record.currentProblems == null) record.currentProblems = ArrayList()
        if (record.currentPTInterfentions == null) record.currentPTInterfentions = ArrayList()
        if (record.additionalPTInterfentions == null) record.additionalPTInterfentions = ArrayList()

        FormHelper.bindTextList(
            getLayoutInflater(),
            requireView().findViewById(R.id.dynamicLayoutDiagnosis),
            requireView().findViewById(R.id.addDiagnosis),
            record.diagnosis!!,
            R.string.diagnosis)
        FormHelper.bindTextList(
            getLayoutInflater(),
            requireView().findViewById(R.id.dynamicLayoutCurrentProblem),
            requireView().findViewById(R.id.addCurrentProblem),
            record.currentProblems!!,
            R.string.current_problems)
        FormHelper.bindTextList(
            getLayoutInflater(),
            requireView().findViewById(R.id.dynamicLayoutCurrentPT),
            requireView().findViewById(R.id.addCurrentPT),
            record.currentPTInterfentions!!,
            R.string.current_pt_intervention)
        FormHelper.bindTextList(
            getLayoutInflater(),
            requireView().findViewById(R.id.dynamicLayoutAdditionalPT),
            requireView().findViewById(R.id.addAdditionalPT),
            record.additionalPTInterfentions!!,
            R.string.additional_pt_intervention)

        // The spinner and radio binders get the same record object, so their listeners write into
        // it.
        bindSpinners(record)
        bindRadioButtons(record)
    }

    /**
     * Builds the mobility spinner from MobilityStatusOptions with the record's mobilityStatusID
     * passed to buildSpinner, then keeps the record in step with later selections.
     */
    fun bindSpinners(record: ResponsePTReAssessmentForm.Record?) {
        val lstMobilityStatus: java.util.ArrayList<ResponsePTReAssessmentForm.Option>? = MobilityStatusOptions
        FormHelper.buildSpinner(
            requireContext(),
             lstMobilityStatus,
            requireView().findViewById<Spinner>(R.id.spinnerMobilityStatus),
            record?.mobilityStatusID)

        // The listener writes to the record passed in, which is the field's current object when
        // called from bindData.
        requireView().findViewById<Spinner>(R.id.spinnerMobilityStatus).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The first spinner entry is the empty choice, so options are offset by one
                if (position > 0) {
                    // For example, position 3 stores the optionID of MobilityStatusOptions[2].
                    if (record != null) record!!.mobilityStatusID = MobilityStatusOptions?.get(position  - 1)?.optionID

                }
                else {
                    if (record != null) record!!.mobilityStatusID = ""
                }
            }
        }
    }

    /**
     * For each option, one row is inflated with a title and a RadioGroup, and its buttons are
     * built from the whole option list. The stored choice for that row's optionID is passed in as
     * previousElement, and a listener copies every new choice into the record's list.
     */
    fun bindRadioButtons(record: ResponsePTReAssessmentForm.Record?) {

        //Functional options
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutFunctional)?.removeAllViews()

        // When there are no functional options, the section is only cleared and stays empty.
        if(FunctionalOptions != null) {
            for (options: ResponsePTReAssessmentForm.ADLAssessmentOptions in FunctionalOptions!!) {

                val view: View? =
                    getLayoutInflater()?.inflate(R.layout.item_pt_initial_evaluation_degree, null)

                requireView().findViewById<LinearLayout>(R.id.dynamicLayoutFunctional)?.addView(view)

                val txtDegreeTitle: TextView? = view?.findViewById(androidx.media.R.id.title)
                val rdoGroupDegree: RadioGroup? = view?.findViewById(R.id.rdoGroupDegree)

                txtDegreeTitle?.text = CommonUtils.convertString(options.optionName)

                val previousElement = FormHelper.getSelectedValueOptionID(
                    options.optionID,
                    record?.functionalList)

                FormHelper.buildADLAssessmentRadioButton(
                    requireContext(),
                    FunctionalOptions,
                    rdoGroupDegree,
                    previousElement)

                // The chosen button's id and name come from its tag_id and tag_name tags. The
                // entry whose optionID matches this row is updated, or one is added when none
                // matches.
                rdoGroupDegree?.setOnCheckedChangeListener { rdoGroup: RadioGroup?, checkedId: Int ->
                    val rdoButton = rdoGroup!!.findViewById<RadioButton?>(checkedId)

                    if (rdoButton != null) {

                        val id = rdoButton.getTag(R.string.tag_id) as String?
                        val name = rdoButton.getTag(R.string.tag_name) as String?
                        var existing = false

                        // The list is created on the first pick of any row.
                        if (record?.functionalList == null && record != null) {
                            record!!.functionalList = ArrayList<ResponsePTReAssessmentForm.ADLAssessmentList>()
                        }
                        if(record != null && record!!.functionalList != null) {
                            // Every entry with this row's optionID gets the new value, so
                            // duplicates stay in step.
                            for (opt: ResponsePTReAssessmentForm.ADLAssessmentList in record!!.functionalList!!) {
                                if (CommonUtils.isStringSame(opt.optionID, options.optionID)) {

                                    if (opt.selectedValue == null) opt.selectedValue =
                                        ResponsePTReAssessmentForm.SelectedValue()
                                    opt.selectedValue!!.optionID = id
                                    opt.selectedValue!!.optionName = name

                                    existing = true
                                }
                            }
                        }

                        // For example, the first pick in row "7" adds an entry with optionID "7"
                        // and the picked value, and a later pick in that row updates the same
                        // entry.
                        if (!existing) {
                            val adlItem = ResponsePTReAssessmentForm.ADLAssessmentList()
                            adlItem.optionID = options.optionID
                            adlItem.optionName = options.optionName

                            adlItem.selectedValue = ResponsePTReAssessmentForm.SelectedValue(id, name)

                            record?.functionalList!!.add(adlItem)
                        }
                    }
                    rdoGroup?.invalidate()
                }
            }
        }

        //Degree options
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutDegree)?.removeAllViews()

        // Works like the functional section, but rows, choices and stored answers use
        // ADLAssessmentOptions and record.ADLAssessmentList.
        if(ADLAssessmentOptions != null) {
            for (options: ResponsePTReAssessmentForm.ADLAssessmentOptions in ADLAssessmentOptions!!) {

                val view: View? =
                    getLayoutInflater()?.inflate(R.layout.item_pt_initial_evaluation_degree, null)

                requireView().findViewById<LinearLayout>(R.id.dynamicLayoutDegree)?.addView(view)

                val txtDegreeTitle: TextView? = view?.findViewById(androidx.media.R.id.title)
                val rdoGroupDegree: RadioGroup? = view?.findViewById(R.id.rdoGroupDegree)

                txtDegreeTitle?.text = CommonUtils.convertString(options.optionName)

                val previousElement = FormHelper.getSelectedValueOptionID(
                    options.optionID,
                    record?.ADLAssessmentList)

                FormHelper.buildADLAssessmentRadioButton(
                    requireContext(),
                    ADLAssessmentOptions,
                    rdoGroupDegree,
                    previousElement)

                rdoGroupDegree?.setOnCheckedChangeListener { rdoGroup: RadioGroup?, checkedId: Int ->
                    val rdoButton = rdoGroup!!.findViewById<RadioButton?>(checkedId)

                    if (rdoButton != null) {

                        val id = rdoButton.getTag(R.string.tag_id) as String?
                        val name = rdoButton.getTag(R.string.tag_name) as String?
                        var existing = false

                        if (record?.ADLAssessmentList == null && record != null) {
                            record!!.ADLAssessmentList = ArrayList<ResponsePTReAssessmentForm.ADLAssessmentList>()
                        }
                        if(record != null && record!!.ADLAssessmentList != null) {
                            for (opt: ResponsePTReAssessmentForm.ADLAssessmentList in record!!.ADLAssessmentList!!) {
                                // Entries are matched to this row by optionID through
                                // isStringSame.
                                if (CommonUtils.isStringSame(opt.optionID, options.optionID)) {

                                    if (opt.selectedValue == null) opt.selectedValue =
                                        ResponsePTReAssessmentForm.SelectedValue()
                                    opt.selectedValue!!.optionID = id
                                    opt.selectedValue!!.optionName = name

                                    existing = true
                                }
                            }
                        }

                        // An entry is added only when no existing entry has this row's optionID,
                        // so one row yields at most one new entry.
                        if (!existing) {
                            val adlItem = ResponsePTReAssessmentForm.ADLAssessmentList()
                            adlItem.optionID = options.optionID
                            adlItem.optionName = options.optionName

                            adlItem.selectedValue = ResponsePTReAssessmentForm.SelectedValue(id, name)

                            record?.ADLAssessmentList!!.add(adlItem)
                        }
                    }
                    rdoGroup?.invalidate()
                }
            }
        }
    }

    /**
     * Called from onViewCreated after init. Its body is empty.
     */
    fun handlePermission() {

    }

    /**
     * The keys under which newInstance stores arguments and onCreate reads them back.
     */
    companion object {

        val TAG: String = PTREAssessmentEntryFragment::class.java.simpleName
        const val PARAM_THE_RESIDENT = "PARAM_THE_RESIDENT"
        const val PARAM_RECORD = "PARAM_RECORD"

        const val PARAM_IS_DRAFT = "PARAM_IS_DRAFT"

        const val PARAM_FunctionalOptions = "PARAM_FunctionalOptions"
        const val PARAM_MobilityStatusOptions = "PARAM_MobilityStatusOptions"
        const val PARAM_SittingBalanceOptions = "PARAM_SittingBalanceOptions"
        const val PARAM_StandingBalanceOptions = "PARAM_StandingBalanceOptions"
        const val PARAM_ADLAssessmentOptions = "PARAM_ADLAssessmentOptions"

        /**
         * Every value goes into the arguments Bundle, which Android keeps when it recreates the
         * fragment. The record and lists must therefore be Serializable, and ArrayList is used so
         * that putSerializable accepts them.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            record: ResponsePTReAssessmentForm.Record?,
            isDraft: Boolean,

            FunctionalOptions: ArrayList<ResponsePTReAssessmentForm.ADLAssessmentOptions>?,
            MobilityStatusOptions : ArrayList<ResponsePTReAssessmentForm.Option>?,

            SittingBalanceOptions: ArrayList<ResponsePTReAssessmentForm.Option>?,
            StandingBalanceOptions: ArrayList<ResponsePTReAssessmentForm.Option>?,
            ADLAssessmentOptions: ArrayList<ResponsePTReAssessmentForm.ADLAssessmentOptions>?
            ) =

            PTREAssessmentEntryFragment().apply {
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
}
