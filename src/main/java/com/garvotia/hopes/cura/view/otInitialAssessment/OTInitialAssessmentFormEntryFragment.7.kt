package com.garvotia.hopes.cura.view.otInitialAssessment

import android.widget.EditText
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddLongTermGoal
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddShortTermGoal

/**
 * Entry form for an OT initial assessment. It also receives results from the short-term and
 * long-term goal dialogs, so both listener interfaces must stay implemented while those dialogs
 * can call back.
 */
class OTInitialAssessmentFormEntryFragment : MobiFragment(),
    DialogAddShortTermGoal.DialogAddShortTermGoalListener,
    DialogAddLongTermGoal.DialogAddLongTermGoalListener {

    /**
     * Saved assessment shown in the form. It stays null until set, and bindHistoryData
     * dereferences it with !! throughout, so it must be assigned before binding.
     */
    private var history: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory? = null

    // Fills the form's text fields from the saved assessment history
    private fun bindHistoryData() {

        // view!! throws if this runs before the fragment's view exists or after it is destroyed.
        // Call bindHistoryData only while the view is alive.
        val textDateOfAssessment = view!!.findViewById<EditText>(R.id.et_date_of_assessment)
        textDateOfAssessment.setText(
            com.garvotia.hopes.cura.utils.CommonUtils.convertServerDateTimeStringToClientDateString(
                history!!.assessmentDate
            )
        )

        val textDiagnosis = view!!.findViewById<EditText>(R.id.et_diagnosis)
        // The remaining fields are passed through CommonFunctions.convertToString before being set
        // on their EditText.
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
            // This block runs only when sensoryPerceptuaStatus is present. When it is null, these
            // fields are not touched and keep whatever text they already had.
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
            // The left and right range-of-motion objects are read without null checks. Only
            // upperLimbsRangeOfMotion itself is guarded.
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
            val textRightFingers = view!!.findViewById<EditText>(R.id.et_left_fingers)
            textRightFingers.setText(
                com.garvotia.cura.common.CommonFunctions.convertToString(
                    history!!.upperLimbsRangeOfMotion!!.rangeOfMotionRight.fingers
                )
            )
        }

        //DC - Muscle Tone of both Upper limbs
        if (history!!.muscleToneOfUpperLimbs != null) {
            // muscleToneLeft and muscleToneRight are bound only when muscleToneOfUpperLimbs is
            // non-null. Otherwise the fields keep their current text.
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
        if (history!!.muscleToneOfUpperLimbs != null) {

            // muscleStrengthOfUpperLimbs, muscleStrengthLeft and muscleStrengthRight are all
            // dereferenced with !!. Each must be non-null whenever this block runs.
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
            // The four balance fields are filled only when balancePosturalControl is present. They
            // are left unchanged otherwise.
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
        // The problem list sits outside any section guard, so it is always written, even when the
        // optional sections above were skipped.
        textProblem.setText(com.garvotia.cura.common.CommonFunctions.convertToString(history!!.problemList))

        //ShortTerm
        bindHistoryShortTermGoals()

        //LongTerm
        bindHistoryLongTermGoals()

        //AdlQuestions
        bindADLQuestionsHistory()
    }
}
