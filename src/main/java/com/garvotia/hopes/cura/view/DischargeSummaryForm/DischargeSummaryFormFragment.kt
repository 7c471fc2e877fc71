/*
 * Shows a discharge summary form for one resident and lets the user change the mobility status on
 * it. In onCreate the fragment reads three things from its argument bundle: the resident, the
 * form's option lists (result) and the saved answers (history). After the view is inflated,
 * onViewCreated passes each option list to FormHelper, which builds the spinner, the checkbox
 * lists and the radio groups, with the matching history value given as the current selection. The
 * spinner listener then writes the user's choice back into history, so history always holds the
 * user's latest edits.
 */
package com.garvotia.hopes.cura.view.DischargeSummaryForm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Spinner

import androidx.fragment.app.Fragment

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetPTDischargeSummaryHistoryList.GetPTDischargeSummaryFormData
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetPTDischargeSummaryHistoryList.GetPTDischargeSummaryFormHistory

class DischargeSummaryFormFragment : Fragment() {
    /**
     * This runs on every start, and refreshFragment calls loadData(true) in the same way, so both
     * share one load path.
     */
    override fun onStart() {
        super.onStart()
        loadData(true)

    }

    /**
     * This comes from the THE_RESIDENT argument and is null when that argument is absent.
     */
    var theResident: PatientProfile?=null
    /**
     * These are the option lists used to build every control, and it stays null unless
     * EXTRA_ARGUMENT1 was supplied.
     */
    var result:GetPTDischargeSummaryFormData?=null
    /**
     * These are the saved selections used to preset the controls, and the mobility spinner
     * listener changes this object in place.
     */
    var history:GetPTDischargeSummaryFormHistory?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when no bundle was set, so the fragment must be created through
        // newInstance or be given arguments before onCreate.
        val bundle = requireArguments()

        theResident = bundle.getSerializable("THE_RESIDENT") as PatientProfile?
        if (bundle.containsKey("EXTRA_ARGUMENT1")) {
            result =
                bundle.getSerializable("EXTRA_ARGUMENT1") as GetPTDischargeSummaryFormData?
        }
        // In the same way, history stays null unless EXTRA_ARGUMENT2 was supplied.
        if (bundle.containsKey("EXTRA_ARGUMENT2")) {
            history =
                bundle.getSerializable("EXTRA_ARGUMENT2") as GetPTDischargeSummaryFormHistory?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v: View = inflater.inflate(R.layout.fragment_discharge_summary_form, container, false)


        initView(v)
        handlePermission()
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without form options there is nothing to bind, so the view is left empty.
        if(result != null)
            // Binding waits until this point because each bind method uses requireView(), which
            // throws until onCreateView has returned the view.
            bindData()
    }

    /**
     * The spinner is bound first, then the checkbox lists, the radio groups and the ADL list, and
     * every step reads from both result and history.
     */
    private fun bindData() {
        bindSpinner()
        bindCheckBoxes()
        bindRadioButtons()
        bindADLList()
    }

    private fun bindADLList() {
        val llA1 = requireView().findViewById<LinearLayout>(R.id.ll_adl_list)

    }

    private fun bindRadioButtons() {
        // A radio group is built only when its option list is non-null and has at least one entry.
        // Otherwise the RadioGroup keeps its layout state.
        if(result?.getSittingBalance?.sittingBalanceStatic != null && result!!.getSittingBalance?.sittingBalanceStatic?.size!! > 0) {
            FormHelper.buildRadioButton(
                requireContext(),
                result!!.getSittingBalance?.sittingBalanceStatic,
                requireView().findViewById<RadioGroup>(R.id.rg_sitting_bal_static),
                history!!.sittingBalanceStatic)
        }
        if(result?.getSittingBalance?.sittingBalanceDynamic != null && result!!.getSittingBalance?.sittingBalanceDynamic?.size!! > 0) {
            FormHelper.buildRadioButton(
                requireContext(),
                result!!.getSittingBalance?.sittingBalanceDynamic,
                requireView().findViewById<RadioGroup>(R.id.rg_sitting_bal_dynamic),
                history!!.sittingBalanceDynamic)
        }
        if(result?.getStandingBalance?.standingBalanceStatic != null && result!!.getStandingBalance?.standingBalanceStatic?.size!! > 0) {
            FormHelper.buildRadioButton(
                requireContext(),
                result!!.getStandingBalance?.standingBalanceStatic,
                requireView().findViewById<RadioGroup>(R.id.rg_standing_bal_static),
                history!!.standingBalanceStatic)
        }
        if(result?.getStandingBalance?.standingBalanceDynamic != null&& result!!.getStandingBalance?.standingBalanceDynamic?.size!! > 0) {
            FormHelper.buildRadioButton(
                requireContext(),
                result!!.getStandingBalance?.standingBalanceDynamic,
                requireView().findViewById<RadioGroup>(R.id.rg_standing_bal_dynamic),
                history!!.standingBalanceDynamic)
        }

    }

    private fun bindCheckBoxes() {
        // Each checkbox section follows the same pattern: an option list that is non-null and
        // non-empty is inflated into its LinearLayout, and the matching selected list from history
        // is passed in alongside it.
        if(result?.getULRangeOfMotion?.left != null && result!!.getULRangeOfMotion!!.left!!.size > 0) {
            FormHelper.bindCheckBox(
                layoutInflater,
                result?.getULRangeOfMotion!!.left,
                requireView().findViewById<LinearLayout>(R.id.ll_upper_limb_left_range_of_motion),
                history!!.selectedULRangeOfMotion.left)
        }

        if(result?.getULRangeOfMotion?.right != null && result!!.getULRangeOfMotion!!.right!!.size > 0) {
            FormHelper.bindCheckBox(
                layoutInflater,
                result?.getULRangeOfMotion!!.right,
                requireView().findViewById<LinearLayout>(R.id.ll_upper_limb_right_range_of_motion),
                history!!.selectedULRangeOfMotion.right)
        }
        // Lower Limb
        if(result?.getLLRangeOfMotion?.left != null && result!!.getLLRangeOfMotion?.left!!.size > 0) {
            FormHelper.bindCheckBox(
                layoutInflater,
                result!!.getLLRangeOfMotion?.left,
                requireView().findViewById<LinearLayout>(R.id.ll_lower_limb_left_range_of_motion),
                history!!.selectedLLRangeOfMotion?.left)
        }

        if(result?.getLLRangeOfMotion?.right != null && result!!.getLLRangeOfMotion?.right!!.size > 0) {
            FormHelper.bindCheckBox(
                layoutInflater,
                result!!.getLLRangeOfMotion?.right,
                requireView().findViewById<LinearLayout>(R.id.ll_lower_limb_right_range_of_motion),
                history!!.selectedLLRangeOfMotion?.right)
        }

        // Muscle Tone
        if(result?.getMuscleTone?.left != null && result!!.getMuscleTone?.left!!.size > 0) {
            FormHelper.bindCheckBox(
                layoutInflater,
                result!!.getMuscleTone?.left,
                requireView().findViewById<LinearLayout>(R.id.ll_muscle_tone_left_range_of_motion),
                history!!.selectedMuscleTone?.left)
        }

        if(result?.getMuscleTone?.right != null && result!!.getMuscleTone?.right!!.size > 0) {
            FormHelper.bindCheckBox(
                layoutInflater,
                result!!.getMuscleTone?.right,
                requireView().findViewById<LinearLayout>(R.id.ll_muscle_tone_right_range_of_motion),
                history!!.selectedMuscleTone?.right)
        }

        // Precautions is a flat list, not a left/right pair, so it binds straight from result and
        // history.
        if(result?.getPrecautions != null && result?.getPrecautions!!.size > 0) {
            FormHelper.bindCheckBox(
                layoutInflater,
                result?.getPrecautions,
                requireView().findViewById<LinearLayout>(R.id.ll_precautions),
                history!!.selectedPrecautions)
        }

    }

    private fun bindSpinner() {
        // The whole mobility option list is passed in, together with the stored mobilityStatus as
        // a string to select.
        FormHelper.buildSpinner(
            requireContext(),
            result!!.getPTMobilityStatusList,
            requireView().findViewById<Spinner>(R.id.cs_spinner_mobility_status),
            history!!.mobilityStatus.toString())

        // The listener is attached after the adapter is built. It keeps history.mobilityStatus in
        // step with the spinner's current position.
        requireView().findViewById<Spinner>(R.id.cs_spinner_mobility_status).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                // Position 0 is the empty entry, so options are offset by one
                if (position > 0 && history != null )
                {
                    // For example, position 3 stores the optionID of list entry 2.
                    history?.let{
                        it.mobilityStatus =
                          result!!.getPTMobilityStatusList?.get(position-1)?.optionID!!
                    }

                }else{
                    // Position 0 clears the status to an empty string. When history is null, the
                    // let block does nothing.
                    history?.let{
                        it.mobilityStatus =
                           ""
                    }
                }
            }

            // When nothing is selected, history is left unchanged.
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }


    private fun handlePermission() {
    }

    private fun initView(mView: View) {
    }

    private fun loadData(b: Boolean) {
    }

    fun refreshFragment() {
        loadData(true)
    }

    companion object {
        @JvmField
        var TAG="DischargeSummaryFormFragment"

        /**
         * Only THE_RESIDENT is written into the bundle here, so onCreate leaves result and history
         * null and onViewCreated binds no controls.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            result: GetPTDischargeSummaryFormData?
        ): DischargeSummaryFormFragment {
            val bundle = Bundle()
            bundle.putSerializable("THE_RESIDENT", theResident)
            return DischargeSummaryFormFragment().apply {
                arguments = bundle

            }
        }


        /**
         * This factory writes all three keys that onCreate reads, so the form is bound with
         * history supplying the preset selections.
         */
        fun newInstance(
            theResident: PatientProfile?,
            result: GetPTDischargeSummaryFormData?,
            history: GetPTDischargeSummaryFormHistory
        ): DischargeSummaryFormFragment {
            // The key strings must match the ones onCreate checks exactly, or that field stays
            // null.
            val bundle = Bundle()
            bundle.putSerializable("THE_RESIDENT", theResident)
            bundle.putSerializable("EXTRA_ARGUMENT1", result)
            bundle.putSerializable("EXTRA_ARGUMENT2", history)

            return DischargeSummaryFormFragment().apply {
                arguments = bundle

            }
        }
    }
}
