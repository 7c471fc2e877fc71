/*
 * Sets up line charts for the vital-signs view. bindVitalSignsView styles chart1 only: it hides
 * both y axes, the legend and the description, shows a bottom x axis whose labels come from a
 * fixed string list indexed by x, and loads one filled bezier series of five fixed points. The
 * private setupChart and getData describe a different look: a chart with a coloured background and
 * touch and drag turned on, fed by one white series of random values.
 */
package com.garvotia.hopes.cura.view.roundsObservation.right

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.Utils
import com.garvotia.hopes.cura.R

object VitalSignsHelper {
    val TAG = VitalSignsHelper::class.simpleName
    private val colors = intArrayOf(
        Color.rgb(137, 230, 81),
        Color.rgb(240, 240, 30),
        Color.rgb(89, 199, 250),
        Color.rgb(250, 104, 104)
    )


    fun bindVitalSignsView(
            context: Context,
            chart1: LineChart,
            chart2: LineChart,
            chart3: LineChart,
            chart4: LineChart
    ) {
        val tf = Typeface.createFromAsset(context.assets, "fonts/material-icon-font.ttf")
        chart1.setBackgroundColor(Color.WHITE)
        chart1.getDescription().setEnabled(false)
        chart1.setDrawGridBackground(false)
        chart1.setGridBackgroundColor(Color.WHITE)
        chart1.setDragEnabled(false)
        chart1.setScaleEnabled(false)
        chart1.axisRight.isEnabled = false
        chart1.axisLeft.isEnabled = false
        chart1.legend.isEnabled = false
        val xl = chart1.xAxis
        // xl, xl1 and xAxis all refer to the same XAxis object, so switching it off here has no
        // lasting effect; only its state after the last setter counts, and it is switched back on
        // after the formatter is set.
        xl.isEnabled = false
        val xl1 = chart1.xAxis
        // Passing true forces exactly five labels, spaced evenly between the axis minimum and
        // maximum.
        xl1.setLabelCount(5, true)
        xl1.textColor = Color.BLACK
        xl1.position = XAxis.XAxisPosition.BOTTOM
        xl1.setDrawGridLines(false)
        xl1.axisLineColor = Color.TRANSPARENT
        xl1.axisLineWidth = 0f
        // The formatter uses the x value as an index into this list, so index 0 is a blank slot.
        // With points at x 1 to 5, the five forced labels fall on indexes 1 to 5, and index 0 is
        // reached only if the axis starts at 0.
        val two_per_line = ArrayList<String>()
        two_per_line.add(" ")
        two_per_line.add("  2 March")
        two_per_line.add("3 March")
        two_per_line.add("9:00")
        two_per_line.add("13:00")
        two_per_line.add("16:00  ")
        val xAxis = chart1.xAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setDrawGridLines(false)
        // The x value is truncated before the lookup. For example, x 2.0 shows the entry at index
        // 2.
        xAxis.valueFormatter = IAxisValueFormatter { value, axis -> two_per_line.get(value.toInt()) }
        chart1.xAxis.isEnabled = true
        // create a dataset and give it a type
        val values = ArrayList<Entry>()
        // Each x here lines up with one label above. The y values are fixed and do not come from
        // patient readings.
        values.add(Entry(1f, 1f))
        values.add(Entry(2f, 2f))
        values.add(Entry(3f, 5f))
        values.add(Entry(4f, 1f))
        values.add(Entry(5f, 3f))
        chart1.setBackgroundColor(Color.WHITE)
        // The animation redraws the chart over 1500 ms. The data set a few lines below is drawn
        // once it is attached.
        chart1.animateX(1500)
        val set_pulseRate: LineDataSet
        set_pulseRate = LineDataSet(values, "Pulse Rate")
        set_pulseRate.setDrawIcons(false)
        set_pulseRate.color = Color.BLACK
        set_pulseRate.setDrawCircleHole(false)
        set_pulseRate.formSize = 15f
        set_pulseRate.setDrawFilled(true)
        // The fill reaches down to the left axis minimum. The axis is hidden, but its range is
        // still computed, so the shaded area ends at the lowest value on the chart.
        set_pulseRate.fillFormatter =
            IFillFormatter { dataSet, dataProvider -> chart1.axisLeft.axisMinimum }
        // Both branches draw a smooth line without circles. They differ only in the fill: a
        // gradient drawable from API 18 on, and a flat black fill below that.
        if (Utils.getSDKInt() >= 18) {
            set_pulseRate.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            set_pulseRate.setDrawCircles(false)
            val drawable =
                ContextCompat.getDrawable(context, R.drawable.fade_pulse_rate)
            set_pulseRate.fillDrawable = drawable
        } else {
            set_pulseRate.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            set_pulseRate.setDrawCircles(false)
            set_pulseRate.fillColor = Color.BLACK
        }
        val dataSets0 = ArrayList<ILineDataSet>()
        dataSets0.add(set_pulseRate)
        val data = LineData(dataSets0)
        chart1.setData(data)
    }

    /**
     * Expects a LineDataSet at index 0 of data. The cast fails for any other dataset type. The
     * same colour is used for the circle holes and the background, so the holes take on the
     * background colour.
     */
    private fun setupChart(chart: LineChart, data: LineData, color: Int) {
        (data.getDataSetByIndex(0) as LineDataSet).setCircleColorHole(color)
        // no description text
        chart.description.isEnabled = false
        chart.setDrawGridBackground(false)
        // enable touch gestures
        chart.setTouchEnabled(true)
        // enable scaling and dragging
        chart.setDragEnabled(true)
        chart.setScaleEnabled(true)
        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(false)
        chart.setBackgroundColor(color)
        // set custom chart offsets (automatic offset calculation is hereby disabled)
        chart.setViewPortOffsets(10f, 0f, 10f, 0f)
        // add data
        chart.setData(data)
        chart.legend.isEnabled = false
        chart.axisLeft.isEnabled = false
        // Adds 40 percent of the value range as padding above and below, even with the axis
        // hidden, so the line stays clear of the edges.
        chart.axisLeft.spaceTop = 40f
        chart.axisLeft.spaceBottom = 40f
        chart.axisRight.isEnabled = false
        chart.xAxis.isEnabled = false
        // animate calls invalidate()...
        chart.animateX(2500)
    }

    /**
     * Builds count points at x 0 to count-1, with y drawn uniformly from 3 up to range+3. For
     * example, count 5 and range 10 give x 0 to 4 and y values between 3 and 13.
     */
    private fun getData(count: Int, range: Float): LineData {
        val yVals = ArrayList<Entry>()
        var i = 0
        while (i < count) {
            var mult = range
            val `val` = (Math.random() * mult).toFloat() + 3
            yVals.add(Entry(i.toFloat(), `val`))
            i++
        }
        // create a dataset and give it a type
        val set1 = LineDataSet(yVals, "DataSet 1")
        set1.lineWidth = 1.75f
        set1.circleRadius = 5f
        set1.circleHoleRadius = 2.5f
        set1.color = Color.WHITE
        set1.setCircleColor(Color.WHITE)
        set1.highLightColor = Color.WHITE
        // Values are hidden, so only the white line and its circles are drawn.
        set1.setDrawValues(false)
        // create a data object with the datasets
        return LineData(set1)
    }
}
