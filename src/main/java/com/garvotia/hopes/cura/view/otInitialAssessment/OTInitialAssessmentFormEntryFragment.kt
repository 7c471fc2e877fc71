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

/**
 * Entry form for an OT initial assessment. It is the listener for the short-term and long-term
 * goal dialogs, so those dialogs report back to this fragment.
 */
class OTInitialAssessmentFormEntryFragment : MobiFragment(), DialogAddShortTermGoal.DialogAddShortTermGoalListener, DialogAddLongTermGoal.DialogAddLongTermGoalListener {

    var theResident: PatientProfile? = null
    var AssessmentFormADLLists: ArrayList<GetOTInitialAssessmentFormADLList>? = ArrayList()
    var getOrientationLists: ArrayList<Options>? = ArrayList()
    var getAttentionConcentrationSpanArrayList: ArrayList<Options>? = ArrayList()
    var getComprehensionArrayList: GetComprehension = GetComprehension()
    var inflater: LayoutInflater? = null

    var history: GetOTInitialAssessmentFormHistory? = null 
    var draft: GetOTInitialAssessmentFormHistory? = null

    /**
     * Selected answers start as empty lists rather than null, so code that adds to them does not
     * need to create them first.
     */
    var selectedComprehensionConsistent: ArrayList<Options>? = ArrayList()
    var selectedComprehensionSimple: ArrayList<Options>? = ArrayList()
    var selectedComprehensionSteps: ArrayList<Options>? = ArrayList()
    var selectedOrientation: ArrayList<Options>? = ArrayList()
    var selectedAttentionConcentrationSpan: ArrayList<Options>? = ArrayList()
    var selectedADLAnswersList: ArrayList<SelectedADLAssessment>? = ArrayList()


    /**
     * Goal lists also start empty and are not filled from the bundle in onCreate.
     */
    var shortTermGoalsList: ArrayList<ShortTermGoal>? = ArrayList()
    var longTermGoalsList: ArrayList<LongTermGoal>? = ArrayList()

    lateinit var rg_attention_span: RadioGroup

    lateinit var btn_save_draft: Button
    lateinit var btn_save: Button
    lateinit var btn_close: Button

    companion object{
        var TAG: String? = "OTInitialAssessmentFormEntryFragment"
    }

    /**
     * Bundle keys here must match the ones read in onCreate, because values are looked up by key,
     * not by order.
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
     * Same as the overload above but without EXTRA_ARGUMENT5, which leaves the form with no
     * history or draft.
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments, so it must be built through
        // newInstance. A null resident or list is passed through as null, but a missing
        // comprehension entry fails the non-null cast below.
        theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
        AssessmentFormADLLists = arguments!!.getSerializable("EXTRA_ARGUMENT1") as ArrayList<GetOTInitialAssessmentFormADLList>?
        getOrientationLists = arguments!!.getSerializable("EXTRA_ARGUMENT2") as ArrayList<Options>?

        getAttentionConcentrationSpanArrayList = arguments!!.getSerializable("EXTRA_ARGUMENT3") as ArrayList<Options>?

        getComprehensionArrayList = arguments!!.getSerializable("EXTRA_ARGUMENT4") as GetComprehension

        // EXTRA_ARGUMENT5 is only put by the six-argument newInstance, so a form opened without a
        // record keeps both history and draft null.
        if(arguments!!.containsKey("EXTRA_ARGUMENT5")) {
            history = arguments!!.getSerializable("EXTRA_ARGUMENT5") as GetOTInitialAssessmentFormHistory
            // A record still marked as draft is kept as the draft rather than as history
            history?.let {
                if (CommonFunctions.isTrue(it.isDraft)) {
                    // After this block at most one of history and draft is set, never both.
                    draft = history
                    history = null
                }
            }

        }



    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Keeps the inflater for use outside onCreateView, where the system passes it in.
        this.inflater = inflater
        return inflater.inflate(R.layout.fragment_ot_initial_assessment_form_entry, container, false)
    }

}
