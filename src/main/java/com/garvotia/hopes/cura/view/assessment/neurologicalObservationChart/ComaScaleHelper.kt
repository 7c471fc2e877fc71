/*
 * Turns the checked option flags of an observation item into a coma-scale total, shows and stores
 * that total, and compares it with the dialog's previous score. The eye, verbal and motor groups
 * each score 0 when no flag is set, and otherwise the number of the highest-numbered flag that is
 * set, so the total runs from 0 to 15. A blank lastComaScoreDateTime hides the comparison views.
 * Otherwise the change from lastComaScore picks the indicator colour and the message. The dialog's
 * view must exist, since every lookup uses !!.
 */
package com.garvotia.hopes.cura.view.assessment.neurologicalObservationChart

import android.view.View
import android.widget.TextView
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNeurologicalObservationChartDetails
import com.garvotia.hopes.cura.utils.CommonUtils

object ComaScaleHelper {

    fun calculateTotalComaScale(
        f: NeurologicalObservationChartEntryDialog,
        item: RespondGetNeurologicalObservationChartDetails.Item
    ) {
        // Within each group the highest checked option gives the score
        var eyesScore = if (CommonFunctions.isTrue(item.isEyesOpen1)) 1 else 0
        // Later checks overwrite rather than add: with flags 1 and 3 both set, eyesScore ends at
        // 3, not 4.
        if (CommonFunctions.isTrue(item.isEyesOpen2)) eyesScore = 2
        if (CommonFunctions.isTrue(item.isEyesOpen3)) eyesScore = 3
        if (CommonFunctions.isTrue(item.isEyesOpen4)) eyesScore = 4

        var verbalScore = if (CommonFunctions.isTrue(item.isBestVerbal1)) 1 else 0
        if (CommonFunctions.isTrue(item.isBestVerbal2)) verbalScore = 2
        if (CommonFunctions.isTrue(item.isBestVerbal3)) verbalScore = 3
        if (CommonFunctions.isTrue(item.isBestVerbal4)) verbalScore = 4
        if (CommonFunctions.isTrue(item.isBestVerbal5)) verbalScore = 5

        // Motor has six options, so its score can reach 6, against 4 for eyes and 5 for verbal.
        var motorScore = if (CommonFunctions.isTrue(item.isBestMotorResponse1)) 1 else 0
        if (CommonFunctions.isTrue(item.isBestMotorResponse2)) motorScore = 2
        if (CommonFunctions.isTrue(item.isBestMotorResponse3)) motorScore = 3
        if (CommonFunctions.isTrue(item.isBestMotorResponse4)) motorScore = 4
        if (CommonFunctions.isTrue(item.isBestMotorResponse5)) motorScore = 5
        if (CommonFunctions.isTrue(item.isBestMotorResponse6)) motorScore = 6

        // Example: eyes 3, verbal 4 and motor 6 give 13.
        val total = eyesScore + verbalScore + motorScore

        val tvTotal = f.view!!.findViewById<TextView>(R.id.totalComaScale)
        tvTotal?.setText("Total Coma Scale : " + CommonUtils.convertString(total))
        // The total is written back onto the item as well as shown in the label.
        item.comaScaleScore = CommonUtils.convertString(total)

        // Strings.isEmptyOrWhitespace is true for null, empty or blank text, which means there is
        // no previous score to compare. The text set in this branch is hidden along with the
        // colour view.
        if (Strings.isEmptyOrWhitespace(f.lastComaScoreDateTime)) {
            val colorNormal = f.getResources()?.getColor(R.color.material_green_color)
            if (colorNormal != null) {
                f.view!!.findViewById<TextView?>(R.id.comaScaleColor)?.setBackgroundColor(colorNormal)
            }
            f.view!!.findViewById<TextView?>(R.id.lastComaScale)?.setText("Previous Coma Scale : unavailable")
            f.view!!.findViewById<TextView?>(R.id.comaScaleColor)?.visibility = View.GONE
            f.view!!.findViewById<TextView?>(R.id.lastComaScale)?.visibility = View.GONE
        } else
        {
            f.view!!.findViewById<TextView?>(R.id.comaScaleColor)?.visibility = View.VISIBLE
            f.view!!.findViewById<TextView?>(R.id.lastComaScale)?.visibility = View.VISIBLE
            // Example: a previous score of 12 and a current score of 9 give -3, which takes the
            // red branch with the text (-3 dropped).
            val gapChange = total - f.lastComaScore

            // Only a fall of 2 or more turns the indicator red; a fall of 1 keeps it green.
            if (gapChange <= -2) {
                val color = f.getResources()?.getColor(R.color.material_red_color)
                if (color != null) {
                    f.view!!.findViewById<TextView?>(R.id.comaScaleColor)?.setBackgroundColor(color)
                }
                f.view!!.findViewById<TextView?>(R.id.lastComaScale)?.setText("($gapChange dropped) compare to previous Coma Scale : ${f.lastComaScore} on ${CommonUtils.convertServertoClientDateTimeStr(f.lastComaScoreDateTime)}")
            } else {
                val color = f.getResources()?.getColor(R.color.material_green_color)
                if (color != null) {
                    f.view!!.findViewById<TextView?>(R.id.comaScaleColor)?.setBackgroundColor(color)
                }

                if (gapChange == 0) {
                    f.view!!.findViewById<TextView?>(R.id.lastComaScale)?.setText("($gapChange no different) compare to previous Coma Scale : ${f.lastComaScore} on ${CommonUtils.convertServertoClientDateTimeStr(f.lastComaScoreDateTime)}")
                } else if (gapChange < 0) {
                    f.view!!.findViewById<TextView?>(R.id.lastComaScale)?.setText("($gapChange dropped) compare to previous Coma Scale : ${f.lastComaScore} on ${CommonUtils.convertServertoClientDateTimeStr(f.lastComaScoreDateTime)}")
                } else {
                    f.view!!.findViewById<TextView?>(R.id.lastComaScale)?.setText("($gapChange increased) compare to previous Coma Scale : ${f.lastComaScore} on ${CommonUtils.convertServertoClientDateTimeStr(f.lastComaScoreDateTime)}")
                }
            }
        }
    }
}
