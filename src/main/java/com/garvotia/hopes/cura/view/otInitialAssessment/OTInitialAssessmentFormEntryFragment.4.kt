package com.garvotia.hopes.cura.view.otInitialAssessment

import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSaveOTInitialAssessmentForm
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddLongTermGoal
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddShortTermGoal
import java.util.Calendar

class OTInitialAssessmentFormEntryFragment : MobiFragment(), DialogAddShortTermGoal.DialogAddShortTermGoalListener, DialogAddLongTermGoal.DialogAddLongTermGoalListener {

    /**
     * Collects one answer for each ADL question as radio selections change.
     */
    private var selectedADLAnswersList: ArrayList<RequestSaveOTInitialAssessmentForm.SelectedADLAssessment>? = arrayListOf()

    private var history: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory? = null
    private var AssessmentFormADLLists: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormADLList>? = arrayListOf()

    private fun bindAssessmentDateLayout() {
        requireView().findViewById<ImageView>(R.id.imgAssessmentDate).setOnClickListener {

            CommonUtils.showDatePicker(
                context,
                requireView().findViewById<Button>(R.id.assessmentDate),
                {
                    // Expects the picker to leave a Calendar under tag_calendar on the button; any
                    // other value makes this cast throw.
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

    private fun bindData() {

        bindOrientationCheckBoxes()
        bindAttentionSpanRadioButton()
        bindComprehensionRadioGroup()
        // Uses bindADLQuestions, which adds rows to ll_adl_assessment, not bindADLQuestionsNew.
        bindADLQuestions()
    }

    private fun bindADLQuestionsNew() {
        // A null or empty question list adds no rows.
        if (AssessmentFormADLLists != null && AssessmentFormADLLists?.size!! > 0) {
            for (eachLabList in AssessmentFormADLLists!!) {
                // Inflating with a null parent means the row root's layout params are not applied
                // until addView gives it defaults.
                val viewADLAssessment = layoutInflater?.inflate(R.layout.item_ot_assessment_adl_radio_button, null)
                requireView().findViewById<LinearLayout>(R.id.dynamicLayoutDegree)
                    ?.addView(viewADLAssessment);
                val tvADLAssessmentQuestion = viewADLAssessment!!.findViewById<TextView>(R.id.tv_question)
                val rbADLAssessmentAnswer = viewADLAssessment.findViewById<RadioGroup>(R.id.rg_adl_selection)
                // Needs history and its selectedADLAssessment to be non-null, or this throws. With
                // no earlier answer for the question, an empty option ID is passed.
                val adlAnswerOption = OTInitialAssessmentFormHelper.getLatestADLAssessmentHistory(eachLabList.questionId, history!!.selectedADLAssessment!!)?.optionID
                val selectedAnswerOptionID = adlAnswerOption ?: ""
                tvADLAssessmentQuestion?.setText(CommonFunctions.convertToString(eachLabList.questionName))
                // The question's TextView id becomes its questionId; a non-numeric questionId
                // throws NumberFormatException.
                tvADLAssessmentQuestion?.id = eachLabList.questionId.toInt()


                OTInitialAssessmentFormHelper.buildADLAssessmentRadioButton(context = requireContext(), optionsList = eachLabList.options, radioGroup = rbADLAssessmentAnswer, selectedAnswerOptionID = selectedAnswerOptionID)
                rbADLAssessmentAnswer?.setOnCheckedChangeListener { group, checkedId ->
                    val radioButton = group.findViewById<RadioButton>(checkedId)
                    radioButton?.apply {
                        val selectedOptionID = this.getTag(R.string.tag_id) as String?
                        var questionExists = false
                        history?.apply {
                            // Creates the list on first use so the forEach and add below can run.
                            if (this.selectedADLAssessment == null)
                                this.selectedADLAssessment = arrayListOf()
                        }
                        // An entry that already exists for this question is updated in place;
                        // otherwise one is appended, keeping one entry per question.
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
    private fun bindADLQuestions() {
        if (AssessmentFormADLLists != null && AssessmentFormADLLists?.size!! > 0) {
            for (eachADL in AssessmentFormADLLists!!) {
                val viewADLAssessment = LayoutInflater.from(requireContext()).inflate(R.layout.item_ot_assessment_adl_radio_button, null)
                val tvADLAssessmentQuestion = viewADLAssessment.findViewById<TextView>(R.id.tv_question)
                tvADLAssessmentQuestion.setText(CommonFunctions.convertToString(eachADL.questionName))
                // toInt() throws NumberFormatException if questionId is not numeric.
                tvADLAssessmentQuestion.id = eachADL.questionId.toInt()
                val radioGroup = viewADLAssessment.findViewById<RadioGroup>(R.id.rg_adl_selection)
                // Every question needs at least five options. Fewer throws
                // IndexOutOfBoundsException, and any options past the fifth are not shown. Each
                // button's view id becomes its option ID, so checkedId in the listener is that
                // option ID.
                viewADLAssessment.findViewById<RadioButton>(R.id.rb1).apply { id = eachADL.options[0].optionID.toInt();text = eachADL.options[0].optionName?.toString();setTag(R.string.tag_id, CommonUtils.convertString(eachADL.options[0].optionID)) }
                viewADLAssessment.findViewById<RadioButton>(R.id.rb2).apply { id = eachADL.options[1].optionID.toInt();text = eachADL.options[1].optionName?.toString();setTag(R.string.tag_id, CommonUtils.convertString(eachADL.options[1].optionID)) }
                viewADLAssessment.findViewById<RadioButton>(R.id.rb3).apply { id = eachADL.options[2].optionID.toInt();text = eachADL.options[2].optionName?.toString();setTag(R.string.tag_id, CommonUtils.convertString(eachADL.options[2].optionID)) }
                viewADLAssessment.findViewById<RadioButton>(R.id.rb4).apply { id = eachADL.options[3].optionID.toInt();text = eachADL.options[3].optionName?.toString();setTag(R.string.tag_id, CommonUtils.convertString(eachADL.options[3].optionID)) }
                viewADLAssessment.findViewById<RadioButton>(R.id.rb5).apply { id = eachADL.options[4].optionID.toInt();text = eachADL.options[4].optionName?.toString();setTag(R.string.tag_id, CommonUtils.convertString(eachADL.options[4].optionID)) }

                requireView().findViewById<LinearLayout>(R.id.ll_adl_assessment).addView(viewADLAssessment)
                // group.findViewById(checkedId) searches only this question's group, so the same
                // option IDs can repeat across questions.
                radioGroup.setOnCheckedChangeListener { group, checkedId ->
                    val radioButton = group.findViewById<RadioButton>(checkedId)
                    if (radioButton != null) {
                        // Reads the string option ID stored as the tag by the binding above.
                        val selectedOptionID = radioButton.getTag(R.string.tag_id) as String?
                        selectedADLAnswersList!!.add(RequestSaveOTInitialAssessmentForm.SelectedADLAssessment(eachADL.questionId,eachADL.questionName,selectedOptionID))
                        // Drop older answers so only the latest answer per question is kept
                        for (start in 0 until selectedADLAnswersList!!.size){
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

}
