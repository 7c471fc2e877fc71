package com.garvotia.hopes.cura.view.otInitialAssessment

import android.widget.EditText
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddLongTermGoal
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddShortTermGoal

/**
 * This fragment implements the short-term and long-term goal dialog listeners, so those dialogs
 * report their results back here.
 */
class OTInitialAssessmentFormEntryFragment : MobiFragment(), DialogAddShortTermGoal.DialogAddShortTermGoalListener, DialogAddLongTermGoal.DialogAddLongTermGoalListener {

	private var draft: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory? = null

	// Fills the form fields from the saved draft.
	private fun bindDraftData() {
		// This requires a non-null draft and a created view. Call it only between onCreateView and
		// onDestroyView, after draft is set, or the !! calls throw.
		draft!!.let {
			// The server date-time string is converted to the client date format before display.
			// Other fields go through CommonFunctions.convertToString instead.
			view!!.findViewById<EditText>(R.id.et_date_of_assessment).setText(CommonUtils.convertServerDateTimeStringToClientDateString(it.assessmentDate))
			view!!.findViewById<EditText>(R.id.et_diagnosis).setText(CommonFunctions.convertToString(it.diagnosis))
			view!!.findViewById<EditText>(R.id.et_medical_history).setText(CommonFunctions.convertToString(it.medicalHistory))
			view!!.findViewById<EditText>(R.id.et_alertness).setText(CommonFunctions.convertToString(it.alertness))
			view!!.findViewById<EditText>(R.id.et_others).setText(CommonFunctions.convertToString(it.others))
			view!!.findViewById<EditText>(R.id.et_safety_awareness).setText(CommonFunctions.convertToString(it.safetyAwareness))

			// A null section is skipped, and its fields keep whatever text they already held.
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
			it.upperLimbsRangeOfMotion?.let {
				// rangeOfMotionLeft and rangeOfMotionRight are read without a null check, so a
				// section that exists must carry both sides.
				view!!.findViewById<EditText>(R.id.et_left_shoulder).setText(CommonFunctions.convertToString(it.rangeOfMotionLeft.shoulder))
				view!!.findViewById<EditText>(R.id.et_right_shoulder).setText(CommonFunctions.convertToString(it.rangeOfMotionRight.shoulder))
				view!!.findViewById<EditText>(R.id.et_left_elbow).setText(CommonFunctions.convertToString(it.rangeOfMotionLeft.elbow))
				view!!.findViewById<EditText>(R.id.et_right_elbow).setText(CommonFunctions.convertToString(it.rangeOfMotionRight.elbow))
				view!!.findViewById<EditText>(R.id.et_left_fingers).setText(CommonFunctions.convertToString(it.rangeOfMotionLeft.fingers))
				view!!.findViewById<EditText>(R.id.et_right_fingers).setText(CommonFunctions.convertToString(it.rangeOfMotionRight.fingers))
			}
			it.muscleToneOfUpperLimbs?.let {
				view!!.findViewById<EditText>(R.id.et_left).setText(CommonFunctions.convertToString(it.muscleToneLeft))
				view!!.findViewById<EditText>(R.id.et_right).setText(CommonFunctions.convertToString(it.muscleToneRight))

				// This block sits inside the muscle-tone check, so muscle strength is filled only
				// when muscleToneOfUpperLimbs is non-null. The !! calls throw if the strength
				// section or either side is null.
				this.draft!!.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.let {
					view!!.findViewById<EditText>(R.id.et_left_upper_limbs_shoulder).setText(CommonFunctions.convertToString(it.shoulder))
					view!!.findViewById<EditText>(R.id.et_left_upper_limbs_elbow).setText(CommonFunctions.convertToString(it.elbow))
					view!!.findViewById<EditText>(R.id.et_left_upper_limbs_hand).setText(CommonFunctions.convertToString(it.hand))
				}

				this.draft!!.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.let {
					view!!.findViewById<EditText>(R.id.et_right_upper_limbs_shoulder).setText(CommonFunctions.convertToString(it.shoulder))
					view!!.findViewById<EditText>(R.id.et_right_upper_limbs_elbow).setText(CommonFunctions.convertToString(it.elbow))
					view!!.findViewById<EditText>(R.id.et_right_upper_limbs_hand).setText(CommonFunctions.convertToString(it.hand))
				}

			}

			it.balancePosturalControl?.let {
				view!!.findViewById<EditText>(R.id.et_static_sitting_balance).setText(CommonFunctions.convertToString(it.staticSittingBalance))
				view!!.findViewById<EditText>(R.id.et_static_standing_balance).setText(CommonFunctions.convertToString(it.staticStandingBalance))

				view!!.findViewById<EditText>(R.id.et_dynamic_sitting_balance).setText(CommonFunctions.convertToString(it.dynamicSittingBalance))
				view!!.findViewById<EditText>(R.id.et_dynamic_standing_balance).setText(CommonFunctions.convertToString(it.dynamicStandingBalance))
			}

			view!!.findViewById<EditText>(R.id.et_problems_list).setText(CommonFunctions.convertToString(it.problemList))

			// Goals and ADL answers are bound only after all the text fields are set.
			bindDraftShortTermGoals()
			bindDraftLongTermGoals()
			bindADLQuestionsDraft()
		}
	}
}
