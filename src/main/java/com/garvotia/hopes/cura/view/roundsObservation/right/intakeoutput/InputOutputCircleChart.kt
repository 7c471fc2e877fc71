/*
 * A deprecated fragment that shows a pie chart drawn by InputOutPutViewHelper.bindFluidChart
 * instead of loading anything from the network. getInstance stores refNo and readingName in the
 * arguments and onCreateView reads them back, but loadData does not use them. onViewCreated finds
 * the line chart and progress bar and then calls loadData.
 */
package com.garvotia.hopes.cura.view.roundsObservation.right.intakeoutput

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.garvotia.cura.hopes.data.VitalSignData
import com.garvotia.hopes.cura.R

@Deprecated("not longer use circle char anymore. see line chart - InputOutPutItem.kt")
class InputOutputCircleChart : Fragment() {

    var refNo: String? = null
    var readingName: String? = ""
    var listSelectedVitalSigns: ArrayList<VitalSignData>? = null
    var vitalSignsChart: LineChart? = null
    var progressBar: ProgressBar? = null

    companion object {
        fun getInstance(refNo: String?, readingName: String?): InputOutputCircleChart {
            val bundle = Bundle().apply {
                putString("refNo", refNo)
                putString("readingName", readingName)
            }
            return InputOutputCircleChart().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        refNo = arguments?.getString("refNo")
        readingName = arguments?.getString("readingName")
        return inflater.inflate(R.layout.card_view_input_output_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initialize views and load data
        vitalSignsChart = view.findViewById(R.id.vitalSignsChart)
        progressBar = view.findViewById(R.id.progressBar)
        loadData()
    }
    fun showLoading() {
        vitalSignsChart?.visibility = View.GONE
        progressBar?.visibility = View.VISIBLE
    }
    fun hideLoading() {
        vitalSignsChart?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE
    }
    fun loadData() {
        // Nothing loads asynchronously, so the spinner is hidden at once; this also makes
        // vitalSignsChart visible.
        hideLoading()
        view!!.findViewById<PieChart>(R.id.pieChart)?.visibility =View.VISIBLE
        // view!! means this may only run while the fragment has a view; onViewCreated is the only
        // caller shown.
        InputOutPutViewHelper.bindFluidChart(requireContext(),view!!.findViewById(R.id.pieChart));

    }

}
