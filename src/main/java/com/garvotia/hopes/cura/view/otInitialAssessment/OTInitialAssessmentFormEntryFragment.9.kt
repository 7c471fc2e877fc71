package com.garvotia.hopes.cura.view.otInitialAssessment

import android.util.Log
import android.widget.EditText
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseSaveOTInitialAssessmentForm
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSaveOTInitialAssessmentForm
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddLongTermGoal
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddShortTermGoal
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Entry screen for an OT initial assessment. It also receives goals back from the short-term and
 * long-term goal dialogs through their listener interfaces.
 */
class OTInitialAssessmentFormEntryFragment :
    MobiFragment(), DialogAddShortTermGoal.DialogAddShortTermGoalListener,
    DialogAddLongTermGoal.DialogAddLongTermGoalListener {

    /**
     * Must be set before saveForm runs, otherwise the patient reference lookup throws.
     */
    private var theResident: PatientProfile? = null


    /**
     * The selected options start empty and are filled elsewhere. saveForm copies only non-empty
     * lists into the request.
     */
    private var selectedComprehensionConsistent: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>? =
        ArrayList()
    private var selectedComprehensionSimple: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>? =
        ArrayList()
    private var selectedComprehensionSteps: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>? =
        ArrayList()

    private var selectedOrientation: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>? = ArrayList()
    private var selectedAttentionConcentrationSpan: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>? = ArrayList()

    private var selectedADLAnswersList: ArrayList<RequestSaveOTInitialAssessmentForm.SelectedADLAssessment>? = ArrayList()

    /**
     * saveForm dereferences both goal lists without a null check, so they must stay non-null.
     * Clear them instead of assigning null.
     */
    private var shortTermGoalsList: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.ShortTermGoal>? =
        ArrayList()
    private var longTermGoalsList: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.LongTermGoal>? =
        ArrayList()


    /**
     * Reads every field from the current view, so call it only while the view exists. The request
     * is sent asynchronously, and the fragment closes only once the server reports success. A new
     * request is built on each call, so saving twice never doubles the lists below.
     */
    fun saveForm(isDraft: Boolean) {

        val req = RequestSaveOTInitialAssessmentForm(requireContext(), theResident!!.patientReferenceNo)
        // A draft is saved as inactive
        req.activeStatus = if (isDraft) "N" else "Y"
        // The date field holds the client display format and is converted to the server format
        // before sending.
        req.assessmentDate = CommonUtils.convertClienttoServer(view!!.findViewById<EditText>(R.id.et_date_of_assessment).text.toString())
        req.diagnosis = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_diagnosis).text.toString())
        req.medicalHistory = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_medical_history).text.toString())
        req.alertness = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_alertness).text.toString())
        req.others = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_others).text.toString())
        req.safetyAwareness = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_safety_awareness).text.toString())
        req.diagnosis = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_diagnosis).text.toString())
        req.problemList = CommonFunctions.convertToString(view!!.findViewById<EditText>(R.id.et_problems_list).text.toString())
        // The nested request sections are dereferenced with !!, so each must already exist on a
        // freshly built request.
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

        // The option lists may be null or empty; in either case the request keeps its own lists
        // unchanged.
        if(selectedOrientation != null && selectedOrientation!!.size>0){
            req.selectedOrientation!!.addAll(selectedOrientation!!)
        }
        if(selectedAttentionConcentrationSpan != null && selectedAttentionConcentrationSpan!!.size>0){
            req.selectedAttentionConcentrationSpan!!.addAll(selectedAttentionConcentrationSpan!!)
        }

        if(selectedComprehensionConsistent != null && selectedComprehensionConsistent!!.size>0) {
            req.selectedComprehension!!.comprehensionConsistent.addAll(selectedComprehensionConsistent!!)
        }
        if(selectedComprehensionSimple != null && selectedComprehensionSimple!!.size>0) {
            req.selectedComprehension!!.comprehensionSimple.addAll(selectedComprehensionSimple!!)
        }
        if(selectedComprehensionSteps != null && selectedComprehensionSteps!!.size>0) {
            req.selectedComprehension!!.comprehensionSteps.addAll(selectedComprehensionSteps!!)
        }
        if(selectedADLAnswersList != null && selectedADLAnswersList!!.size>0){
            req.selectedADLAssessment!!.addAll(selectedADLAnswersList!!)
        }
        if(shortTermGoalsList!!.size>0){
            req.shortTermGoals!!.addAll(shortTermGoalsList!!)
        }
        if(longTermGoalsList!!.size>0){
            req.longTermGoals!!.addAll(longTermGoalsList!!)
        }


        // This JSON is used only for the debug log; the call below sends req itself.
        val requestJSON = Gson().toJson(req)
        Log.d("requestJSON", requestJSON)

        val apiInterface =
            ApiClient.getClient(requireContext()).create(ApiInterface::class.java)

        // Throws if the client could not supply an ApiInterface, because call!! follows.
        val call = apiInterface?.saveOTInitialAssessmentFormHistory(req)
        call!!.enqueue(object : Callback<ResponseSaveOTInitialAssessmentForm> {
            override fun onResponse(
                call: Call<ResponseSaveOTInitialAssessmentForm>,
                response: Response<ResponseSaveOTInitialAssessmentForm>
            ) {
                // Both callbacks clear the progress indicator, so it is cleared whether the
                // request succeeds or fails.
                this@OTInitialAssessmentFormEntryFragment.hideProgressIndicator()
                // Success needs a body, a status and status.success all present and true. Any
                // other reply leaves the user on the form with the entered data intact.
                if (response.body() != null && response.body()?.status != null && response.body()!!.status!!.success) {
                    AppUtils.showToastTransactionStatusMessage(activity, "Saved Successfully.")
                    // Leaves the entry screen after the confirmation toast; this needs the
                    // fragment to still be attached when the reply arrives.
                    activity!!.onBackPressed()
                }
            }

            // A network or conversion failure only clears the indicator. No message is shown, and
            // the form stays open.
            override fun onFailure(call: Call<ResponseSaveOTInitialAssessmentForm> , t: Throwable) {
                this@OTInitialAssessmentFormEntryFragment.hideProgressIndicator()
            }
        })
    }

}
