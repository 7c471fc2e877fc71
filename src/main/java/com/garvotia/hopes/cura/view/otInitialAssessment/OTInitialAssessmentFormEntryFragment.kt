/*
 * Shows an occupational-therapy initial-assessment form for one resident and lets the user save it
 * to the server as a final record or as a draft. onCreate reads the resident, the ADL questions,
 * the orientation, attention and comprehension options and an optional saved record from the
 * arguments, and routes that record into either history or draft. onViewCreated wires the buttons,
 * builds the option widgets from the lists, and then lays the history or draft values over them,
 * so the build must come before the overlay. Listeners and the goal dialogs collect the user's
 * choices in the selected* and goal lists, which saveForm merges with the text fields into one
 * request sent by Retrofit.
 */
package com.garvotia.hopes.cura.view.otInitialAssessment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetComprehension
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormADLList
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.LongTermGoal
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.ShortTermGoal
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.Options
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSaveOTInitialAssessmentForm.SelectedADLAssessment
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddLongTermGoal
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddShortTermGoal
import java.util.ArrayList
import android.widget.EditText
import android.widget.Toast
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.common.base.Strings
import com.garvotia.hopes.cura.utils.CommonUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSaveOTInitialAssessmentForm
import java.util.Calendar
import android.widget.CheckBox
import android.util.Log
import com.google.gson.Gson
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseSaveOTInitialAssessmentForm
import com.garvotia.hopes.cura.utils.AppUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OTInitialAssessmentFormEntryFragment : MobiFragment(), DialogAddShortTermGoal.DialogAddShortTermGoalListener, DialogAddLongTermGoal.DialogAddLongTermGoalListener {

    /**
     * The resident whose assessment this is. saveForm reads its patientReferenceNo through !!, so
     * a null resident makes saving throw.
     */
    var theResident: PatientProfile? = null
    /**
     * ADL questions taken from EXTRA_ARGUMENT1. Each row builder reads options 0 through 4 of a
     * question, so every question needs at least five options, and only the first five are shown.
     */
    var AssessmentFormADLLists: ArrayList<GetOTInitialAssessmentFormADLList>? = ArrayList()
    /**
     * Orientation options from EXTRA_ARGUMENT2, drawn as one check box each, so several can be
     * selected at once.
     */
    var getOrientationLists: ArrayList<Options> = ArrayList()
    /**
     * Attention and concentration span options from EXTRA_ARGUMENT3, drawn as radio buttons in
     * rg_attention_span, so one of them can be chosen.
     */
    var getAttentionConcentrationSpanArrayList: ArrayList<Options> = ArrayList()

    /**
     * The three comprehension option lists from EXTRA_ARGUMENT4. bindComprehensionRadioGroup draws
     * each list as its own radio group.
     */
    var getComprehensionArrayList: GetComprehension = GetComprehension()
    /**
     * Set in onCreateView. The row builders shown here inflate through
     * LayoutInflater.from(requireContext()) instead of this field.
     */
    var inflater: LayoutInflater? = null


    /**
     * A saved record that is not a draft. When it is set, onViewCreated fills the form from it and
     * hides both save buttons. After onCreate, at most one of history and draft is non-null.
     */
    var history: GetOTInitialAssessmentFormHistory? = null 
    /**
     * A saved record still marked as draft. Its values go into the form and also into the
     * selection and goal lists, so saving again resubmits them unless the user changes them.
     */
    var draft: GetOTInitialAssessmentFormHistory? = null

    /**
     * The three comprehension selections. Each group's listener clears its list before adding, so
     * each list holds at most one option, the latest chosen.
     */
    var selectedComprehensionConsistent: ArrayList<Options> = ArrayList()
    var selectedComprehensionSimple: ArrayList<Options> = ArrayList()
    var selectedComprehensionSteps: ArrayList<Options> = ArrayList()
    /**
     * Orientation choices, added and removed as the check boxes change. Unlike the radio
     * selections, this list can hold several options.
     */
    var selectedOrientation: ArrayList<Options> = ArrayList()
    /**
     * The attention span choice. It is cleared before every add, so it holds at most one option.
     */
    var selectedAttentionConcentrationSpan: ArrayList<Options> = ArrayList()


    /**
     * ADL answers sent on save. The row listeners drop older entries with the same questionId, so
     * the latest choice per question remains. Draft and history loading seed the list with the
     * options whose IsSelected passes CommonFunctions.isTrue.
     */
    var selectedADLAnswersList: ArrayList<SelectedADLAssessment> = ArrayList()


    /**
     * Goals sent on save. They are the draft goals copied in by bindDraftShortTermGoals and
     * bindDraftLongTermGoals, plus goals returned by the add dialogs.
     */
    var shortTermGoalsList: ArrayList<ShortTermGoal> = ArrayList()
    var longTermGoalsList: ArrayList<LongTermGoal> = ArrayList()

    /**
     * Assigned in onViewCreated before bindData runs. bindAttentionSpanRadioButton reads it, so
     * calling that method earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var rg_attention_span: RadioGroup

    /**
     * The save-draft and save buttons are hidden for a history record and shown for a draft. The
     * close button is wired in every case.
     */
    lateinit var btn_save_draft: Button
    lateinit var btn_save: Button
    lateinit var btn_close: Button


    //endregion

    companion object{
        var TAG: String? = "OTInitialAssessmentFormEntryFragment"
    }

    /**
     * Builds a fragment that opens on a saved record. The resident and the four option sets go
     * under THE_RESIDENT and EXTRA_ARGUMENT1 to EXTRA_ARGUMENT4, and the record goes under
     * EXTRA_ARGUMENT5; onCreate reads these keys back. This is an instance method, so the caller
     * needs some instance to call it on, and it returns a new instance. Every value is stored with
     * putSerializable, so the model types passed in must be serializable.
     */
    fun newInstance(theResident: PatientProfile?,
                    getOTInitialAssessmentFormADLLists: ArrayList<GetOTInitialAssessmentFormADLList>,
                    getOrientationLists:  ArrayList<Options>,
                    getAttentionConcentrationSpanArrayList: ArrayList<Options>,
                    getComprehensionArrayList: GetComprehension,
                    getOTInitialAssessmentFormHistory: GetOTInitialAssessmentFormHistory): OTInitialAssessmentFormEntryFragment {
        val fragment = OTInitialAssessmentFormEntryFragment()
        val args = Bundle()
        args.putSerializable("THE_RESIDENT", theResident)
        args.putSerializable("EXTRA_ARGUMENT1", getOTInitialAssessmentFormADLLists)
        args.putSerializable("EXTRA_ARGUMENT2", getOrientationLists)
        args.putSerializable("EXTRA_ARGUMENT3", getAttentionConcentrationSpanArrayList)
        args.putSerializable("EXTRA_ARGUMENT4", getComprehensionArrayList)
        args.putSerializable("EXTRA_ARGUMENT5", getOTInitialAssessmentFormHistory)
        fragment.arguments = args
        return fragment
    }

    /**
     * Same as the other newInstance but without EXTRA_ARGUMENT5. onCreate then finds no saved
     * record, history and draft stay null, and the form opens blank with the save-draft button
     * shown.
     */
    fun newInstance(theResident: PatientProfile?,
                    getOTInitialAssessmentFormADLLists: ArrayList<GetOTInitialAssessmentFormADLList>,
                    getOrientationLists:  ArrayList<Options>,
                    getAttentionConcentrationSpanArrayList: ArrayList<Options>,
                    getComprehensionArrayList: GetComprehension): OTInitialAssessmentFormEntryFragment {
        val fragment = OTInitialAssessmentFormEntryFragment()
        val args = Bundle()
        args.putSerializable("THE_RESIDENT", theResident)
        args.putSerializable("EXTRA_ARGUMENT1", getOTInitialAssessmentFormADLLists)
        args.putSerializable("EXTRA_ARGUMENT2", getOrientationLists)
        args.putSerializable("EXTRA_ARGUMENT3", getAttentionConcentrationSpanArrayList)
        args.putSerializable("EXTRA_ARGUMENT4", getComprehensionArrayList)
        fragment.arguments = args
        return fragment
    }

    /**
     * Reads the arguments back under the keys newInstance wrote. Because of arguments!!, the
     * fragment must be created through a newInstance or onCreate throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
        AssessmentFormADLLists = arguments!!.getSerializable("EXTRA_ARGUMENT1") as ArrayList<GetOTInitialAssessmentFormADLList>?
        getOrientationLists = arguments!!.getSerializable("EXTRA_ARGUMENT2") as ArrayList<Options>

        // The orientation, attention and comprehension casts target non-null types. A missing key
        // or null value therefore throws here, in onCreate, rather than later when the widgets are
        // built.
        getAttentionConcentrationSpanArrayList = arguments!!.getSerializable("EXTRA_ARGUMENT3") as ArrayList<Options>

        getComprehensionArrayList = arguments!!.getSerializable("EXTRA_ARGUMENT4") as GetComprehension

        // Only the five-argument newInstance writes this key. For example, a record whose isDraft
        // passes isTrue ends up as draft with history null, while any other record stays in
        // history.
        if(arguments!!.containsKey("EXTRA_ARGUMENT5")) {
            history = arguments!!.getSerializable("EXTRA_ARGUMENT5") as GetOTInitialAssessmentFormHistory
            // A record still marked as draft is kept as the draft rather than as history
            history?.let {
                if (CommonFunctions.isTrue(it.isDraft)) {
                    draft = history
                    history = null
                }
            }

        }



    }

    /**
     * Keeps the inflater and inflates the form layout without attaching it to the container, since
     * the framework attaches the returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.inflater = inflater
        return inflater.inflate(R.layout.fragment_ot_initial_assessment_form_entry, container, false)
    }


    /**
     * Runs after the layout exists, so requireView and findViewById work here. The order is:
     * buttons and dialogs are wired, then the option widgets are built from the lists, then
     * history or draft values are laid over them. The overlay step needs the widgets to exist
     * already.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rg_attention_span = view.findViewById(R.id.rg_attention_span)

        btn_save = view.findViewById(R.id.btn_save)
        btn_save_draft = view.findViewById(R.id.btn_save_draft)
        btn_close = view.findViewById(R.id.btn_close)
        // The save-draft button starts visible. The history branch below hides it again.
        btn_save_draft.visibility = View.VISIBLE


        val addLongTermGoal =
            requireView().findViewById<FloatingActionButton>(R.id.addLongTerm)

        // Each click shows a fresh long-term goal dialog and points the dialog's _listener at this
        // fragment. The result then reaches onAddLongTermGoal, which appends it to
        // longTermGoalsList and redraws every long-term row.
        addLongTermGoal.setOnClickListener {
            val dialog = DialogAddLongTermGoal.newInstance()
            dialog.show(
                requireActivity().supportFragmentManager,
                DialogAddLongTermGoal.TAG
            )
            // The dialog reports back through a shared static listener
            DialogAddLongTermGoal._listener = this
        }

        val addShortTermGoal =
            requireView().findViewById<FloatingActionButton>(R.id.addShortTerm)

        // Same flow for short-term goals. The dialog's result reaches onAddShortTermGoal, which
        // appends it to shortTermGoalsList and redraws the short-term rows.
        addShortTermGoal.setOnClickListener {
            val dialog = DialogAddShortTermGoal.newInstance()
            dialog.show(
                requireActivity().supportFragmentManager,
                DialogAddShortTermGoal.TAG
            )
            DialogAddShortTermGoal._listener = this
        }

        // A final save needs an assessment date. Trimming makes a field holding only spaces count
        // as empty, and Guava's isNullOrEmpty then blocks the save with a toast. No other field is
        // checked. saveForm(false) sends activeStatus Y.
        btn_save.setOnClickListener {
            val date = requireView().findViewById<EditText>(R.id.et_date_of_assessment)
            val value =
                date.text.toString().trim()
            if (!Strings.isNullOrEmpty(value)) {
                saveForm(false)
            } else {
                Toast.makeText(
                    requireContext(),
                    "Select Date of Assessment",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // The same date check guards the draft save. saveForm(true) sends activeStatus N with
        // otherwise the same content.
        btn_save_draft.setOnClickListener {
            val date = requireView().findViewById<EditText>(R.id.et_date_of_assessment)
            val value =
                date.text.toString().trim()
            if (!Strings.isNullOrEmpty(value)) {
                saveForm(true)
            } else {
                Toast.makeText(
                    requireContext(),
                    "Select Date of Assessment",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Closing goes back through the activity without saving, so any values not yet sent are
        // dropped with the view.
        btn_close.setOnClickListener {
            requireActivity().onBackPressed()
        }
        handlePermission()

        // The date picker is wired before the fields are bound. bindData then builds every option
        // widget from the argument lists, and the widgets start unselected unless history or draft
        // values match them.
        bindAssessmentDateLayout()
        bindData()


        // Read-only mode: both save buttons are hidden, so this screen offers no save. The input
        // fields themselves are not disabled by this code.
        if (history != null) {

            bindHistoryData()
            btn_save.visibility = View.GONE
            btn_save_draft.visibility = View.GONE
        }

        // Draft mode: both buttons are shown, so the user can either finish the assessment or save
        // the draft again.
        if (draft != null) {
            bindDraftData()
            btn_save.visibility = View.VISIBLE
            btn_save_draft.visibility = View.VISIBLE
        }
    }

	// Fills the form fields from the saved draft.
	private fun bindDraftData() {
		// Called only when draft is non-null. Each text field gets the matching draft value
		// through CommonFunctions.convertToString. The date is converted from the server date-time
		// string for display; saveForm passes the field back through convertClienttoServer.
		draft!!.let {
			view!!.findViewById<EditText>(R.id.et_date_of_assessment).setText(CommonUtils.convertServerDateTimeStringToClientDateString(it.assessmentDate))
			view!!.findViewById<EditText>(R.id.et_diagnosis).setText(CommonFunctions.convertToString(it.diagnosis))
			view!!.findViewById<EditText>(R.id.et_medical_history).setText(CommonFunctions.convertToString(it.medicalHistory))
			view!!.findViewById<EditText>(R.id.et_alertness).setText(CommonFunctions.convertToString(it.alertness))
			view!!.findViewById<EditText>(R.id.et_others).setText(CommonFunctions.convertToString(it.others))
			view!!.findViewById<EditText>(R.id.et_safety_awareness).setText(CommonFunctions.convertToString(it.safetyAwareness))

			// Each nested section is filled only when it is present. When a section is null, its
			// fields keep whatever the layout holds.
			it.sensoryPerceptuaStatus?.let {
				view!!.findViewById<EditText>(R.id.et_sense_of_touch).setText(CommonFunctions.convertToString(it.senseofTouch))
				view!!.findViewById<EditText>(R.id.et_temperature).setText(CommonFunctions.convertToString(it.temperature))
				view!!.findViewById<EditText>(R.id.et_hearing_left).setText(CommonFunctions.convertToString(it.hearingLeft))
				view!!.findViewById<EditText>(R.id.et_hearing_right).setText(CommonFunctions.convertToString(it.hearingRight))
				view!!.findViewById<EditText>(R.id.et_hearing_right).setText(CommonFunctions.convertToString(it.hearingRight))
				view!!.findViewById<EditText>(R.id.et_spatial_orientation).setText(CommonFunctions.convertToString(it.spatialOrientation))
				view!!.findViewById<EditText>(R.id.et_unilateral_neglect).setText(CommonFunctions.convertToString(it.unilateralNeglect))
				view!!.findViewById<EditText>(R.id.et_body_scheme).setText(CommonFunctions.convertToString(it.bodyScheme))
				view!!.findViewById<EditText>(R.id.et_sensor_others).setText(CommonFunctions.convertToString(it.sensoryOthers))
				view!!.findViewById<EditText>(R.id.et_stereognosis).setText(CommonFunctions.convertToString(it.stereognosis))
			}
			// Once the range-of-motion section exists, the left and right sides are read directly,
			// with no further null check.
			it.upperLimbsRangeOfMotion?.let {
				view!!.findViewById<EditText>(R.id.et_left_shoulder).setText(CommonFunctions.convertToString(it.rangeOfMotionLeft.shoulder))
				view!!.findViewById<EditText>(R.id.et_right_shoulder).setText(CommonFunctions.convertToString(it.rangeOfMotionRight.shoulder))
				view!!.findViewById<EditText>(R.id.et_left_elbow).setText(CommonFunctions.convertToString(it.rangeOfMotionLeft.elbow))
				view!!.findViewById<EditText>(R.id.et_right_elbow).setText(CommonFunctions.convertToString(it.rangeOfMotionRight.elbow))
				view!!.findViewById<EditText>(R.id.et_left_fingers).setText(CommonFunctions.convertToString(it.rangeOfMotionLeft.fingers))
				view!!.findViewById<EditText>(R.id.et_right_fingers).setText(CommonFunctions.convertToString(it.rangeOfMotionRight.fingers))
			}
			// Muscle tone has one field per side, filled only when the section exists.
			it.muscleToneOfUpperLimbs?.let {
				view!!.findViewById<EditText>(R.id.et_left).setText(CommonFunctions.convertToString(it.muscleToneLeft))
				view!!.findViewById<EditText>(R.id.et_right).setText(CommonFunctions.convertToString(it.muscleToneRight))
			}

				// Muscle strength is filled whenever its own section is present, whatever the
				// muscle-tone section holds. A missing section or side is skipped.
				this.draft!!.muscleStrengthOfUpperLimbs?.muscleStrengthLeft?.let {
					view!!.findViewById<EditText>(R.id.et_left_upper_limbs_shoulder).setText(CommonFunctions.convertToString(it.shoulder))
					view!!.findViewById<EditText>(R.id.et_left_upper_limbs_elbow).setText(CommonFunctions.convertToString(it.elbow))
					view!!.findViewById<EditText>(R.id.et_left_upper_limbs_hand).setText(CommonFunctions.convertToString(it.hand))
				}

				this.draft!!.muscleStrengthOfUpperLimbs?.muscleStrengthRight?.let {
					view!!.findViewById<EditText>(R.id.et_right_upper_limbs_shoulder).setText(CommonFunctions.convertToString(it.shoulder))
					view!!.findViewById<EditText>(R.id.et_right_upper_limbs_elbow).setText(CommonFunctions.convertToString(it.elbow))
					view!!.findViewById<EditText>(R.id.et_right_upper_limbs_hand).setText(CommonFunctions.convertToString(it.hand))
				}

			// Balance has static and dynamic values for sitting and standing, filled only when the
			// section exists.
			it.balancePosturalControl?.let {
				view!!.findViewById<EditText>(R.id.et_static_sitting_balance).setText(CommonFunctions.convertToString(it.staticSittingBalance))
				view!!.findViewById<EditText>(R.id.et_static_standing_balance).setText(CommonFunctions.convertToString(it.staticStandingBalance))

				view!!.findViewById<EditText>(R.id.et_dynamic_sitting_balance).setText(CommonFunctions.convertToString(it.dynamicSittingBalance))
				view!!.findViewById<EditText>(R.id.et_dynamic_standing_balance).setText(CommonFunctions.convertToString(it.dynamicStandingBalance))
			}

			// The problem list sits at the top level of the draft, so it is filled even when every
			// section above is missing.
			view!!.findViewById<EditText>(R.id.et_problems_list).setText(CommonFunctions.convertToString(it.problemList))

			// Goals are drawn and also copied into the goal lists, so a re-save keeps them. The
			// ADL rows built by bindData are then replaced by rows built from the draft, with its
			// saved answers preselected.
			bindDraftShortTermGoals()
			bindDraftLongTermGoals()
			bindADLQuestionsDraft()
		}
	}

    /**
     * Tapping the calendar icon opens the shared date picker. The callback reads the Calendar
     * stored on the view it receives and writes it into et_date_of_assessment in the user's date
     * format; saveForm later converts that text for the server.
     */
    private fun bindAssessmentDateLayout() {
        requireView().findViewById<ImageView>(R.id.imgAssessmentDate).setOnClickListener {

            CommonUtils.showDatePicker(
                context,
                requireView().findViewById<Button>(R.id.assessmentDate),
                {
                    // The cast expects a Calendar under R.string.tag_calendar on the view passed
                    // to the callback. A missing or different tag makes it throw before any text
                    // is set.
                    val calender = it.getTag(R.string.tag_calendar) as Calendar
                    requireView().findViewById<EditText>(R.id.et_date_of_assessment).setText(
                        CommonUtils.getFormattedDate(
                            calender,
                            CommonFunctions.getUserDateFormat()
                        )
                    )
                },
                true
            )
        }
    }

    /**
     * Builds every option widget from the argument lists. The attention builder reads
     * rg_attention_span, so this must run after onViewCreated has assigned it.
     */
    private fun bindData() {

        bindOrientationCheckBoxes()
        bindAttentionSpanRadioButton()
        bindComprehensionRadioGroup()
        bindADLQuestions()
    }

    /**
     * Builds ADL rows into dynamicLayoutDegree with option buttons made by
     * OTInitialAssessmentFormHelper, using what the helper finds in history for each question.
     * history and its selectedADLAssessment are read through !!, so both must be non-null before
     * this runs.
     */
    private fun bindADLQuestionsNew() {
        if (AssessmentFormADLLists != null && AssessmentFormADLLists?.size!! > 0) {
            for (eachLabList in AssessmentFormADLLists!!) {
                // layoutInflater here is the Fragment's own property, not the inflater field set
                // in onCreateView.
                val viewADLAssessment = layoutInflater?.inflate(R.layout.item_ot_assessment_adl_radio_button, null)
                requireView().findViewById<LinearLayout>(R.id.dynamicLayoutDegree)
                    ?.addView(viewADLAssessment);
                val tvADLAssessmentQuestion = viewADLAssessment!!.findViewById<TextView>(R.id.tv_question)
                val rbADLAssessmentAnswer = viewADLAssessment.findViewById<RadioGroup>(R.id.rg_adl_selection)
                val adlAnswerOption = OTInitialAssessmentFormHelper.getLatestADLAssessmentHistory(eachLabList.questionId, history!!.selectedADLAssessment!!)?.optionID
                val selectedAnswerOptionID = adlAnswerOption ?: ""
                tvADLAssessmentQuestion?.setText(CommonFunctions.convertToString(eachLabList.questionName))
                // The question's text view takes the questionId as its id, so the questionId must
                // parse as an Int.
                tvADLAssessmentQuestion?.id = eachLabList.questionId.toInt()


                // Here the helper builds the option buttons, instead of reusing the fixed rb1 to
                // rb5 views that the other ADL builders fill.
                OTInitialAssessmentFormHelper.buildADLAssessmentRadioButton(ctx = requireContext(), list = eachLabList.options, radioGroup = rbADLAssessmentAnswer, selectedValue = selectedAnswerOptionID)
                // On each check, this makes sure history has an ADL list and refreshes the id and
                // name of every entry with this questionId. When no entry matches, it appends a
                // new one holding only the question id and name.
                rbADLAssessmentAnswer?.setOnCheckedChangeListener { group, checkedId ->
                    val radioButton = group.findViewById<RadioButton>(checkedId)
                    radioButton?.apply {
                        val selectedOptionID = this.getTag(R.string.tag_id) as String?
                        var questionExists = false
                        history?.apply {
                            if (this.selectedADLAssessment == null)
                                this.selectedADLAssessment = arrayListOf()
                        }
                        history?.selectedADLAssessment!!.forEach {
                            if (CommonUtils.isStringSame(it.questionId,eachLabList.questionId)) {
                                it.questionId = eachLabList.questionId
                                it.questionName = eachLabList.questionName
                                questionExists = true
                            }
                        }
                        if (!questionExists)
                            history?.selectedADLAssessment?.add(ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.SelectedADLAssessment().apply { questionId = eachLabList.questionId; questionName = eachLabList.questionName })

                    }
                    rbADLAssessmentAnswer.invalidate()
                }
            }
        }
    }
    /**
     * Builds one row per ADL question into ll_adl_assessment. Each row has five fixed buttons, rb1
     * to rb5, mapped to options 0 to 4, so a question with fewer options throws
     * IndexOutOfBoundsException. Each button's view id becomes its option id, which must therefore
     * parse as Int, and the option id is also kept as a string tag for the listener.
     */
    private fun bindADLQuestions() {
        if (AssessmentFormADLLists != null && AssessmentFormADLLists?.size!! > 0) {
            for (eachADL in AssessmentFormADLLists!!) {
                val viewADLAssessment = LayoutInflater.from(requireContext()).inflate(R.layout.item_ot_assessment_adl_radio_button, null)
                val tvADLAssessmentQuestion = viewADLAssessment.findViewById<TextView>(R.id.tv_question)
                tvADLAssessmentQuestion.setText(CommonFunctions.convertToString(eachADL.questionName))
                // The question text view takes the questionId as its id; a non-numeric questionId
                // throws NumberFormatException.
                tvADLAssessmentQuestion.id = eachADL.questionId.toInt()
                val radioGroup = viewADLAssessment.findViewById<RadioGroup>(R.id.rg_adl_selection)
                viewADLAssessment.findViewById<RadioButton>(R.id.rb1).apply { id = eachADL.options[0].optionID.toInt();text = eachADL.options[0].optionName?.toString();setTag(R.string.tag_id, CommonUtils.convertString(eachADL.options[0].optionID)) }
                viewADLAssessment.findViewById<RadioButton>(R.id.rb2).apply { id = eachADL.options[1].optionID.toInt();text = eachADL.options[1].optionName?.toString();setTag(R.string.tag_id, CommonUtils.convertString(eachADL.options[1].optionID)) }
                viewADLAssessment.findViewById<RadioButton>(R.id.rb3).apply { id = eachADL.options[2].optionID.toInt();text = eachADL.options[2].optionName?.toString();setTag(R.string.tag_id, CommonUtils.convertString(eachADL.options[2].optionID)) }
                viewADLAssessment.findViewById<RadioButton>(R.id.rb4).apply { id = eachADL.options[3].optionID.toInt();text = eachADL.options[3].optionName?.toString();setTag(R.string.tag_id, CommonUtils.convertString(eachADL.options[3].optionID)) }
                viewADLAssessment.findViewById<RadioButton>(R.id.rb5).apply { id = eachADL.options[4].optionID.toInt();text = eachADL.options[4].optionName?.toString();setTag(R.string.tag_id, CommonUtils.convertString(eachADL.options[4].optionID)) }

                // Rows are added with no button checked. Selections start empty unless
                // bindADLQuestionsHistory or bindADLQuestionsDraft later rebuild these rows.
                requireView().findViewById<LinearLayout>(R.id.ll_adl_assessment).addView(viewADLAssessment)
                // group.findViewById searches only this row's group, so two questions that share
                // an option id still resolve to their own buttons. The string tag, not the view
                // id, is what gets stored. A cleared group gives a null button and changes
                // nothing.
                radioGroup.setOnCheckedChangeListener { group, checkedId ->
                    val radioButton = group.findViewById<RadioButton>(checkedId)
                    if (radioButton != null) {
                        val selectedOptionID = radioButton.getTag(R.string.tag_id) as String?
                        selectedADLAnswersList!!.add(RequestSaveOTInitialAssessmentForm.SelectedADLAssessment(eachADL.questionId,eachADL.questionName,selectedOptionID))
                        // Drop older answers so only the latest answer per question is kept
                        for (start in 0 until selectedADLAnswersList!!.size){
                            // Pairwise scan. When a later entry has the same questionId as the
                            // entry at start, the entry at start is removed and next steps back
                            // onto the shifted element. Example: [A1, B1] plus a new A2 gives [A1,
                            // B1, A2]; start 0 matches at next 2, A1 is removed, and [B1, A2]
                            // remains. The newest entry is last, so it can never be at start with
                            // a later match, and it survives. The range is fixed before removals,
                            // but for start past the end the inner test fails, so no index is
                            // read.
                            var next = start+1
                            while (next < selectedADLAnswersList!!.size){
                                if (selectedADLAnswersList!![start].questionId.equals(selectedADLAnswersList!![next].questionId)){
                                    selectedADLAnswersList!!.removeAt(start)
                                    next -= 1
                                }
                                next += 1
                            }
                        }


                    }
                }

            }
        }
    }

    /**
     * Builds the three comprehension radio groups from the loaded options, checking the
     * options saved in the history and the draft.
     */
    private fun bindComprehensionRadioGroup() {

        // The consistent group gets one radio button per option. Each button's id and tag come
        // from the option's optionID.
        if (getComprehensionArrayList?.comprehensionConsistent != null) {
            if (getComprehensionArrayList.comprehensionConsistent.size > 0) {
                for (i in getComprehensionArrayList.comprehensionConsistent.indices) {

                    val itemRadioButton = LayoutInflater.from(requireContext())
                        .inflate(R.layout.item_radio_button, null)
                    val radioButton =
                        itemRadioButton.findViewById<RadioButton>(R.id.radioButton) as RadioButton
                    // The view id must parse as Int. The group listener below maps the checked id
                    // back to this button.
                    radioButton.id = getComprehensionArrayList.comprehensionConsistent.get(i).optionID
                        .toInt()
                    radioButton.text = getComprehensionArrayList.comprehensionConsistent.get(i).optionName

                    radioButton.setTag(
                        R.string.tag_id,
                        CommonUtils.convertString(getComprehensionArrayList.comprehensionConsistent.get(i).optionID)
                    );

                    // History selections only check the matching button. They are not copied into
                    // selectedComprehensionConsistent, because history mode offers no save.
                    if (history != null) {
                        if (history!!.selectedComprehension != null) {
                            if (history!!.selectedComprehension.comprehensionConsistent != null) {
                                if (history!!.selectedComprehension.comprehensionConsistent!!.size > 0) {
                                    for (k in history!!.selectedComprehension.comprehensionConsistent!!.indices) {
                                        if (CommonUtils.isStringSame(
                                                history!!.selectedComprehension.comprehensionConsistent!!.get(
                                                    k
                                                ).optionID, getComprehensionArrayList.comprehensionConsistent.get(
                                                    i
                                                ).optionID
                                            )
                                        ) {
                                            radioButton.isChecked = true
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Draft selections check the button and also seed the selection list. The
                    // button is checked before it joins the group and before the group listener is
                    // set below, so that listener does not run for it. The list has to be filled
                    // here for a re-save to include the draft's choice.
                    if (draft != null) {
                        if (draft!!.selectedComprehension != null) {
                            if (draft!!.selectedComprehension.comprehensionConsistent != null) {
                                if (draft!!.selectedComprehension.comprehensionConsistent!!.size > 0) {
                                    for (k in draft!!.selectedComprehension.comprehensionConsistent!!.indices) {
                                        if (CommonUtils.isStringSame(
                                                draft!!.selectedComprehension.comprehensionConsistent!!.get(
                                                    k
                                                ).optionID, getComprehensionArrayList.comprehensionConsistent.get(
                                                    i
                                                ).optionID
                                            )
                                        ) {
                                            radioButton.isChecked = true
                                            // clear followed by add at index 0 keeps a single
                                            // entry. If the draft lists several matching ids for
                                            // this group, the last match processed is the one
                                            // kept.
                                            selectedComprehensionConsistent.clear()
                                            selectedComprehensionConsistent.add(
                                                0,
                                                ResponseGetOTInitialAssessmentFormHistoryList.Options(
                                                    CommonUtils.convertString(
                                                        draft!!.selectedComprehension.comprehensionConsistent.get(
                                                            k
                                                        ).optionID
                                                    ), radioButton.text.toString()
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Each inflated item is added to the group. Inflated with a null parent, it
                    // gets the group's default layout parameters when added.
                    view!!.findViewById<RadioGroup>(R.id.rg_comprehension_consistent)
                        .addView(itemRadioButton)
                }




                // A user change replaces the single entry with the checked button's tag id and
                // text. The tag is cast to a non-null String, so every button needs the tag set
                // above. Clearing the group passes id -1, which finds no button, so the previous
                // choice stays.
                view!!.findViewById<RadioGroup>(R.id.rg_comprehension_consistent).setOnCheckedChangeListener(
                    RadioGroup.OnCheckedChangeListener { radioGroup, i ->
                        var radioButton =
                            radioGroup.findViewById<RadioButton>(i)
                        if (radioButton != null) {
                            var id_broadcast_order =
                                radioButton.getTag(R.string.tag_id) as String
                            selectedComprehensionConsistent.clear()
                            selectedComprehensionConsistent.add(
                                0,
                                ResponseGetOTInitialAssessmentFormHistoryList.Options(
                                    CommonUtils.convertString(
                                        id_broadcast_order
                                    ), radioButton.text.toString()
                                )
                            )
                        }
                    })
            }
        }



        // The simple-comprehension group follows the consistent group's pattern, using
        // comprehensionSimple and selectedComprehensionSimple.
        if (getComprehensionArrayList?.comprehensionSimple != null) {
            if (getComprehensionArrayList.comprehensionSimple.size > 0) {
                for (i in getComprehensionArrayList.comprehensionSimple.indices) {
                    val itemRadioButton = LayoutInflater.from(requireContext())
                        .inflate(R.layout.item_radio_button, null)
                    val radioButton =
                        itemRadioButton.findViewById<RadioButton>(R.id.radioButton) as RadioButton
                    radioButton.id = getComprehensionArrayList.comprehensionSimple.get(i).optionID
                        .toInt()
                    radioButton.text = getComprehensionArrayList.comprehensionSimple.get(i).optionName

                    radioButton.setTag(
                        R.string.tag_id,
                        CommonUtils.convertString(getComprehensionArrayList.comprehensionSimple.get(i).optionID)
                    );

                    // History choices only check the matching button.
                    if (history != null) {
                        if (history!!.selectedComprehension != null) {
                            if (history!!.selectedComprehension.comprehensionSimple != null) {
                                if (history!!.selectedComprehension.comprehensionSimple!!.size > 0) {
                                    for (k in history!!.selectedComprehension.comprehensionSimple!!.indices) {
                                        if (CommonUtils.isStringSame(
                                                history!!.selectedComprehension.comprehensionSimple!!.get(
                                                    k
                                                ).optionID, getComprehensionArrayList.comprehensionSimple.get(
                                                    i
                                                ).optionID
                                            )
                                        ) {
                                            radioButton.isChecked = true
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Draft choices check the button and seed selectedComprehensionSimple, because
                    // the group listener is attached only after the loop.
                    if (draft != null) {
                        if (draft!!.selectedComprehension != null) {
                            if (draft!!.selectedComprehension.comprehensionSimple != null) {
                                if (draft!!.selectedComprehension.comprehensionSimple!!.size > 0) {
                                    for (k in draft!!.selectedComprehension.comprehensionSimple!!.indices) {
                                        if (CommonUtils.isStringSame(
                                                draft!!.selectedComprehension.comprehensionSimple!!.get(
                                                    k
                                                ).optionID, getComprehensionArrayList.comprehensionSimple.get(i).optionID
                                            )
                                        ) {
                                            radioButton.isChecked = true
                                            selectedComprehensionSimple.clear()
                                            selectedComprehensionSimple.add(
                                                0,
                                                ResponseGetOTInitialAssessmentFormHistoryList.Options(
                                                    CommonUtils.convertString(
                                                        draft!!.selectedComprehension.comprehensionSimple.get(
                                                            k
                                                        ).optionID
                                                    ), radioButton.text.toString()
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    view!!.findViewById<RadioGroup>(R.id.rg_comprehension_simple)
                        .addView(itemRadioButton)
                }

                // A user change replaces the single entry in selectedComprehensionSimple. A
                // cleared group leaves it as it was.
                view!!.findViewById<RadioGroup>(R.id.rg_comprehension_simple).setOnCheckedChangeListener(
                    RadioGroup.OnCheckedChangeListener { radioGroup, i ->
                        var radioButton =
                            radioGroup.findViewById<RadioButton>(i)
                        if (radioButton != null) {
                            var id_broadcast_order =
                                radioButton.getTag(R.string.tag_id) as String
                            selectedComprehensionSimple.clear()
                            selectedComprehensionSimple.add(
                                0,
                                ResponseGetOTInitialAssessmentFormHistoryList.Options(
                                    CommonUtils.convertString(
                                        id_broadcast_order
                                    ), radioButton.text.toString()
                                )
                            )
                        }
                    })
            }
        }

        // The steps group follows the same pattern, using comprehensionSteps and
        // selectedComprehensionSteps.
        if (getComprehensionArrayList?.comprehensionSteps != null) {
            if (getComprehensionArrayList.comprehensionSteps.size > 0) {
                for (i in getComprehensionArrayList.comprehensionSteps.indices) {
                    val itemRadioButton = LayoutInflater.from(requireContext())
                        .inflate(R.layout.item_radio_button, null)
                    val radioButton =
                        itemRadioButton.findViewById<RadioButton>(R.id.radioButton) as RadioButton
                    radioButton.id = getComprehensionArrayList.comprehensionSteps.get(i).optionID
                        .toInt()
                    radioButton.text = getComprehensionArrayList.comprehensionSteps.get(i).optionName

                    radioButton.setTag(
                        R.string.tag_id,
                        CommonUtils.convertString(getComprehensionArrayList.comprehensionSteps.get(i).optionID)
                    );

                    // History choices only check the matching button.
                    if (history != null) {
                        if (history!!.selectedComprehension != null) {
                            if (history!!.selectedComprehension.comprehensionSteps != null) {
                                if (history!!.selectedComprehension.comprehensionSteps!!.size > 0) {
                                    for (k in history!!.selectedComprehension.comprehensionSteps!!.indices) {
                                        if (CommonUtils.isStringSame(
                                                history!!.selectedComprehension.comprehensionSteps!!.get(
                                                    k
                                                ).optionID, getComprehensionArrayList.comprehensionSteps.get(i).optionID
                                            )
                                        ) {
                                            radioButton.isChecked = true
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Draft choices check the button and seed selectedComprehensionSteps, for the
                    // same listener-order reason as the other groups.
                    if (draft != null) {
                        if (draft!!.selectedComprehension != null) {
                            if (draft!!.selectedComprehension.comprehensionSteps != null) {
                                if (draft!!.selectedComprehension.comprehensionSteps!!.size > 0) {
                                    for (k in draft!!.selectedComprehension.comprehensionSteps!!.indices) {
                                        if (CommonUtils.isStringSame(
                                                draft!!.selectedComprehension.comprehensionSteps!!.get(
                                                    k
                                                ).optionID, getComprehensionArrayList.comprehensionSteps.get(i).optionID
                                            )
                                        ) {
                                            radioButton.isChecked = true
                                            selectedComprehensionSteps.clear()
                                            selectedComprehensionSteps.add(
                                                0,
                                                ResponseGetOTInitialAssessmentFormHistoryList.Options(
                                                    CommonUtils.convertString(
                                                        draft!!.selectedComprehension.comprehensionSteps.get(
                                                            k
                                                        ).optionID
                                                    ), radioButton.text.toString()
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    view!!.findViewById<RadioGroup>(R.id.rg_comprehension_steps)
                        .addView(itemRadioButton)
                }

                // A user change replaces the single entry in selectedComprehensionSteps.
                view!!.findViewById<RadioGroup>(R.id.rg_comprehension_steps).setOnCheckedChangeListener(
                    RadioGroup.OnCheckedChangeListener { radioGroup, i ->
                        var radioButton =
                            radioGroup.findViewById<RadioButton>(i)
                        if (radioButton != null) {
                            var id_broadcast_order =
                                radioButton.getTag(R.string.tag_id) as String
                            selectedComprehensionSteps.clear()
                            selectedComprehensionSteps.add(
                                0,
                                ResponseGetOTInitialAssessmentFormHistoryList.Options(
                                    CommonUtils.convertString(
                                        id_broadcast_order
                                    ), radioButton.text.toString()
                                )
                            )
                        }
                    })
            }
        }
    }

    private fun bindAttentionSpanRadioButton() {
        // Removing all views first means a repeated call does not stack a second set of buttons in
        // the group.
        rg_attention_span.removeAllViews()

        for (options in getAttentionConcentrationSpanArrayList) {
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.item_radio_button, null)
            val radioButton = view.findViewById<RadioButton>(R.id.radioButton)
            // The option id becomes the view id and must parse as Int. The listener below maps
            // checkedId back to this button.
            radioButton.id = options.optionID.toInt()
            radioButton.text = options.optionName
            radioButton.setTag(R.string.tag_id, CommonUtils.convertString(options.optionID))

            // History only checks the matching button; nothing is added to
            // selectedAttentionConcentrationSpan.
            if (history != null && history!!.selectedAttentionConcentrationSpan != null && history!!.selectedAttentionConcentrationSpan.size > 0) {
                for (options1 in history!!.selectedAttentionConcentrationSpan) {
                    if (CommonUtils.isStringSame(options1.optionID, options.optionID)) {
                        radioButton.isChecked = true
                    }
                }
            }

            // A draft's choice also becomes the current selection
            if (draft != null && draft!!.selectedAttentionConcentrationSpan != null && draft!!.selectedAttentionConcentrationSpan.size > 0) {
                for (options1 in draft!!.selectedAttentionConcentrationSpan) {
                    if (CommonUtils.isStringSame(options1.optionID, options.optionID)) {
                        radioButton.isChecked = true

                        // The group listener is attached after the loop, so checking the draft's
                        // button does not reach it. The selection is seeded here with the draft's
                        // option id and the button's text, and holds at most one entry.
                        selectedAttentionConcentrationSpan.clear()
                        selectedAttentionConcentrationSpan.add(0, ResponseGetOTInitialAssessmentFormHistoryList.Options(CommonUtils.convertString(options1.optionID), radioButton.text.toString()))
                    }
                }
            }

            rg_attention_span.addView(view)
        }

        // Each change replaces the single selection. A cleared group gives a null button, and the
        // list is left as it was.
        rg_attention_span.setOnCheckedChangeListener { group, checkedId ->
            val checkedRadioButton = group.findViewById<RadioButton>(checkedId)
            if (null != checkedRadioButton) {
                val tag = checkedRadioButton.getTag(R.string.tag_id) as String

                selectedAttentionConcentrationSpan.clear()
                selectedAttentionConcentrationSpan.add(0, ResponseGetOTInitialAssessmentFormHistoryList.Options(CommonUtils.convertString(tag), checkedRadioButton.text.toString()))
            }
        }
    }

    /**
     * Adds one check box per orientation option to ll_orientation. Width 0 with weight 1 gives
     * every box an equal share of the container's space along its orientation.
     */
    private fun bindOrientationCheckBoxes() {
        for (options in getOrientationLists) {
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.item_check_box, null)
            requireView().findViewById<LinearLayout>(R.id.ll_orientation).addView(view)

            val checkBox = view.findViewById<CheckBox>(R.id.checkBox)
            checkBox.id = options.optionID.toInt()
            // The tag holds the option id as a string. The selection list itself stores the
            // Options object taken from getOrientationLists.
            checkBox.setTag(R.string.tag_id, CommonUtils.convertString(options.optionID))
            checkBox.text = CommonFunctions.convertToString(options.optionName)

            val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
            checkBox.layoutParams = layoutParams

            // History checks the matching boxes only, so selectedOrientation stays empty in
            // history mode.
            if (history != null && history!!.selectedOrientation != null && history!!.selectedOrientation.size > 0) {
                for (options1 in history!!.selectedOrientation) {
                    if (CommonUtils.isStringSame(options1.optionID, options.optionID)) {
                        checkBox.isChecked = true
                    }
                }
            }

            // A draft's choices also become the current selection
            if (draft != null && draft!!.selectedOrientation != null && draft!!.selectedOrientation.size > 0) {
                // Draft matches are checked and added to selectedOrientation by hand, because the
                // change listener is attached only afterwards. An id that appears twice in the
                // draft adds the option twice.
                for (options1 in draft!!.selectedOrientation) {
                    if (CommonUtils.isStringSame(options1.optionID, options.optionID)) {
                        checkBox.isChecked = true

                        if (checkBox.isChecked) {
                            selectedOrientation.add(options)
                        } else {
                            selectedOrientation.remove(options)
                        }
                    }
                }
            }

            // Unchecking removes the same Options object that checking added, so remove finds it.
            // Each call removes a single occurrence.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    selectedOrientation.add(options)
                } else {
                    selectedOrientation.remove(options)
                }
            }
        }
    }

    // Fills the form's text fields from the saved assessment history
    private fun bindHistoryData() {

        // The history date arrives as a server date-time string and is converted for display.
        val textDateOfAssessment = view!!.findViewById<EditText>(R.id.et_date_of_assessment)
        textDateOfAssessment.setText(
            com.garvotia.hopes.cura.utils.CommonUtils.convertServerDateTimeStringToClientDateString(
                history!!.assessmentDate
            )
        )

        // Each top-level text field is set through convertToString, as in bindDraftData.
        val textDiagnosis = view!!.findViewById<EditText>(R.id.et_diagnosis)
        textDiagnosis.setText(
            com.garvotia.cura.common.CommonFunctions.convertToString(
                history!!.diagnosis
            )
        )

        val textMedicalHistory = view!!.findViewById<EditText>(R.id.et_medical_history)
        textMedicalHistory.setText(
            com.garvotia.cura.common.CommonFunctions.convertToString(
                history!!.medicalHistory
            )
        )

        //DC - Alertness
        val textAlertness = view!!.findViewById<EditText>(R.id.et_alertness)
        textAlertness.setText(
            com.garvotia.cura.common.CommonFunctions.convertToString(
                history!!.alertness
            )
        )

        val textOthers = view!!.findViewById<EditText>(R.id.et_others)
        textOthers.setText(
            com.garvotia.cura.common.CommonFunctions.convertToString(
                history!!.others
            )
        )

        val textSafetyAwareness = view!!.findViewById<EditText>(R.id.et_safety_awareness)
        textSafetyAwareness.setText(
            com.garvotia.cura.common.CommonFunctions.convertToString(
                history!!.safetyAwareness
            )
        )

        //DC - Sensory and Perceptual Status
        if (history!!.sensoryPerceptuaStatus != null) {
            // The sensory fields are set only when sensoryPerceptuaStatus is present. Inside the
            // block, values are read through !! after that null check.
            val textSenseOfTouch = view!!.findViewById<EditText>(R.id.et_sense_of_touch)
            textSenseOfTouch.setText(com.garvotia.cura.common.CommonFunctions.convertToString(history!!.sensoryPerceptuaStatus!!.senseofTouch))

            val textTemperature = view!!.findViewById<EditText>(R.id.et_temperature)
            textTemperature.setText(com.garvotia.cura.common.CommonFunctions.convertToString(history!!.sensoryPerceptuaStatus!!.temperature))

            //Hearing
            val textHearingLeft = view!!.findViewById<EditText>(R.id.et_hearing_left)
            textHearingLeft.setText(com.garvotia.cura.common.CommonFunctions.convertToString(history!!.sensoryPerceptuaStatus!!.hearingLeft))
            val textHearingRight = view!!.findViewById<EditText>(R.id.et_hearing_right)
            textHearingRight.setText(com.garvotia.cura.common.CommonFunctions.convertToString(history!!.sensoryPerceptuaStatus!!.hearingRight))

            val textLeftVision = view!!.findViewById<EditText>(R.id.et_hearing_right)
            textLeftVision.setText(com.garvotia.cura.common.CommonFunctions.convertToString(history!!.sensoryPerceptuaStatus!!.hearingRight))
            val textRightVision = view!!.findViewById<EditText>(R.id.et_spatial_orientation)
            textRightVision.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.sensoryPerceptuaStatus!!.spatialOrientation
                )
            )
            val textVisionSpecify = view!!.findViewById<EditText>(R.id.et_unilateral_neglect)
            textVisionSpecify.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.sensoryPerceptuaStatus!!.unilateralNeglect
                )
            )

            val textStereognosis = view!!.findViewById<EditText>(R.id.et_body_scheme)
            textStereognosis.setText(com.garvotia.cura.common.CommonFunctions.convertToString(history!!.sensoryPerceptuaStatus!!.bodyScheme))
            val textStereognosisSpecify = view!!.findViewById<EditText>(R.id.et_sensor_others)
            textStereognosisSpecify.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.sensoryPerceptuaStatus!!.sensoryOthers
                )
            )

            val textCognition = view!!.findViewById<EditText>(R.id.et_stereognosis)
            textCognition.setText(com.garvotia.cura.common.CommonFunctions.convertToString(history!!.sensoryPerceptuaStatus!!.stereognosis))
        }

        //DC - Upper limbs: Range of Motion
        if (history!!.upperLimbsRangeOfMotion != null) {
            // Once the range-of-motion section exists, both sides are read directly for shoulder,
            // elbow and fingers.
            val textLeftShoulder = view!!.findViewById<EditText>(R.id.et_left_shoulder)
            textLeftShoulder.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.upperLimbsRangeOfMotion!!.rangeOfMotionLeft.shoulder
                )
            )
            val textRightShoulder = view!!.findViewById<EditText>(R.id.et_right_shoulder)
            textRightShoulder.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.upperLimbsRangeOfMotion!!.rangeOfMotionRight.shoulder
                )
            )

            val textLeftElbow = view!!.findViewById<EditText>(R.id.et_left_elbow)
            textLeftElbow.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.upperLimbsRangeOfMotion!!.rangeOfMotionLeft.elbow
                )
            )
            val textRightElbow = view!!.findViewById<EditText>(R.id.et_right_elbow)
            textRightElbow.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.upperLimbsRangeOfMotion!!.rangeOfMotionRight.elbow
                )
            )

            //Fingers
            val textLeftFingers = view!!.findViewById<EditText>(R.id.et_left_fingers)
            textLeftFingers.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.upperLimbsRangeOfMotion!!.rangeOfMotionLeft.fingers
                )
            )
            val textRightFingers = view!!.findViewById<EditText>(R.id.et_right_fingers)
            textRightFingers.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.upperLimbsRangeOfMotion!!.rangeOfMotionRight.fingers
                )
            )
        }

        //DC - Muscle Tone of both Upper limbs
        if (history!!.muscleToneOfUpperLimbs != null) {
            // Muscle tone fields are set only when the section is present.
            val textLeft = view!!.findViewById<EditText>(R.id.et_left)
            textLeft.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.muscleToneOfUpperLimbs!!.muscleToneLeft
                )
            )
            val textRight = view!!.findViewById<EditText>(R.id.et_right)
            textRight.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.muscleToneOfUpperLimbs!!.muscleToneRight
                )
            )
        }

        //DC - Muscle strength of both upper limbs
        if (history!!.muscleStrengthOfUpperLimbs != null) {

            // Once this section exists, muscleStrengthLeft and muscleStrengthRight are read
            // through !!, so both sides must be present or this throws. bindDraftData skips a
            // missing side instead.
            val textLeftShoulder = view!!.findViewById<EditText>(R.id.et_left_upper_limbs_shoulder)
            textLeftShoulder.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.shoulder
                )
            )
            val textRightShoulder =
                view!!.findViewById<EditText>(R.id.et_right_upper_limbs_shoulder)
            textRightShoulder.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.shoulder
                )
            )

            val textLeftElbow = view!!.findViewById<EditText>(R.id.et_left_upper_limbs_elbow)
            textLeftElbow.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.elbow
                )
            )
            val textRightElbow = view!!.findViewById<EditText>(R.id.et_right_upper_limbs_elbow)
            textRightElbow.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.elbow
                )
            )

            val textLeftHand = view!!.findViewById<EditText>(R.id.et_left_upper_limbs_hand)
            textLeftHand.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.hand
                )
            )
            val textRightHand = view!!.findViewById<EditText>(R.id.et_right_upper_limbs_hand)
            textRightHand.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.hand
                )
            )

        }

        //DC - BalancePosturalControl
        if (history!!.balancePosturalControl != null) {
            // Balance fields are set only when balancePosturalControl is present.
            val textstaticSittingBalance =
                view!!.findViewById<EditText>(R.id.et_static_sitting_balance)
            textstaticSittingBalance.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.balancePosturalControl!!.staticSittingBalance
                )
            )
            val textstaticStandingBalance =
                view!!.findViewById<EditText>(R.id.et_static_standing_balance)
            textstaticStandingBalance.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.balancePosturalControl!!.staticStandingBalance
                )
            )
            val textdynamicSittingBalance =
                view!!.findViewById<EditText>(R.id.et_dynamic_sitting_balance)
            textdynamicSittingBalance.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.balancePosturalControl!!.dynamicSittingBalance
                )
            )
            val textdynamicStandingBalance =
                view!!.findViewById<EditText>(R.id.et_dynamic_standing_balance)
            textdynamicStandingBalance.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.balancePosturalControl!!.dynamicStandingBalance
                )
            )

        }

        //DC - Problems List
        val textProblem = view!!.findViewById<EditText>(R.id.et_problems_list)
        // The problem list is set outside every section check, so it is filled for any history
        // record.
        textProblem.setText(com.garvotia.cura.common.CommonFunctions.convertToString(history!!.problemList))

        //ShortTerm
        bindHistoryShortTermGoals()

        //LongTerm
        bindHistoryLongTermGoals()

        //AdlQuestions
        bindADLQuestionsHistory()
    }

    // Rebuilds the ADL question rows from the saved history, checking the saved options
    // and collecting the selected answers.
    private fun bindADLQuestionsHistory() {
        // Rows come from history's own ADL list, each with its own options and IsSelected flags,
        // not from the argument questions. With a null or empty list, the blank rows built by
        // bindADLQuestions stay.
        if(history != null && history!!.selectedADLAssessment != null && history!!.selectedADLAssessment.size>0){
            // Clearing first removes the rows and listeners built by bindADLQuestions, so each
            // question appears once.
            this.view!!.findViewById<LinearLayout>(R.id.ll_adl_assessment).removeAllViews()
            for(adl in history!!.selectedADLAssessment){
                val view = LayoutInflater.from(requireContext()).inflate(R.layout.item_ot_assessment_adl_radio_button, null)
                val textViewQuestion: TextView = view.findViewById(R.id.tv_question)
                textViewQuestion.text = CommonFunctions.convertToString(adl.questionName)
                // The question id is parsed to an Int for the view id; a non-numeric id throws
                // NumberFormatException.
                textViewQuestion.id = adl.questionId.toInt();

                val radioGroup: RadioGroup = view.findViewById(R.id.rg_adl_selection)
                val radioButton1: RadioButton = view.findViewById(R.id.rb1)
                // These are the same five fixed buttons as in bindADLQuestions, so options 0 to 4
                // must exist for every saved question.
                radioButton1.id = adl.options[0].optionID.toInt();
                radioButton1.text = adl.options[0].optionName
                radioButton1.setTag(R.string.tag_id, CommonUtils.convertString(adl.options[0].optionID))
                // A button is checked when its option's IsSelected passes CommonFunctions.isTrue.
                if(CommonFunctions.isTrue(adl.options[0].IsSelected)){
                    radioButton1.isChecked = true
                }
                val radioButton2: RadioButton = view.findViewById(R.id.rb2)
                radioButton2.id = adl.options[1].optionID.toInt();
                radioButton2.text = adl.options[1].optionName
                radioButton2.setTag(R.string.tag_id, CommonUtils.convertString(adl.options[1].optionID))
                if(CommonFunctions.isTrue(adl.options[1].IsSelected)){
                    radioButton2.isChecked = true
                }

                val radioButton3: RadioButton = view.findViewById(R.id.rb3)
                radioButton3.id = adl.options[2].optionID.toInt();
                radioButton3.text = adl.options[2].optionName
                radioButton3.setTag(R.string.tag_id, CommonUtils.convertString(adl.options[2].optionID))
                if(CommonFunctions.isTrue(adl.options[2].IsSelected)){
                    radioButton3.isChecked = true
                }
                val radioButton4: RadioButton = view.findViewById(R.id.rb4)
                radioButton4.id = adl.options[3].optionID.toInt();
                radioButton4.text = adl.options[3].optionName
                radioButton4.setTag(R.string.tag_id, CommonUtils.convertString(adl.options[3].optionID))
                if(CommonFunctions.isTrue(adl.options[3].IsSelected)){
                    radioButton4.isChecked = true
                }
                val radioButton5: RadioButton = view.findViewById(R.id.rb5)
                radioButton5.id = adl.options[4].optionID.toInt();
                radioButton5.text = adl.options[4].optionName
                radioButton5.setTag(R.string.tag_id, CommonUtils.convertString(adl.options[4].optionID))
                if(CommonFunctions.isTrue(adl.options[4].IsSelected)){
                    radioButton5.isChecked = true
                }

                // No listener is attached to these rows. Every flagged option is added to
                // selectedADLAnswersList, so a question with two flagged options contributes two
                // entries.
                for(option in adl.options){
                    if(CommonFunctions.isTrue(option.IsSelected)) {
                        selectedADLAnswersList.add(RequestSaveOTInitialAssessmentForm.SelectedADLAssessment(adl.questionId,adl.questionName,option.optionID))
                    }
                }
                this.view!!.findViewById<LinearLayout>(R.id.ll_adl_assessment).addView(view)

            }

        }
    }

    /**
     * Appends each saved long-term goal as a goal-and-plan row in dynamicLayoutLongTerm. The goals
     * are drawn but not copied into longTermGoalsList, so a goal added later through the dialog
     * redraws the container from longTermGoalsList alone.
     */
    private fun bindHistoryLongTermGoals() {
        //append longterm goal
        if(history!!.longTermGoals != null && history!!.longTermGoals.size>0) {
            var localAllLongTermES = history!!.longTermGoals
            for (longTermGoal in localAllLongTermES) {
                var view =
                    LayoutInflater.from(requireContext())
                        .inflate(R.layout.item_pt_initial_evaluation_goal, null);
                this.view!!.findViewById<LinearLayout>(R.id.dynamicLayoutLongTerm).addView(view);
                var itemTextView1 = view.findViewById<TextView>(R.id.textView1);
                var itemTextView2 = view.findViewById<TextView>(R.id.textView2);
                itemTextView1.setText(CommonFunctions.convertToString(longTermGoal.longTermGoal))
                itemTextView2.setText(CommonFunctions.convertToString(longTermGoal.longTermPlan))
            }


        }
    }

    /**
     * Short-term counterpart of bindHistoryLongTermGoals. Rows are drawn into
     * dynamicLayoutShortTerm and not copied into shortTermGoalsList.
     */
    private fun bindHistoryShortTermGoals() {
        //append shortterm goal
        var localAllShortTermES = history!!.shortTermGoals
        if(history!!.shortTermGoals != null && history!!.shortTermGoals.size>0) {
            for (shortTermGoal in localAllShortTermES) {
                var view =
                    LayoutInflater.from(requireContext())
                        .inflate(R.layout.item_pt_initial_evaluation_goal, null);
                this.view!!.findViewById<LinearLayout>(R.id.dynamicLayoutShortTerm).addView(view);
                var itemTextView1 = view.findViewById<TextView>(R.id.textView1);
                var itemTextView2 = view.findViewById<TextView>(R.id.textView2);
                itemTextView1.setText(CommonFunctions.convertToString(shortTermGoal.shortTermGoal))
                itemTextView2.setText(CommonFunctions.convertToString(shortTermGoal.shortTermPlan))
            }


        }
    }


    /**
     * Reads every text field and the collected selections into a
     * RequestSaveOTInitialAssessmentForm and posts it. isDraft only changes activeStatus. For
     * example, saveForm(true) sends activeStatus N with the same fields and lists as a final save.
     */
    fun saveForm(isDraft: Boolean) {

        // The request is keyed by the resident's patientReferenceNo. A null resident throws here,
        // before any request is built.
        val req = RequestSaveOTInitialAssessmentForm(requireContext(), theResident!!.patientReferenceNo)
        // A draft is saved as inactive
        req.activeStatus = if (isDraft) "N" else "Y"
        // The displayed date is converted back through convertClienttoServer. The buttons call
        // this method only when the trimmed date field is non-empty.
        req.assessmentDate = CommonUtils.convertClienttoServer(view!!.findViewById<EditText>(R.id.et_date_of_assessment).text.toString())
        req.diagnosis = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_diagnosis).text.toString())
        req.medicalHistory = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_medical_history).text.toString())
        req.alertness = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_alertness).text.toString())
        req.others = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_others).text.toString())
        req.safetyAwareness = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_safety_awareness).text.toString())
        req.diagnosis = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_diagnosis).text.toString())
        req.problemList = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_problems_list).text.toString())
        // The nested sections are reached through !!, so a newly built request must already hold
        // these objects. This method creates none of them.
        req.sensoryPerceptuaStatus!!.senseofTouch = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_sense_of_touch).text.toString())
        req.sensoryPerceptuaStatus!!.temperature = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_temperature).text.toString())
        req.sensoryPerceptuaStatus!!.hearingLeft = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_hearing_left).text.toString())
        req.sensoryPerceptuaStatus!!.hearingRight = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_hearing_right).text.toString())
        req.sensoryPerceptuaStatus!!.spatialOrientation = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_spatial_orientation).text.toString())
        req.sensoryPerceptuaStatus!!.unilateralNeglect = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_unilateral_neglect).text.toString())
        req.sensoryPerceptuaStatus!!.bodyScheme = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_body_scheme).text.toString())
        req.sensoryPerceptuaStatus!!.sensoryOthers = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_sensor_others).text.toString())
        req.sensoryPerceptuaStatus!!.stereognosis = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_stereognosis).text.toString())

        req.upperLimbsRangeOfMotion!!.rangeOfMotionLeft.shoulder = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_left_shoulder).text.toString())
        req.upperLimbsRangeOfMotion!!.rangeOfMotionRight.shoulder = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_right_shoulder).text.toString())
        req.upperLimbsRangeOfMotion!!.rangeOfMotionLeft.elbow = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_left_elbow).text.toString())
        req.upperLimbsRangeOfMotion!!.rangeOfMotionRight.elbow = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_right_elbow).text.toString())
        req.upperLimbsRangeOfMotion!!.rangeOfMotionLeft.fingers = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_left_fingers).text.toString())
        req.upperLimbsRangeOfMotion!!.rangeOfMotionRight.fingers = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_right_fingers).text.toString())

        req.muscleToneOfUpperLimbs!!.muscleToneLeft = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_left).text.toString())
        req.muscleToneOfUpperLimbs!!.muscleToneRight = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_right).text.toString())

        req.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.shoulder = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_left_upper_limbs_shoulder).text.toString())
        req.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.shoulder = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_right_upper_limbs_shoulder).text.toString())
        req.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.elbow = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_left_upper_limbs_elbow).text.toString())
        req.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.elbow = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_right_upper_limbs_elbow).text.toString())
        req.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.hand = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_left_upper_limbs_hand).text.toString())
        req.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.hand = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_right_upper_limbs_hand).text.toString())

        req.balancePosturalControl!!.staticSittingBalance = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_static_sitting_balance).text.toString())
        req.balancePosturalControl!!.staticStandingBalance = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_static_standing_balance).text.toString())
        req.balancePosturalControl!!.dynamicSittingBalance = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_dynamic_sitting_balance).text.toString())
        req.balancePosturalControl!!.dynamicStandingBalance = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_dynamic_standing_balance).text.toString())

        // Each selection list is appended only when it is non-empty. An empty selection leaves the
        // request's list in the state the request was created with.
        if(selectedOrientation != null && selectedOrientation!!.size>0){
            req.selectedOrientation!!.addAll(selectedOrientation!!)
        }
        if(selectedAttentionConcentrationSpan != null && selectedAttentionConcentrationSpan!!.size>0){
            req.selectedAttentionConcentrationSpan!!.addAll(selectedAttentionConcentrationSpan!!)
        }

        // Each comprehension group adds at most one option, since its selection list holds at most
        // one entry.
        if(selectedComprehensionConsistent != null && selectedComprehensionConsistent!!.size>0) {
            req.selectedComprehension!!.comprehensionConsistent.addAll(selectedComprehensionConsistent!!)
        }
        if(selectedComprehensionSimple != null && selectedComprehensionSimple!!.size>0) {
            req.selectedComprehension!!.comprehensionSimple.addAll(selectedComprehensionSimple!!)
        }
        if(selectedComprehensionSteps != null && selectedComprehensionSteps!!.size>0) {
            req.selectedComprehension!!.comprehensionSteps.addAll(selectedComprehensionSteps!!)
        }
        // ADL answers made through the row listeners are left with one entry per question by the
        // removal loops.
        if(selectedADLAnswersList != null && selectedADLAnswersList!!.size>0){
            req.selectedADLAssessment!!.addAll(selectedADLAnswersList!!)
        }
        // The goal lists include draft goals loaded at start and goals added through the dialogs
        // during this session.
        if(shortTermGoalsList!!.size>0){
            req.shortTermGoals!!.addAll(shortTermGoalsList!!)
        }
        if(longTermGoalsList!!.size>0){
            req.longTermGoals!!.addAll(longTermGoalsList!!)
        }


        // The JSON is built only to log its length. The request object itself is what the Retrofit
        // call sends.
        val requestJSON = Gson().toJson(req)
        Log.d("requestJSON", "Request built, length " + requestJSON.length)

        val apiInterface =
            ApiClient.getClient(requireContext()).create(ApiInterface::class.java)

        // apiInterface?. gives null only if create returned null. call!! then throws before
        // anything is sent.
        val call = apiInterface?.saveOTInitialAssessmentFormHistory(req)
        // enqueue runs the request in the background. On Android, Retrofit delivers these
        // callbacks on the main thread, so view and toast work is allowed inside them.
        call!!.enqueue(object : Callback<ResponseSaveOTInitialAssessmentForm> {
            override fun onResponse(
                call: Call<ResponseSaveOTInitialAssessmentForm>,
                response: Response<ResponseSaveOTInitialAssessmentForm>
            ) {
                // The indicator is hidden first, even when the fragment has been detached. The
                // isAdded check then guards requireContext and activity, which need an attached
                // fragment.
                this@OTInitialAssessmentFormEntryFragment.hideProgressIndicator()
                if (!isAdded) return
                // Success needs a body, a non-null status and status.success true. An HTTP error
                // or any missing part falls through to the failure toast.
                if (response.body() != null && response.body()?.status != null && response.body()!!.status!!.success) {
                    AppUtils.showToastTransactionStatusMessage(activity, "Saved Successfully.")
                    // A successful save closes the form through the activity's back handling.
                    activity!!.onBackPressed()
                } else {
                    // The form stays open with its values, so the user can try again.
                    Toast.makeText(requireContext(), "Unable to save assessment. Please try again.", Toast.LENGTH_SHORT).show()
                }
            }

            // A network or conversion failure clears the indicator and shows a message, and the
            // form stays open.
            override fun onFailure(call: Call<ResponseSaveOTInitialAssessmentForm> , t: Throwable) {
                this@OTInitialAssessmentFormEntryFragment.hideProgressIndicator()
                if (isAdded) {
                    Toast.makeText(requireContext(), "Unable to save assessment. Please try again.", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Called by the short-term goal dialog through its static listener. It wraps the two strings
     * in a ShortTermGoal with CommonFunctions.convertToString(0) as the third value, appends it,
     * and redraws every short-term row.
     */
    override fun onAddShortTermGoal(shortTermGoal: String?, treatmentPlan: String?) {
        shortTermGoalsList.add(ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.ShortTermGoal(shortTermGoal, treatmentPlan, CommonFunctions.convertToString(0)))
        bindAddedShortTermGoalList()
    }

    /**
     * Clears dynamicLayoutShortTerm and draws one row per list entry, so the rows match
     * shortTermGoalsList. An empty list leaves the container untouched.
     */
    private fun bindAddedShortTermGoalList() {
        if (shortTermGoalsList.size > 0) {
            view!!.findViewById<LinearLayout>(R.id.dynamicLayoutShortTerm).removeAllViews()
            for (sg in shortTermGoalsList) {
                val v = LayoutInflater.from(requireContext()).inflate(R.layout.item_pt_initial_evaluation_goal, null)

                view!!.findViewById<LinearLayout>(R.id.dynamicLayoutShortTerm).addView(v)
                val goal = v.findViewById(R.id.textView1) as TextView
                val plan = v.findViewById(R.id.textView2) as TextView
                goal.text = CommonFunctions.convertToString(sg.shortTermGoal)
                plan.text = CommonFunctions.convertToString(sg.shortTermPlan)
            }
        }
    }

    /**
     * Called by the long-term goal dialog. It appends a LongTermGoal built from the two strings
     * and redraws every long-term row.
     */
    override fun onAddLongTermGoal(shortTermGoal: String?, treatmentPlan: String?) {
        longTermGoalsList.add(ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.LongTermGoal(shortTermGoal, treatmentPlan, CommonFunctions.convertToString(0)))
        bindAddedLongTermGoalList()
    }

    /**
     * Clears dynamicLayoutLongTerm and redraws it from longTermGoalsList. An empty list leaves the
     * container untouched.
     */
    private fun bindAddedLongTermGoalList() {
        if (longTermGoalsList.size > 0) {
            view!!.findViewById<LinearLayout>(R.id.dynamicLayoutLongTerm).removeAllViews()

            for (lg in longTermGoalsList) {
                val v = LayoutInflater.from(requireContext()).inflate(R.layout.item_pt_initial_evaluation_goal, null)

                view!!.findViewById<LinearLayout>(R.id.dynamicLayoutLongTerm).addView(v)
                val goal = v.findViewById(R.id.textView1) as TextView
                val plan = v.findViewById(R.id.textView2) as TextView
                goal.text = CommonFunctions.convertToString(lg.longTermGoal)
                plan.text = CommonFunctions.convertToString(lg.longTermPlan)
            }
        }
    }

    /**
     * Draws each draft long-term goal and also adds it to longTermGoalsList. A re-save then
     * resends it, and a redraw after a dialog add keeps it.
     */
    private fun bindDraftLongTermGoals() {
        if (draft!!.longTermGoals != null && draft!!.longTermGoals.size > 0) {
            for (longTermGoal in draft!!.longTermGoals) {

                val v = LayoutInflater.from(requireContext()).inflate(R.layout.item_pt_initial_evaluation_goal, null)
                view!!.findViewById<LinearLayout>(R.id.dynamicLayoutLongTerm).addView(v)

                val goal = v.findViewById(R.id.textView1) as TextView
                val plan = v.findViewById(R.id.textView2) as TextView
                goal.text = CommonFunctions.convertToString(longTermGoal.longTermGoal)
                plan.text = CommonFunctions.convertToString(longTermGoal.longTermPlan)
                longTermGoalsList.add(longTermGoal)
            }

        }
    }

    /**
     * Short-term counterpart: each draft goal is drawn and added to shortTermGoalsList, so it
     * survives redraws and re-saves.
     */
    private fun bindDraftShortTermGoals() {
        if (draft!!.shortTermGoals != null && draft!!.shortTermGoals.size > 0) {
            for (shortTermGoal in draft!!.shortTermGoals) {

                val v = LayoutInflater.from(requireContext()).inflate(R.layout.item_pt_initial_evaluation_goal, null)
                view!!.findViewById<LinearLayout>(R.id.dynamicLayoutShortTerm).addView(v)

                val goal = v.findViewById(R.id.textView1) as TextView
                val plan = v.findViewById(R.id.textView2) as TextView
                goal.text = CommonFunctions.convertToString(shortTermGoal.shortTermGoal)
                plan.text = CommonFunctions.convertToString(shortTermGoal.shortTermPlan)
                shortTermGoalsList.add(shortTermGoal)
            }

        }
    }

    /**
     * Replaces the ADL rows from bindADLQuestions with rows built from the draft's own questions
     * and options. It checks each option whose IsSelected passes isTrue, seeds
     * selectedADLAnswersList with those options, and attaches a listener so the user can change
     * answers.
     */
    private fun bindADLQuestionsDraft() {
        if (draft != null && draft!!.selectedADLAssessment != null && draft!!.selectedADLAssessment.size > 0) {

            // Removing the earlier rows also drops their listeners, so only the listeners attached
            // below update selectedADLAnswersList.
            view!!.findViewById<LinearLayout>(R.id.ll_adl_assessment).removeAllViews()

            for (adlAssessment in draft!!.selectedADLAssessment) {
                val v = LayoutInflater.from(requireContext()).inflate(R.layout.item_ot_assessment_adl_radio_button, null)
                val question = v.findViewById<TextView>(R.id.tv_question)
                question.text = CommonFunctions.convertToString(adlAssessment.questionName)
                // The question id is parsed to an Int for the view id; a non-numeric id throws
                // NumberFormatException.
                question.id = adlAssessment.questionId.toInt()
                val radioGroup = v.findViewById<RadioGroup>(R.id.rg_adl_selection)

                val ss = v.findViewById<RadioButton>(R.id.rb1)

                // The five fixed buttons take options 0 to 4, so every draft question needs at
                // least five options.
                ss.id = adlAssessment.options[0].optionID.toInt()
                ss.text = adlAssessment.options[0].optionName
                ss.setTag(R.string.tag_id, CommonUtils.convertString(adlAssessment.options[0].optionID))
                if(CommonFunctions.isTrue(adlAssessment.options[0].IsSelected)){
                    ss.isChecked = true
                }
                val ms = v.findViewById<RadioButton>(R.id.rb2)
                ms.id = adlAssessment.options[1].optionID.toInt()
                ms.text = adlAssessment.options[1].optionName
                ms.setTag(R.string.tag_id, CommonUtils.convertString(adlAssessment.options[1].optionID))
                if(CommonFunctions.isTrue(adlAssessment.options[1].IsSelected)){
                    ms.isChecked = true
                }
                val mifs = v.findViewById<RadioButton>(R.id.rb3)
                mifs.id = adlAssessment.options[2].optionID.toInt()
                mifs.text = adlAssessment.options[2].optionName
                mifs.setTag(R.string.tag_id, CommonUtils.convertString(adlAssessment.options[2].optionID))
                if(CommonFunctions.isTrue(adlAssessment.options[2].IsSelected)){
                    mifs.isChecked = true
                }
                val a = v.findViewById<RadioButton>(R.id.rb4)
                a.id = adlAssessment.options[3].optionID.toInt()
                a.text = adlAssessment.options[3].optionName
                a.setTag(R.string.tag_id, CommonUtils.convertString(adlAssessment.options[3].optionID))
                if(CommonFunctions.isTrue(adlAssessment.options[3].IsSelected)){
                    a.isChecked = true
                }
                val d = v.findViewById<RadioButton>(R.id.rb5)
                d.id = adlAssessment.options[4].optionID.toInt()
                d.text = adlAssessment.options[4].optionName
                d.setTag(R.string.tag_id, CommonUtils.convertString(adlAssessment.options[4].optionID))
                if(CommonFunctions.isTrue(adlAssessment.options[4].IsSelected)){
                    d.isChecked = true
                }


                //Checking if by default any options are selected
                for (i in adlAssessment.options){
                    // The group listener is attached only after this seeding, so the preselected
                    // buttons are not added a second time.
                    if(CommonFunctions.isTrue(i.IsSelected)){
                        selectedADLAnswersList.add(RequestSaveOTInitialAssessmentForm.SelectedADLAssessment(adlAssessment.questionId,adlAssessment.questionName,i.optionID))
                    }
                }

                // On a change, the newly checked option is appended, and then older entries with
                // the same questionId are removed. Unlike bindADLQuestions, this loop rereads the
                // list size on every pass.
                radioGroup.setOnCheckedChangeListener { group, checkedId ->
                    val checkedRadioButton = group.findViewById<RadioButton>(checkedId)
                    if (checkedRadioButton != null)
                    {
                        val idTag: String? = checkedRadioButton.getTag(R.string.tag_id) as String?
                        selectedADLAnswersList.add(RequestSaveOTInitialAssessmentForm.SelectedADLAssessment(adlAssessment.questionId, adlAssessment.questionName, idTag))
                        var i = 0
                        // Example: seeded [Q1:o2, Q2:o5], then the user picks o3 for Q1, giving
                        // [Q1:o2, Q2:o5, Q1:o3]. At i 0, j 2 matches, Q1:o2 is removed, j steps
                        // back, and [Q2:o5, Q1:o3] remains. At i 1, there is no later entry, so
                        // the scan ends. The newest entry is last and is kept.
                        while (i < selectedADLAnswersList.size) {
                            if (i + 1 < selectedADLAnswersList.size) {
                                var j: Int = i + 1
                                while (j < selectedADLAnswersList.size) {
                                    if (selectedADLAnswersList.get(i).questionId.equals(selectedADLAnswersList.get(j).questionId, ignoreCase = false)) {
                                        selectedADLAnswersList.removeAt(i)
                                        j--
                                    }
                                    j++
                                }
                            }
                            i++
                        }
                    }
                }
                // The row is added only after its buttons, seeding and listener are all set.
                view!!.findViewById<LinearLayout>(R.id.ll_adl_assessment).addView(v)
            }
        }
    }

    //region Check Permission
    private fun handlePermission() {

    }

}
