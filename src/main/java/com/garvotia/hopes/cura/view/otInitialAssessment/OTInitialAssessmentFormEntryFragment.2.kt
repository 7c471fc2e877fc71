package com.garvotia.hopes.cura.view.otInitialAssessment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.common.base.Strings
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddLongTermGoal
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddShortTermGoal

/**
 * Receives added short- and long-term goals from the two goal dialogs.
 */
class OTInitialAssessmentFormEntryFragment : MobiFragment(), DialogAddShortTermGoal.DialogAddShortTermGoalListener,
    DialogAddLongTermGoal.DialogAddLongTermGoalListener {
    companion object{
        private var TAG = "OTInitialAssessmentFormEntryFragment"
    }
    
    lateinit var rg_attention_span: RadioGroup
    lateinit var btn_save: Button
    lateinit var btn_save_draft: Button
    lateinit var btn_close: Button

    private var draft: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory? = null
    private var history: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rg_attention_span = view.findViewById(R.id.rg_attention_span)

        btn_save = view.findViewById(R.id.btn_save)
        btn_save_draft = view.findViewById(R.id.btn_save_draft)
        btn_close = view.findViewById(R.id.btn_close)
        // The draft button is visible by default and only hidden by the history branch below.
        btn_save_draft.visibility = View.VISIBLE


        val addLongTermGoal =
            requireView().findViewById<FloatingActionButton>(R.id.addLongTerm)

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

        addShortTermGoal.setOnClickListener {
            val dialog = DialogAddShortTermGoal.newInstance()
            dialog.show(
                requireActivity().supportFragmentManager,
                DialogAddShortTermGoal.TAG
            )
            // The static listener is overwritten on every click, so results go to whichever
            // fragment opened the dialog last.
            DialogAddShortTermGoal._listener = this
        }

        btn_save.setOnClickListener {
            val date = requireView().findViewById<EditText>(R.id.et_date_of_assessment)
            val value =
                date.text.toString().trim()
            // Trimming first means a date of only spaces counts as empty, and both the final and
            // draft saves are blocked.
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

        btn_save_draft.setOnClickListener {
            val date = requireView().findViewById<EditText>(R.id.et_date_of_assessment)
            val value =
                date.text.toString().trim()
            if (!Strings.isNullOrEmpty(value)) {
                // The draft button is the only caller passing true; the save button passes false.
                saveForm(true)
            } else {
                Toast.makeText(
                    requireContext(),
                    "Select Date of Assessment",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        btn_close.setOnClickListener {
            requireActivity().onBackPressed()
        }
        handlePermission()

        bindAssessmentDateLayout()
        bindData()


        // A history entry is shown read-only: both save buttons are hidden unless a draft follows
        // below.
        if (history != null) {

            bindHistoryData()
            btn_save.visibility = View.GONE
            btn_save_draft.visibility = View.GONE
        }

        // Runs after the history check, so when both draft and history are set the draft wins and
        // both save buttons are shown again.
        if (draft != null) {
            bindDraftData()
            btn_save.visibility = View.VISIBLE
            btn_save_draft.visibility = View.VISIBLE
        }
    }



}
