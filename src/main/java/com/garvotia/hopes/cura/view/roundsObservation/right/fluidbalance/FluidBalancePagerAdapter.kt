/*
 * Supplies one page per entry in readingNames, creating the fragment only when the pager asks for
 * that position. An exact name match picks the intake-output chart or the fluid-balance card, and
 * every other name falls through to VitalSignsItem. Each page gets the same refNo. The fm!! throws
 * if no FragmentManager is passed.
 */
package com.garvotia.hopes.cura.view.roundsObservation.right.fluidbalance

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.garvotia.hopes.cura.view.roundsObservation.right.intakeoutput.InputOutPutLineChart
import com.garvotia.hopes.cura.view.roundsObservation.right.vitalsigns.VitalSignsItem

class FluidBalancePagerAdapter(fm: FragmentManager?, var  refNo:String, var readingNames:ArrayList<String>) : FragmentStatePagerAdapter(fm!!) {
    override fun getItem(position: Int): Fragment {
        val readingName = readingNames.get(position)

        return if (readingName == "Intake Output Chart (Daily Fluid Balance)") {
            InputOutPutLineChart.getInstance(refNo, readingName)
        } else if (readingName == "Fluid Balance") {
            FluidBalanceItem.getInstance(refNo, readingName)
        } else {
            VitalSignsItem.getInstance(refNo, readingName)
        }
    }

    override fun getCount(): Int {
        return readingNames.size
    }
}
