package com.garvotia.hopes.cura.view.otInitialAssessment

import android.view.LayoutInflater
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
import java.util.ArrayList

class OTInitialAssessmentFormEntryFragment : MobiFragment(), DialogAddShortTermGoal.DialogAddShortTermGoalListener, DialogAddLongTermGoal.DialogAddLongTermGoalListener{

    private var draft: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory? = null
    /**
     * Holds at most one answer per question once the user changes a selection. It is sent as the
     * chosen ADL options.
     */
    private var selectedADLAnswersList = ArrayList<RequestSaveOTInitialAssessmentForm.SelectedADLAssessment>()
    private var shortTermGoalsList = ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.ShortTermGoal>()
    private var longTermGoalsList = ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.LongTermGoal>()

    override fun onAddShortTermGoal(shortTermGoal: String?, treatmentPlan: String?) {
        // New goals get 0 as the third value. Draft goals keep the values they arrived with.
        shortTermGoalsList.add(ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.ShortTermGoal(shortTermGoal, treatmentPlan, CommonFunctions.convertToString(0)))
        bindAddedShortTermGoalList()
    }

    /**
     * Rebuilds the whole short-term section from the list on each add. An empty list leaves the
     * existing views untouched.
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
     * The parameters are named as for a short term goal, but they fill a LongTermGoal.
     */
    override fun onAddLongTermGoal(shortTermGoal: String?, treatmentPlan: String?) {
        longTermGoalsList.add(ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.LongTermGoal(shortTermGoal, treatmentPlan, CommonFunctions.convertToString(0)))
        bindAddedLongTermGoalList()
    }

    /**
     * Rebuilds the whole long-term section from the list on each add. An empty list leaves the
     * layout untouched.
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
     * Adds views and list entries without clearing either, so running it twice shows and keeps
     * every draft goal twice.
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
     * Same rule as the long-term binder: run once per view, after the draft is set.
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

    private fun bindADLQuestionsDraft() {
        // Only this binder checks for a missing draft. The other draft binders dereference it with
        // !! and need it set before they run.
        if (draft != null && draft!!.selectedADLAssessment != null && draft!!.selectedADLAssessment.size > 0) {

            view!!.findViewById<LinearLayout>(R.id.ll_adl_assessment).removeAllViews()

            for (adlAssessment in draft!!.selectedADLAssessment) {
                val v = LayoutInflater.from(requireContext()).inflate(R.layout.item_ot_assessment_adl_radio_button, null)
                val question = v.findViewById<TextView>(R.id.tv_question)
                question.text = CommonFunctions.convertToString(adlAssessment.questionName)
                // Sets the question label's view id to the questionId, which must parse as an Int.
                question.id = adlAssessment.questionId.toInt()
                val radioGroup = v.findViewById<RadioGroup>(R.id.rg_adl_selection)

                val ss = v.findViewById<RadioButton>(R.id.rb1)

                // Each radio button's id is replaced by its optionID, so checkedId in the listener
                // finds it through group.findViewById. The same id is kept as a string tag for the
                // save request. Every question must carry at least five options, or indexing
                // throws.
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
                    if(CommonFunctions.isTrue(i.IsSelected)){
                        selectedADLAnswersList.add(RequestSaveOTInitialAssessmentForm.SelectedADLAssessment(adlAssessment.questionId,adlAssessment.questionName,i.optionID))
                    }
                }

                // This listener is attached after the draft options were checked, so it does not
                // fire for them. That is why the loop above adds them to the answer list by hand.
                radioGroup.setOnCheckedChangeListener { group, checkedId ->
                    val checkedRadioButton = group.findViewById<RadioButton>(checkedId)
                    if (checkedRadioButton != null)
                    {
                        // The tag was stored as a String above, so this cast matches it.
                        val idTag: String? = checkedRadioButton.getTag(R.string.tag_id) as String?
                        selectedADLAnswersList.add(RequestSaveOTInitialAssessmentForm.SelectedADLAssessment(adlAssessment.questionId, adlAssessment.questionName, idTag))
                        // Keeps only the newest answer per question: the answer just added sits at
                        // the end, so the earlier entry with the same questionId is removed.
                        // Example: [q1:a, q2:b] plus q1:c leaves [q2:b, q1:c].
                        var i = 0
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
                view!!.findViewById<LinearLayout>(R.id.ll_adl_assessment).addView(v)
            }
        }
    }

    //region Check Permission
    private fun handlePermission() {

    }


    //endregion

    companion object {
        var TAG: String? = "OTInitialAssessmentFormEntryFragment"

    }
}
