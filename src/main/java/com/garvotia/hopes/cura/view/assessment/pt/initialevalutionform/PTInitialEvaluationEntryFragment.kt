/*
 * Fetches the evaluation form for the resident passed in the fragment's arguments, shows it as
 * text boxes, spinners, radio groups, check boxes and goal rows, and posts the edited values back
 * through ApiInterface. The onCreate method reads the resident and the cached user list. The
 * onViewCreated method wires the date buttons, the reviewer picker, paging and the close and save
 * buttons. The onStart method calls loadData, whose callback stores result and history and calls
 * bindData. Listeners write each coded pick straight into that shared history object, and saveData
 * later reads history, the option lists in result, the date buttons' calendar tags and the text
 * boxes to build the save request.
 */
package com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.FloatingActionButton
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
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTInitialEvaluationForm
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestPTInitialEvaluationForm
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSavePTInitialEvaluationForm
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen for one resident's evaluation form. The loaded result and history objects are the
 * fragment's working state: widgets are filled from them, edited back into them, and read from
 * them at save time.
 */
class PTInitialEvaluationEntryFragment : MobiFragment() {
    /**
     * Set from the arguments in onCreate. While it is null, neither onStart nor refreshFragment
     * loads anything, and the save button does nothing.
     */
    private var theResident: PatientProfile? = null

    /**
     * Form payload from the last successful load. It holds every option list, and saveData reads
     * the check-box selections from those lists rather than from history.
     */
    var result: ResponsePTInitialEvaluationForm.Result? = null
    /**
     * Saved answers from the last successful load, mutated in place by the spinner, radio,
     * "others" and ADL listeners. It stays null until a load succeeds; until then those listeners
     * record nothing, and saveData sends empty strings and empty lists for the coded fields.
     */
    var history: ResponsePTInitialEvaluationForm.history? = null

    /**
     * Candidate reviewers. This holds the same list object as MobiApplication.userList, or a fresh
     * empty list when that is null, so an empty list skips the reviewer picker entirely.
     */
    private var userList: ArrayList<User> = ArrayList()

    /**
     * These three arrays run parallel to userList: index i holds that user's display name, numeric
     * ID and ticked state. All three are rebuilt together by bindNextReviewBy.
     */
    var displayNames: Array<String?>? = null
    var userIds: IntArray? = null
    var checkedNames: BooleanArray? = null
    /**
     * Ticked reviewer IDs joined with ";", in userList order, for example "7;3". This string is
     * sent as nextReviewByUserIDs.
     */
    var selectedNextReviewByUserIDs: String? = null
    /**
     * Ticked reviewer names joined with ", ", for example "Ann, Cy". It is shown in the
     * nextReviewBy view; an empty value makes that view show "Select".
     */
    var selectedNextReviewByUserNames: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws when the fragment has no arguments. newInstance always sets a
        // Bundle, but the resident inside it may be null.
        requireArguments()?.let {
            theResident = it.getSerializable(PARAM_THE_RESIDENT) as PatientProfile?
        }
        // This is read once per fragment instance. A user list that arrives later in
        // MobiApplication is not picked up until the fragment is recreated.
        userList = MobiApplication.userList ?: ArrayList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pt_initial_evaluation_entry, container, false)
    }

    /**
     * The setup runs here rather than in onCreate because init and the binders locate widgets
     * through requireView, which needs the inflated layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init(view)
        handlePermission()
    }

    /**
     * The form loads on every start, not only the first one. Coming back to the fragment refetches
     * it and rebinds every widget with setText and fresh selections, so unsaved typing is replaced
     * by the server's copy.
     */
    override fun onStart() {
        super.onStart()
        theResident?.let {
            loadData(theResident!!.patientReferenceNo, true)
        }
    }

    fun init(v: View) {
        // The date layout must be bound before bindNextReviewBy. That method installs the period
        // spinner's adapter, and the spinner then reports its first item through the listener set
        // here. That listener reads the assessment date's calendar tag, which is only set by
        // bindAssessmentDateLayout.
        bindAssessmentDateLayout()

        // With no users, the reviewer picker is not wired. The period spinner then also gets no
        // adapter, so no next review date is calculated from a period.
        if (userList!!.size > 0) {
            bindNextReviewBy("")
        }


        FormHelper.bindPaging(v, requireContext())
        // Close simply delegates to the activity's back handling. Nothing is saved and no
        // confirmation is asked.
        requireView().findViewById<Button>(R.id.close)?.setOnClickListener { requireActivity().onBackPressed() }
        // A save starts only when a resident is present and isValidData agrees. The fields are
        // collected at the moment of the tap, not when they were edited.
        requireView().findViewById<Button>(R.id.save)?.setOnClickListener {
            theResident?.let {
                if (isValidData()) {
                    saveData(theResident!!.patientReferenceNo)
                }
            }
        }
    }

    /**
     * This is a public reload entry that repeats the onStart path. The progress indicator shown
     * here is shown again inside loadData and hidden in either network callback.
     */
    fun refreshFragment() {
        showProgressIndicator()
        theResident?.let {
            loadData(theResident!!.patientReferenceNo, true)
        }

    }

    //----------------------------------- Bind on Load ---------------------------------//
    fun bindAssessmentDateLayout() {
        // The assessment date starts as today. Its Calendar tag is the value the rest of the
        // fragment trusts; the button text is only the formatted display. The next-review
        // calculation and saveData both read the tag, never the text.
        requireView().findViewById<Button>(R.id.assessmentDate)?.let {
            it.setTag(R.string.tag_calendar, Calendar.getInstance())
            it.text = CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat())
            it.setOnClickListener {
                // The picker is handed the button itself. Its callback takes the Calendar from the
                // tag of the view passed to the listener and reformats the button text from it.
                // Changing this date does not recompute the next review date; only a new period
                // selection does.
                CommonUtils.showDatePicker(it.context, requireView().findViewById<Button>(R.id.assessmentDate), View.OnClickListener {
                    val date = it.getTag(R.string.tag_calendar) as Calendar
                    requireView().findViewById<Button>(R.id.assessmentDate).text = CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateFormat())
                }, true)
            }
        }
        // The next review date has no tag until a period yields a date or the button is first
        // tapped. If neither happens, saveData sends a null nextReviewDate.
        requireView().findViewById<Button>(R.id.nextReviewDate)?.let {
            it.setOnClickListener {
                // The tag is set to now only when no date is held yet, so a date calculated
                // earlier from the period spinner is kept, before the picker opens.
                if (it.getTag(R.string.tag_calendar) == null) it.setTag(R.string.tag_calendar, Calendar.getInstance())
                CommonUtils.showNextReviewDatePicker(requireContext(), requireView().findViewById<Button>(R.id.nextReviewDate))
            }
        }
        // Each period choice derives the next review date from the assessment date's Calendar and
        // the spinner item's text, via CalculationCalendar.calcNextReview. A null result leaves
        // any earlier date and text as they were. Android reports a selection only when it
        // changes, so choosing the same item again does not recalculate.
        requireView().findViewById<Spinner>(R.id.period).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val str = requireView().findViewById<Spinner>(R.id.period).selectedItem.toString()
                // This is a non-null cast. The tag was set to today in bindAssessmentDateLayout
                // before this listener could fire, and bindData only ever replaces it with another
                // Calendar.
                val date = requireView().findViewById<Button>(R.id.assessmentDate).getTag(R.string.tag_calendar) as Calendar
                val calendar = CalculationCalendar.calcNextReview(date, str)
                if (calendar != null) {
                    requireView().findViewById<Button>(R.id.nextReviewDate).setTag(R.string.tag_calendar, calendar)
                    requireView().findViewById<Button>(R.id.nextReviewDate).text = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat())
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

    }

    /**
     * Rebuilds the reviewer arrays from userList and then ticks the users whose IDs appear in the
     * ";"-separated selectedIds. For example, with selectedIds "3;7" and userIds [7,5,3],
     * checkedNames becomes [true,false,true] and the ID string becomes "7;3", following userList
     * order rather than input order. The init method passes "", so nothing starts ticked.
     */
    fun bindNextReviewBy(selectedIds: String) {
        // The selection strings are cleared first, so a rebuild with no preselection shows
        // "Select" rather than a stale list.
        selectedNextReviewByUserIDs = ""
        selectedNextReviewByUserNames = ""


        userIds = IntArray(userList!!.size)
        displayNames = arrayOfNulls(userList!!.size)
        checkedNames = BooleanArray(userList!!.size)
        for (i in userList!!.indices) {
            // Both values are read from the user's mapUser by key and cast to String?. Kotlin
            // turns a null name into the text "null" when it is concatenated onto "".
            val userid = userList!![i].mapUser["UserID"] as String?
            val userDisplayName = userList!![i].mapUser["UserDisplayName"] as String?
            userIds!![i] = CommonUtils.convertInteger(userid)
            displayNames!![i] = "" + userDisplayName
            checkedNames!![i] = false
        }

        // Blank or whitespace-only input skips the matching, leaving every box unticked and the
        // strings empty.
        if (!Strings.isEmptyOrWhitespace(selectedIds)) {
            try {
                // Each piece is converted with CommonUtils.convertInteger and compared with every
                // user ID. The loops do not stop at the first match, so a repeated ID simply ticks
                // the same box again.
                val array_selected_user_ids = selectedIds.split(";".toRegex()).toTypedArray()

                for (i in userIds!!.indices) {
                    for (selected_user_id in array_selected_user_ids) {
                        val user_id = CommonUtils.convertInteger(selected_user_id)
                        if (user_id == userIds!![i]) {
                            checkedNames!![i] = true
                        }
                    }
                }

                // The joined strings are rebuilt only when there was a preselection. An exception
                // during matching is logged, and the boxes ticked so far are kept.
                bindSelectedNextReviewUsers()
            } catch (err: Exception) {
                Log.d(TAG, err.message, err)
            }
        }

        // The period spinner's entries come from the next_review_type array. The item text itself
        // is what calcNextReview receives, so those strings and that calculation must agree.
        val list = resources.getStringArray(R.array.next_review_type)
        val adapter = ArrayAdapter(context!!, R.layout.spinner_item_small, list)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.period).adapter = adapter

        // The dialog is given checkedNames itself, and each tick writes into it at once. Cancel
        // therefore leaves those ticks in the array and they show next time. However, the ID and
        // name strings that saveData and the label use are rebuilt only by Select.
        requireView().findViewById<TextView>(R.id.nextReviewBy).setOnClickListener {
            val builder = AlertDialog.Builder(context!!)
            builder.setMultiChoiceItems(displayNames, checkedNames) { dialog, which, isChecked ->
                checkedNames!![which] = isChecked
            }
            builder.setCancelable(true)
            builder.setPositiveButton("Select") { dialog, which ->
                bindSelectedNextReviewUsers()
                dialog.dismiss()
            }
            builder.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }
            val dialog = builder.create()
            dialog.show()
        }

        // This shows "Select" or the joined names right after the rebuild, since the strings may
        // have just been reset.
        displayNextReviewByNames()
    }

    /**
     * Joins the ticked entries in array order, writing ";" after each ID and ", " after each name.
     * For example, ticks [true,false,true] with IDs [7,5,3] give "7;3;" before the trailing
     * separator is handed to CommonUtils.removeLastString. The names follow the same path with ",
     * ".
     */
    fun bindSelectedNextReviewUsers() {
        val strings = StringBuilder()
        val stringsDisplayNames = StringBuilder()
        for (i in checkedNames!!.indices) {
            if (checkedNames!![i]) {
                strings.append(userIds!![i]).append(";")
                stringsDisplayNames.append(displayNames!![i]).append(", ")
            }
        }
        // When nothing is ticked, both strings become empty. This makes the label fall back to
        // "Select" and sends an empty reviewer list on save.
        if (strings.length > 0) {
            selectedNextReviewByUserIDs = CommonUtils.removeLastString(strings.toString(), ";")
            selectedNextReviewByUserNames = CommonUtils.removeLastString(stringsDisplayNames.toString(), ", ")
        } else {
            selectedNextReviewByUserIDs = ""
            selectedNextReviewByUserNames = ""
        }
        displayNextReviewByNames()
    }

    fun displayNextReviewByNames() {
        // Any exception raised while setting the label is logged and swallowed, so a label problem
        // never interrupts binding or selection.
        try {
            if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserNames)) {
                requireView().findViewById<TextView>(R.id.nextReviewBy).text = "Select"
            } else {
                requireView().findViewById<TextView>(R.id.nextReviewBy).text = CommonUtils.removeLastString(selectedNextReviewByUserNames, ", ")
                requireView().findViewById<TextView>(R.id.nextReviewBy).text = CommonUtils.removeLastString(selectedNextReviewByUserNames, ",")
            }
        } catch (err: Exception) {
            Log.d(TAG, err.message, err)
        }

    }

    //----------------------------------- API Service ----------------------------------//
    private fun loadData(patientReferenceNo: String, forceLoad: Boolean) {
        // The indicator is hidden in both onResponse and onFailure, so every finished request
        // clears it whatever the outcome.
        showProgressIndicator()
        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        // The request carries the context and the resident's reference number. The forceLoad
        // argument does not change what is sent.
        val call = apiService?.getPTInitialEvaluationForm(RequestPTInitialEvaluationForm(requireContext(), patientReferenceNo))

        // The request runs asynchronously through Retrofit, and on Android its callbacks arrive on
        // the main thread, which is why they can touch views directly.
        call!!.enqueue(object : Callback<ResponsePTInitialEvaluationForm?> {
            override fun onResponse(call: Call<ResponsePTInitialEvaluationForm?>, response: Response<ResponsePTInitialEvaluationForm?>) {
                hideProgressIndicator()
                val status: Boolean
                val commonResponseT = response.body()
                // Success needs a body, a status object and a true success flag. A refused or
                // empty reply only hides the indicator and leaves the current form as it is, with
                // no message.
                status = commonResponseT != null && commonResponseT.status != null && commonResponseT.status!!.success
                if (status) {
                    val result = response.body()?.result
                    if (result != null) {
                        // History is stored in the field before binding. The same object is then
                        // passed to every binder, so the listeners and saveData all share one
                        // instance.
                        history = result.history
                        bindData(result, history)
                    }
                }
            }

            override fun onFailure(call: Call<ResponsePTInitialEvaluationForm?>, t: Throwable) {
                hideProgressIndicator()
            }
        })
    }

    private fun bindData(result: ResponsePTInitialEvaluationForm.Result?, history: ResponsePTInitialEvaluationForm.history?) {
        // Nothing is bound when result is null. Otherwise result replaces the field that saveData
        // reads the check-box selections from.
        result?.let {
            this.result = result
            history?.let {
                val clientDateString = history.assessmentDate
                // The assessment date is replaced only when history has a date string. A string
                // that converts to null falls back to today, so the tag is never left as null.
                if (clientDateString != null) {
                    var date = CommonUtils.convertServertoClient(clientDateString)
                    if (date == null) date = Calendar.getInstance()
                    requireView().findViewById<Button>(R.id.assessmentDate)?.setTag(R.string.tag_calendar, date)
                    requireView().findViewById<Button>(R.id.assessmentDate)?.text = CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateFormat())
                }
            }

            // The binders run in a fixed order, and each of them tolerates a null history. In that
            // case text boxes receive CommonUtils.convertString(null) and the selections start
            // without preselected IDs.
            bindTextBoxes(history)
            bindSpinners(result, history)
            bindRadioButtons(result, history)
            bindCheckBoxes(result, history)
            // The goal rows are built by FormHelper around the history object. saveData sends
            // history's shortTermGoals and longTermGoals, so goal edits reach the request only
            // through that object.
            FormHelper.bindShortTermGoals(layoutInflater, requireView().findViewById<LinearLayout>(R.id.dynamicLayoutShortTerm), requireView().findViewById<FloatingActionButton>(R.id.addShortTerm), history)
            FormHelper.bindLongTermGoals(layoutInflater, requireView().findViewById<LinearLayout>(R.id.dynamicLayoutLongTerm), requireView().findViewById<FloatingActionButton>(R.id.addLongTerm), history)
        }
    }

    fun bindTextBoxes(history: ResponsePTInitialEvaluationForm.history?) {
        // Text boxes get no listeners. saveData reads their current text directly, so only the
        // coded picks go through history.
        requireView().findViewById<EditText>(R.id.edtDiagnosis)?.let {
            it.setText(CommonUtils.convertString(history?.diagnosis))
        }
        requireView().findViewById<EditText>(R.id.edtInvestigations)?.let {
            it.setText(CommonUtils.convertString(history?.investigations))
        }
        requireView().findViewById<EditText>(R.id.edtPastMedicalHistory)?.let {
            it.setText(CommonUtils.convertString(history?.pastMedicalHistory))
        }
        requireView().findViewById<EditText>(R.id.edtAmbulatoryStatus)?.let {
            it.setText(CommonUtils.convertString(history?.ambulatoryStatus))
        }
        requireView().findViewById<EditText>(R.id.edtSocialPrimaryCaregiver)?.let {
            it.setText(CommonUtils.convertString(history?.primaryCaregiver))
        }
        requireView().findViewById<EditText>(R.id.edtOccupationOthers)?.let {
            it.setText(CommonUtils.convertString(history?.occupationOthers))
        }
        requireView().findViewById<EditText>(R.id.edtChiefComplaints)?.let {
            it.setText(CommonUtils.convertString(history?.chiefComplaints))
        }
        requireView().findViewById<EditText>(R.id.edtDeepTendonReflex)?.let {
            it.setText(CommonUtils.convertString(history?.deepTendonReflex))
        }
        requireView().findViewById<EditText>(R.id.edtTightness)?.let {
            it.setText(CommonUtils.convertString(history?.tightness))
        }
        requireView().findViewById<EditText>(R.id.edtROM)?.let {
            it.setText(CommonUtils.convertString(history?.rom))
        }
        requireView().findViewById<EditText>(R.id.edtMMT)?.let {
            it.setText(CommonUtils.convertString(history?.mmt))
        }
        requireView().findViewById<EditText>(R.id.edtMobilityStatusOthers)?.let {
            it.setText(CommonUtils.convertString(history?.mobilityStatusOthers))
        }
        requireView().findViewById<EditText>(R.id.edtAdditionalInfo)?.let {
            it.setText(CommonUtils.convertString(history?.additionalInfo))
        }
        requireView().findViewById<EditText>(R.id.edtRehabPotential)?.let {
            it.setText(CommonUtils.convertString(history?.potential))
        }
        requireView().findViewById<EditText>(R.id.edtAdditionalInfo)?.let {
            it.setText(CommonUtils.convertString(history?.additionalInfo))
        }
    }

    fun bindSpinners(result: ResponsePTInitialEvaluationForm.Result, history: ResponsePTInitialEvaluationForm.history?) {
        // Every spinner follows one pattern: build it from an option list with history's stored ID
        // preselected, then map the chosen position to the option at that index. For example,
        // position 2 stores options[2].optionID into history. getOrNull gives null for an
        // out-of-range position, and with a null history the pick is dropped.
        var options = result.occupationOptions
        FormHelper.buildSpinner(requireContext(), options, requireView().findViewById<Spinner>(R.id.spinnerOccupation), if (history != null) history!!.occupationID else null)
        // The listener is set after the adapter. Android still reports the initial selection once
        // the spinner lays out, so history receives the shown option's ID even if the user never
        // touches the spinner.
        requireView().findViewById<Spinner>(R.id.spinnerOccupation).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                history?.occupationID = result.occupationOptions?.getOrNull(position)?.optionID
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Left and right grip read the same gripOptions list but write separate fields in history.
        options = result.gripOptions
        FormHelper.buildSpinner(requireContext(), options, requireView().findViewById<Spinner>(R.id.spinnerGripLeft), if (history != null) history!!.gripStrengthLeftID else null)
        requireView().findViewById<Spinner>(R.id.spinnerGripLeft).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                history?.gripStrengthLeftID = result.gripOptions?.getOrNull(position)?.optionID
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        options = result.gripOptions
        FormHelper.buildSpinner(requireContext(), options, requireView().findViewById<Spinner>(R.id.spinnerGripRight), if (history != null) history!!.gripStrengthRightID else null)
        requireView().findViewById<Spinner>(R.id.spinnerGripRight).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                history?.gripStrengthRightID = result.gripOptions?.getOrNull(position)?.optionID
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Both release-ability spinners share abilityOptions in the same way; only the history
        // field that each one writes differs.
        options = result.abilityOptions
        FormHelper.buildSpinner(requireContext(), options, requireView().findViewById<Spinner>(R.id.spinnerAbilityLeft), if (history != null) history!!.abilityToReleaseLeftID else null)
        requireView().findViewById<Spinner>(R.id.spinnerAbilityLeft).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                history?.abilityToReleaseLeftID = result.abilityOptions?.getOrNull(position)?.optionID
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        options = result.abilityOptions
        FormHelper.buildSpinner(requireContext(), options, requireView().findViewById<Spinner>(R.id.spinnerAbilityRight), if (history != null) history!!.abilityToReleaseRightID else null)
        requireView().findViewById<Spinner>(R.id.spinnerAbilityRight).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                history?.abilityToReleaseRightID = result.abilityOptions?.getOrNull(position)?.optionID
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        options = result.balanceSittingStaticOptions
        FormHelper.buildSpinner(requireContext(), options, requireView().findViewById<Spinner>(R.id.spinnerBalanceSittingStatic), if (history != null) history!!.balanceSittingStaticID else null)
        requireView().findViewById<Spinner>(R.id.spinnerBalanceSittingStatic).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                history?.balanceSittingStaticID = result.balanceSittingStaticOptions?.getOrNull(position)?.optionID
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        options = result.balanceSittingDynamicOptions
        FormHelper.buildSpinner(requireContext(), options, requireView().findViewById<Spinner>(R.id.spinnerBalanceSittingDynamic), if (history != null) history!!.balanceSittingDynamicID else null)
        requireView().findViewById<Spinner>(R.id.spinnerBalanceSittingDynamic).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                history?.balanceSittingDynamicID = result.balanceSittingDynamicOptions?.getOrNull(position)?.optionID
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        options = result.balanceStandingStaticOptions
        FormHelper.buildSpinner(requireContext(), options, requireView().findViewById<Spinner>(R.id.spinnerBalanceStandingStatic), if (history != null) history!!.balanceStandingStaticID else null)
        requireView().findViewById<Spinner>(R.id.spinnerBalanceStandingStatic).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                history?.balanceStandingStaticID = result.balanceStandingStaticOptions?.getOrNull(position)?.optionID
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        options = result.balanceStandingDynamicOptions
        FormHelper.buildSpinner(requireContext(), options, requireView().findViewById<Spinner>(R.id.spinnerBalanceStandingDynamic), if (history != null) history!!.balanceStandingDynamicID else null)
        requireView().findViewById<Spinner>(R.id.spinnerBalanceStandingDynamic).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                history?.balanceStandingDynamicID = result.balanceStandingDynamicOptions?.getOrNull(position)?.optionID
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        options = result.mobilityStatusOptions
        FormHelper.buildSpinner(requireContext(), options, requireView().findViewById<Spinner>(R.id.spinnerMobilityStatus), if (history != null) history!!.mobilityStatusID else null)
        requireView().findViewById<Spinner>(R.id.spinnerMobilityStatus).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                history?.mobilityStatusID = result.mobilityStatusOptions?.getOrNull(position)?.optionID
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

    }

    fun bindRadioButtons(result: ResponsePTInitialEvaluationForm.Result, history: ResponsePTInitialEvaluationForm.history?) {
        var options = result.hemineglectOptions
        // Each radio group is built with history's stored ID checked. Its listener then reads the
        // option ID from the checked button's tag_id tag and stores it in history through
        // CommonUtils.convertString.
        FormHelper.buildRadioButton(requireContext(), options, requireView().findViewById<RadioGroup>(R.id.rdoGroupHemineglect), if (history != null) history!!.hemineglectID else null)
        requireView().findViewById<RadioGroup>(R.id.rdoGroupHemineglect).setOnCheckedChangeListener { group, checkedId ->
            val button = group.findViewById<RadioButton>(checkedId)
            button?.let { rdo ->
                val optionID = rdo.getTag(R.string.tag_id) as String?
                history?.let { hist ->
                    hist.hemineglectID = CommonUtils.convertString(optionID)
                }
            }
        }

        options = result.toneOptions
        FormHelper.buildRadioButton(requireContext(), options, requireView().findViewById<RadioGroup>(R.id.rdoGroupTone), if (history != null) history!!.toneID else null)
        requireView().findViewById<RadioGroup>(R.id.rdoGroupTone).setOnCheckedChangeListener { group, checkedId ->
            val button = group.findViewById<RadioButton>(checkedId)
            button?.let { rdo ->
                val optionID = rdo.getTag(R.string.tag_id) as String?
                history?.let { hist ->
                    hist.toneID = CommonUtils.convertString(optionID)
                }
            }
        }

        options = result.toleranceSittingOptions
        FormHelper.buildRadioButton(requireContext(), options, requireView().findViewById<RadioGroup>(R.id.rdoGroupToleranceSitting), if (history != null) history!!.toleranceSittingID else null)
        requireView().findViewById<RadioGroup>(R.id.rdoGroupToleranceSitting).setOnCheckedChangeListener { group, checkedId ->
            val button = group.findViewById<RadioButton>(checkedId)
            button?.let { rdo ->
                val optionID = rdo.getTag(R.string.tag_id) as String?
                history?.let { hist ->
                    hist.toleranceSittingID = CommonUtils.convertString(optionID)
                }
            }
        }

        // The option list field is spelled toleranceStandingOtions and is used under that name.
        options = result.toleranceStandingOtions
        FormHelper.buildRadioButton(requireContext(), options, requireView().findViewById<RadioGroup>(R.id.rdoGroupToleranceStanding), if (history != null) history!!.toleranceStandingID else null)
        requireView().findViewById<RadioGroup>(R.id.rdoGroupToleranceStanding).setOnCheckedChangeListener { group, checkedId ->
            val button = group.findViewById<RadioButton>(checkedId)
            button?.let { rdo ->
                val optionID = rdo.getTag(R.string.tag_id) as String?
                history?.let { hist ->
                    hist.toleranceStandingID = CommonUtils.convertString(optionID)
                }
            }
        }

        options = result.gaitPatternOptions
        FormHelper.buildRadioButton(requireContext(), options, requireView().findViewById<RadioGroup>(R.id.rdoGroupGaitPattern), if (history != null) history!!.patternID else null)
        requireView().findViewById<RadioGroup>(R.id.rdoGroupGaitPattern).setOnCheckedChangeListener { group, checkedId ->
            val button = group.findViewById<RadioButton>(checkedId)
            button?.let { rdo ->
                val optionID = rdo.getTag(R.string.tag_id) as String?
                history?.let { hist ->
                    hist.patternID = CommonUtils.convertString(optionID)
                }
            }
        }

        // The gait-pattern "others" row is inflated with no parent. The container is emptied
        // before the row is added, so a reload does not stack a second row.
        val view = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_others, null)
        if (requireView()!!.findViewById<LinearLayout>(R.id.dynamicLayoutPattern) != null) (requireView().findViewById(R.id.dynamicLayoutPattern) as LinearLayout).removeAllViews()
        requireView()!!.findViewById<LinearLayout>(R.id.dynamicLayoutPattern).addView(view)

        val editTextOthers: EditText = view.findViewById<EditText>(R.id.others)
        editTextOthers?.setHint(R.string.other)
        editTextOthers.setText(CommonUtils.convertString(history?.patternOthers))
        // Each text change is written into history.patternOthers, which is the value saveData
        // sends, rather than reading this box at save time.
        FormHelper.bindEditTextListener(editTextOthers, object : FormHelper.EditTextCallBack {
            override fun onTextChanged(text: String?) {
                history?.patternOthers = text
            }
        })


        options = result.gaitAssistanceOptions
        FormHelper.buildRadioButton(requireContext(), options, requireView().findViewById<RadioGroup>(R.id.rdoGroupGaitAssistant), if (history != null) history!!.assistanceID else null)
        requireView().findViewById<RadioGroup>(R.id.rdoGroupGaitAssistant).setOnCheckedChangeListener { group, checkedId ->
            val button = group.findViewById<RadioButton>(checkedId)
            button?.let { rdo ->
                val optionID = rdo.getTag(R.string.tag_id) as String?
                history?.let { hist ->
                    hist.assistanceID = CommonUtils.convertString(optionID)
                }
            }
        }


        // One degree row is built for each ADL option, after the container is emptied, so
        // rebinding replaces rows instead of adding to them.
        if (requireView()!!.findViewById<LinearLayout>(R.id.dynamicLayoutDegree) != null) (requireView().findViewById(R.id.dynamicLayoutDegree) as LinearLayout).removeAllViews()
        val list: ArrayList<ResponsePTInitialEvaluationForm.ADLOption>? = result.ADLAssessmentOptions
        if (list != null) for (option1 in list) {

            val itemView = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_degree, null)
            requireView()?.findViewById<LinearLayout>(R.id.dynamicLayoutDegree)?.addView(itemView)
            val textTitle: TextView? = itemView?.findViewById(androidx.media.R.id.title)
            val rdoGroupDegree: RadioGroup? = itemView?.findViewById(R.id.rdoGroupDegree)

            textTitle?.setText(CommonUtils.convertString(option1.optionName))
            // Preselection comes from FormHelper.getLatestADLAssessmentHistory for this option's
            // ID. When no history entry is found it is "", which checks nothing.
            val listBuff: ResponsePTInitialEvaluationForm.ADLAssessmentHistory? = FormHelper.getLatestADLAssessmentHistory(option1.optionID, history?.ADLAssessmentList)
            var optionID: String = ""
            listBuff?.let { optionID = listBuff.optionID ?: "" }
            FormHelper.buildADLAssessmentRadioButton(requireContext(), option1.options, rdoGroupDegree, optionID)
            // Selecting a degree updates every history entry whose optionID matches this row's
            // option; the loop does not stop at the first one. If there is no match, a new entry
            // is appended. For example, with entries only for option "4", a pick in row "9" adds a
            // new entry, while a pick in row "4" overwrites that entry's selectedValueOptionID.
            rdoGroupDegree?.setOnCheckedChangeListener { group, checkedId ->
                val button = group.findViewById<RadioButton>(checkedId)
                button?.let { rdo ->
                    val optionID = rdo.getTag(R.string.tag_id) as String?
                    // Update the existing entry for this option or add a new one
                    var isExisting = false
                    history?.let {
                        // A missing list is created first, so the first pick on a form with no
                        // saved ADL answers still has somewhere to go.
                        if (it.ADLAssessmentList == null) it.ADLAssessmentList = ArrayList()
                        it.ADLAssessmentList?.let { list1 ->
                            for (selectedOption in list1) {
                                if (CommonUtils.isStringSame(selectedOption.optionID, option1.optionID)) {
                                    selectedOption.optionID = option1.optionID
                                    selectedOption.optionName = option1.optionName
                                    selectedOption.selectedValueOptionID = optionID
                                    isExisting = true
                                }
                            }
                        }
                    }
                    if (!isExisting) {
                        history?.let {
                            it.ADLAssessmentList?.let { list1 ->
                                val finalResponse: ResponsePTInitialEvaluationForm.ADLAssessmentList = ResponsePTInitialEvaluationForm.ADLAssessmentList()
                                finalResponse.optionID = option1.optionID
                                finalResponse.optionName = option1.optionName
                                finalResponse.selectedValueOptionID = optionID
                                list1.add(finalResponse)
                            }
                        }
                    }
                }
                // The group is asked to redraw after each change, whether or not the selection was
                // recorded.
                rdoGroupDegree?.invalidate()
            }
        }

    }

    /**
     * Each block binds check boxes from one option list together with history's saved list, and
     * some blocks also append an "others" text row. saveData reads the ticked options back through
     * FormHelper.getSelectedOptionsList on these same result lists, not from history.
     */
    fun bindCheckBoxes(result: ResponsePTInitialEvaluationForm.Result, history: ResponsePTInitialEvaluationForm.history?) {

        var options = result.spokenLanguageOptions
        var layout = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSpokenLanguage)
        FormHelper.bindCheckBox(layoutInflater, options, layout, history?.spokenLanguageList)
        val view1 = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_others, null)
        // The "others" row is added after the boxes, so it sits at the end of the spoken-language
        // group.
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSpokenLanguage).addView(view1)

        val editTextOthers1: EditText = view1.findViewById<EditText>(R.id.others)
        editTextOthers1?.setHint(R.string.other)
        editTextOthers1?.setText(CommonUtils.convertString(history?.spokenLanguageOthers))
        // As with gait pattern, the typed text lives in history.spokenLanguageOthers and is only
        // sent from there.
        FormHelper.bindEditTextListener(editTextOthers1, object : FormHelper.EditTextCallBack {
            override fun onTextChanged(text: String?) {
                history?.spokenLanguageOthers = text
            }
        })



        options = result.mentalStatusOptions
        layout = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutMentalStatus)
        FormHelper.bindCheckBox(layoutInflater, options, layout, history?.mentalStatusList)

        options = result.orientationOptions
        layout = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutOrientation)
        FormHelper.bindCheckBox(layoutInflater, options, layout, history?.orientationList)

        options = result.cardiopulmonaryOptions
        layout = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutCardiopulmonary)
        FormHelper.bindCheckBox(layoutInflater, options, layout, history?.cardiopulmonaryStatusList)

        options = result.speechOptions
        layout = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSpeech)
        FormHelper.bindCheckBox(layoutInflater, options, layout, history?.speechList)

        val view2 = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_others, null)
        // The speech block gets its own "others" row, whose text is kept in history.speechOthers.
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSpeech).addView(view2)

        val editTextOthers2: EditText = view2.findViewById<EditText>(R.id.others)
        editTextOthers2?.setHint(R.string.other)
        editTextOthers2?.setText(CommonUtils.convertString(history?.speechOthers))
        FormHelper.bindEditTextListener(editTextOthers2, object : FormHelper.EditTextCallBack {
            override fun onTextChanged(text: String?) {
                history?.speechOthers = text
            }
        })


        options = result.palpationOptions
        layout = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutPalpation)
        FormHelper.bindCheckBox(layoutInflater, options, layout, history?.palpationList)
        val view3 = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_others, null)
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutPalpation).addView(view3)
        val editTextOthers3: EditText = view3.findViewById<EditText>(R.id.others)
        // The palpation free-text row uses a location and grade hint, and its text is saved as
        // locationAndGrade rather than an "others" field.
        editTextOthers3?.setHint(R.string.location_grade)
        editTextOthers3?.setText(CommonUtils.convertString(history?.locationAndGrade))
        FormHelper.bindEditTextListener(editTextOthers3, object : FormHelper.EditTextCallBack {
            override fun onTextChanged(text: String?) {
                history?.locationAndGrade = text
            }
        })


        options = result.gaitAidOptions
        layout = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutAid)
        FormHelper.bindCheckBox(layoutInflater, options, layout, history?.aidList)
        // The gait aid block ends with its own "others" row, whose text lives in
        // history.aidOthers.
        val view4 = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_others, null)
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutAid).addView(view4)
        val editTextOthers4: EditText = view4.findViewById<EditText>(R.id.others)
        editTextOthers4?.setHint(R.string.other)
        editTextOthers4?.setText(CommonUtils.convertString(history?.aidOthers))
        FormHelper.bindEditTextListener(editTextOthers4, object : FormHelper.EditTextCallBack {
            override fun onTextChanged(text: String?) {
                history?.aidOthers = text
            }
        })


        // The intervention type block has no free-text row; only its ticked options are sent.
        options = result.interventionTypeOptions
        layout = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutInterventionType)
        FormHelper.bindCheckBox(layoutInflater, options, layout, history?.interventionType)
    }


    /**
     * Builds the request from four sources. Dates come from the date buttons' Calendar tags, free
     * text is read from the EditTexts, and coded single picks and the ADL and goal lists come from
     * history. Multi-select answers come from the option lists in result. Missing history values
     * become "" or an empty list.
     */
    fun saveData(patientReferenceNo: String) {
        val request = RequestSavePTInitialEvaluationForm(requireContext(), patientReferenceNo)

        // This cast assumes the assessment tag exists, which bindAssessmentDateLayout guarantees
        // once the view is set up.
        var date = requireView().findViewById<Button>(R.id.assessmentDate).getTag(R.string.tag_calendar) as Calendar
        request.assessmentDate = CommonUtils.convertClienttoServer(date)

        request.nextReviewByUserIDs = selectedNextReviewByUserIDs
        // The cast here is nullable, so a next review date that was never calculated or picked is
        // sent as null.
        val nextReviewCalendar = requireView().findViewById<Button>(R.id.nextReviewDate).getTag(R.string.tag_calendar) as Calendar?
        request.nextReviewDate = nextReviewCalendar?.let { CommonUtils.convertClienttoServer(it) }

        request.diagnosis = requireView().findViewById<EditText>(R.id.edtDiagnosis)?.text.toString()
        request.investigations = requireView().findViewById<EditText>(R.id.edtInvestigations)?.text.toString()
        request.pastMedicalHistory = requireView().findViewById<EditText>(R.id.edtPastMedicalHistory)?.text.toString()
        request.ambulatoryStatus = requireView().findViewById<EditText>(R.id.edtAmbulatoryStatus)?.text.toString()
        request.primaryCaregiver = requireView().findViewById<EditText>(R.id.edtSocialPrimaryCaregiver)?.text.toString()
        // Occupation is taken from history, as written by the spinner listener, rather than from
        // the spinner itself.
        request.occupationID = history?.occupationID ?: ""
        request.occupationOthers = requireView().findViewById<EditText>(R.id.edtOccupationOthers)?.text.toString()
        request.chiefComplaints= requireView().findViewById<EditText>(R.id.edtChiefComplaints)?.text.toString()
        request.hemineglectID = history?.hemineglectID ?: ""
        // Check-box answers are taken from result's option lists at the moment of saving.
        request.spokenLanguageList = FormHelper.getSelectedOptionsList(result?.spokenLanguageOptions)
        request.spokenLanguageOthers = history?.spokenLanguageOthers ?: ""
        request.mentalStatusList = FormHelper.getSelectedOptionsList(result?.mentalStatusOptions)
        request.orientationList = FormHelper.getSelectedOptionsList(result?.orientationOptions)
        request.speechList = FormHelper.getSelectedOptionsList(result?.speechOptions)
        request.speechOthers = history?.speechOthers ?: ""
        request.cardiopulmonaryStatusList = FormHelper.getSelectedOptionsList(result?.cardiopulmonaryOptions)
        request.palpationList = FormHelper.getSelectedOptionsList(result?.palpationOptions)
        request.locationAndGrade = history?.locationAndGrade ?: ""
        request.toneID = history?.toneID ?: ""
        request.deepTendonReflex = requireView().findViewById<EditText>(R.id.edtDeepTendonReflex)?.text.toString()
        request.tightness = requireView().findViewById<EditText>(R.id.edtTightness)?.text.toString()
        request.rom = requireView().findViewById<EditText>(R.id.edtROM)?.text.toString()
        request.mmt = requireView().findViewById<EditText>(R.id.edtMMT)?.text.toString()
        request.gripStrengthRightID = history?.gripStrengthRightID ?: ""
        request.gripStrengthLeftID = history?.gripStrengthLeftID ?: ""
        request.abilityToReleaseRightID = history?.abilityToReleaseRightID ?: ""
        request.abilityToReleaseLeftID = history?.abilityToReleaseLeftID ?: ""
        // The request field is spelled balanceSittingStaicsID and is filled under that name.
        request.balanceSittingStaicsID= history?.balanceSittingStaticID ?: ""
        request.balanceSittingDynamicID= history?.balanceSittingDynamicID ?: ""
        request.balanceStandingStaticID= history?.balanceStandingStaticID ?: ""
        request.balanceStandingDynamicID= history?.balanceStandingDynamicID ?: ""
        request.toleranceSittingID= history?.toleranceSittingID ?: ""
        request.toleranceStandingID= history?.toleranceStandingID ?: ""
        request.patternID= history?.patternID ?: ""
        request.patternOthers= history?.patternOthers ?: ""
        request.assistanceID= history?.assistanceID ?: ""
        request.aidList= FormHelper.getSelectedOptionsList(result?.gaitAidOptions)
        request.aidOthers= history?.aidOthers ?: ""
        request.mobilityStatusID= history?.mobilityStatusID ?: ""
        request.mobilityStatusOthers= requireView().findViewById<EditText>(R.id.edtMobilityStatusOthers)?.text.toString()
        // The ADL list is sent exactly as the degree listeners left it, including entries appended
        // during this session.
        request.ADLAssessmentList= history?.ADLAssessmentList ?: ArrayList()
        request.additionalInfo= requireView().findViewById<EditText>(R.id.edtAdditionalInfo)?.text.toString()
        request.potential= requireView().findViewById<EditText>(R.id.edtRehabPotential)?.text.toString()
        request.interventionType= FormHelper.getSelectedOptionsList(result?.interventionTypeOptions)
        request.shortTermGoals= history?.shortTermGoals ?: ArrayList()
        request.longTermGoals= history?.longTermGoals ?: ArrayList()

        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call = apiService?.savePTInitialEvaluationForm(request)

        // The save runs asynchronously. The fragment does not wait for it, and only a toast
        // reports the outcome.
        call!!.enqueue(object : Callback<CommonResponseSaveForm?> {
            override fun onResponse(call: Call<CommonResponseSaveForm?>, response: Response<CommonResponseSaveForm?>) {
                hideProgressIndicator()
                val status: Boolean
                val commonResponseT = response.body()
                status = commonResponseT != null && commonResponseT.status != null && commonResponseT.status!!.success
                // The saved toast appears only when the body reports success and result is greater
                // than zero; a refused or failed save says so. The form is not reloaded after
                // saving.
                if (status) {
                    val saveCount = response.body()?.result
                    if (saveCount!! > 0) {
                        AppUtils.showToastTransactionStatusMessage(activity, "Saved Successfully.")
                    }
                } else {
                    AppUtils.showToastTransactionStatusMessage(activity, "Save failed.")
                }
            }

            // A network or parsing failure shows the same "Save failed." message as a save the
            // server refuses.
            override fun onFailure(call: Call<CommonResponseSaveForm?>, t: Throwable) {
                hideProgressIndicator()
                AppUtils.showToastTransactionStatusMessage(activity, "Save failed.")
            }
        })
    }

    fun handlePermission() {
    }

    companion object {
        /**
         * TAG labels this fragment's log lines, and PARAM_THE_RESIDENT is the argument key that
         * newInstance writes and onCreate reads.
         */
        val TAG = "PTInitialEvaluationEntryFragment"
        val PARAM_THE_RESIDENT = "PARAM_THE_RESIDENT"

        /**
         * Stores the resident as a Serializable under PARAM_THE_RESIDENT. Passing null is accepted
         * and gives a form that neither loads nor saves.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?) =
                PTInitialEvaluationEntryFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable(PARAM_THE_RESIDENT, theResident)
                    }
                }
    }

    //------------------------------------ Validation -----------------------------------//
    fun isValidData(): Boolean {
        // The result is always true, so the only condition on a save is a non-null resident.
        return true
    }
}
