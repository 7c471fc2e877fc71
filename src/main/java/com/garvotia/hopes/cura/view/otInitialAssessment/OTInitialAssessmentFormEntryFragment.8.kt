package com.garvotia.hopes.cura.view.otInitialAssessment

import android.view.LayoutInflater
import android.view.View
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

class OTInitialAssessmentFormEntryFragment : MobiFragment(),
    DialogAddShortTermGoal.DialogAddShortTermGoalListener,
    DialogAddLongTermGoal.DialogAddLongTermGoalListener {

    private var history : ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory? = null

    private var selectedADLAnswersList = ArrayList<RequestSaveOTInitialAssessmentForm.SelectedADLAssessment>()

    // Rebuilds the ADL question rows from the saved history, checking the saved options
    // and collecting the selected answers.
    private fun bindADLQuestionsHistory() {
        if(history != null && history!!.selectedADLAssessment != null && history!!.selectedADLAssessment.size>0){
            // Clears earlier rows so that binding again does not stack duplicate questions. Rows
            // are cleared only when there is history to show; otherwise the current rows stay.
            this.view!!.findViewById<LinearLayout>(R.id.ll_adl_assessment).removeAllViews()
            for(adl in history!!.selectedADLAssessment){
                val view = LayoutInflater.from(requireContext()).inflate(R.layout.item_ot_assessment_adl_radio_button, null)
                val textViewQuestion: TextView = view.findViewById(R.id.tv_question)
                textViewQuestion.text = CommonFunctions.convertToString(adl.questionName)
                // The question label's id becomes questionId, so the row can be found by question.
                // questionId must convert to Int.
                textViewQuestion.id = adl.questionId.toInt();

                val radioGroup: RadioGroup = view.findViewById(R.id.rg_adl_selection)
                val radioButton1: RadioButton = view.findViewById(R.id.rb1)
                // Each button's id becomes its optionID, so the group's checked id is the chosen
                // option's ID and not a layout id. This expects at least five options per
                // question, and each optionID must convert to Int.
                radioButton1.id = adl.options[0].optionID.toInt();
                radioButton1.text = adl.options[0].optionName
                // The option ID is also kept as a string tag under tag_id, alongside the numeric
                // view id.
                radioButton1.setTag(R.string.tag_id, CommonUtils.convertString(adl.options[0].optionID))
                // Only sets checked, never unchecked, so a button keeps any check it already had.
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

                // Adds one answer per selected option. A question with no selected option adds
                // nothing, and one with several adds an entry for each.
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
     * Expects history to be set, because it is dereferenced with !!. Rows are appended to
     * dynamicLayoutLongTerm without clearing it, one row per goal with the goal text and the plan
     * text.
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
     * Expects history to be set, because it is dereferenced with !!. Rows are appended to
     * dynamicLayoutShortTerm without clearing it, one row per goal with the goal text and the plan
     * text.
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
}
