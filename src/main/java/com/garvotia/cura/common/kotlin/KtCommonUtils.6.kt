/*
 * Helpers for Android screens, grouped around MPAndroidChart line charts and AlertDialogs. The
 * dialog helpers build multi-choice dialogs that write each tick straight into caller-owned lists
 * and hand those same lists to the callback interfaces declared at the end. The chart binders hide
 * the description, legend and both y-axes, then draw filled black bezier lines under an x-axis
 * whose labels are looked up in a string list by each x value. Instance methods tint and enable
 * buttons on API 23 and above, and format numbers as strings.
 */
package com.garvotia.cura.common.kotlin

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.Utils
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils

class KtCommonUtils {

    companion object {
        /**
         * Used only as the log tag when the multi-series chart binder fails to build its data.
         */
        private val TAG: String = KtCommonUtils::class.java.simpleName


        /**
         * Shows the filter dialog with multi-choice items and passes the selected indexes
         * and checked states to the listener.
         *
         * @param ctx      Fragment Activity
         * @param title    String, title of dialog filter
         * @param items    array list of items to choose from
         * @param checkedItems Array list boolean for judgement checked item , result should be same as selected item
         * @param listener Used to catch selected and check item event.
         */
        fun showDailyReportFilterDialog(ctx: Context, title: String?, items: ArrayList<String?>,
                                        checkedItems: ArrayList<Boolean>, listener: FilterCallBack?) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(ctx)
            // Created fresh on each call, so it is always empty here and the check below always
            // passes; it starts with the index of "General", which is -1 if items has no such
            // entry. Ticks from an earlier call are kept in checkedItems but are not carried into
            // this list.
            val selectedItems: ArrayList< Int?> = ArrayList<Int?>()
            builder.setTitle(title)
            if (selectedItems.size < 1) {
                selectedItems.add(items.indexOf("General"))
            }
            // Defaults are filled only when the caller passes an empty list, one flag per item,
            // true for labels starting with either prefix. For example, items ["General",
            // "Wandering Risk Alert A", "Meal"] give [false, true, false]. These default ticks are
            // shown but are not added to selectedItems, which grows only when the user toggles. A
            // null item throws at the !! below.
            if (checkedItems.size < 1) {
                for (i in items.indices) {
                    checkedItems.add(items[i]!!.startsWith("Wandering Risk Alert") || items[i]!!.startsWith("Weight Night Check"))
                }
            }
            // Initial ticks come from a primitive copy, but the click handler writes back into the
            // caller's checkedItems. The caller therefore sees every toggle even after Cancel, and
            // passing the same list again reopens the dialog with those ticks.
            builder.setMultiChoiceItems(items.toTypedArray<CharSequence?>(),
                    CommonUtils.ArrayListBooleanToPrimitiveArray(checkedItems)) { dialog, which, isChecked ->
                checkedItems.set(which, isChecked)
                // add does no duplicate check, so ticking an index already in the list, such as
                // the seeded "General" index, stores it twice.
                if (isChecked) {
                    selectedItems.add(which)
                } else if (selectedItems.contains(which)) {
                    // which is a value here, not a position, because Kotlin keeps removal by
                    // position in a separate removeAt. Only the first matching entry is removed.
                    selectedItems.remove(which)
                }
            }
            // Both lists go to the listener by reference. AlertDialog dismisses itself after a
            // button click, so no explicit dismiss is needed.
            builder.setPositiveButton("Filter") { d, id ->
                if (listener != null) {
                    listener!!.onClickFilter(selectedItems, checkedItems)
                }
            }
            // Clear only notifies the listener; checkedItems and selectedItems are left as they
            // are, so any reset is up to the callback.
            builder.setNeutralButton("Clear") { d, id ->
                if (listener != null) {
                    listener!!.onClickClear()
                }
            }
            // A null listener makes Cancel just close the dialog; ticks already written into
            // checkedItems stay.
            builder.setNegativeButton(R.string.option_cancel, null)
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
        /**
         * Shows the auto note picker dialog.
         *
         * @param ctx      Fragment Activity
         * @param items    array list of auto notes to choose from
         * @param listener Used to catch selected and check item event.
         * @param selectedItems array list collecting the selected auto notes
         * @param checkedItems Array list boolean for judgement checked item , result should be same as selected item
         */
        @JvmStatic
        fun showDailyReportAutoNoteDialog(ctx: Context, items: ArrayList<String?>?,
                                          listener: FilterAutoNoteCallBack?, selectedItems: ArrayList<String?>,
                                          checkedItems: ArrayList<Boolean>) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(ctx)
            // Holds display labels converted by CommonUtils.convertString, while selectedItems
            // below stores the raw strings from items, so the listener gets unconverted values.
            val itemsConvert: ArrayList<String?> = ArrayList<String?>()
            builder.setTitle("Add Auto Notes")
            // Appends one false per item without clearing checkedItems. With an empty list every
            // note starts unticked. The dialog reads ticks by position from the front of the list,
            // so entries already present decide the initial state. A null items list yields an
            // empty dialog.
            if (items != null) {
                for (s in items) {
                    itemsConvert.add(CommonUtils.convertString(s))
                    checkedItems.add(false)
                }
            }
            builder.setMultiChoiceItems(itemsConvert.toTypedArray<CharSequence?>(),
                    checkedItems.toBooleanArray()) { dialog, which, isChecked ->
                checkedItems.set(which, isChecked)
                if (items != null) {
                    if (isChecked) {
                        // Notes are stored by text, so two equal notes share entries, and removal
                        // drops only the first match. Entries already in the caller's
                        // selectedItems are kept and added to.
                        selectedItems.add(items.get(which))
                    } else if (selectedItems.contains(items.get(which))) {
                        selectedItems.remove(items.get(which))
                    }
                }
            }
            // Sends the shared lists to the listener; nothing happens when the listener is null.
            builder.setPositiveButton("Add") { d, id ->
                if (listener != null) {
                    listener!!.onClickAdd(selectedItems, checkedItems)
                }
            }
            // An explicit dismiss on Cancel; the lists keep whatever was toggled.
            builder.setNegativeButton(R.string.option_cancel) { dialog, which ->
                dialog?.dismiss()
            }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
        /**
         * Binds one filled series named by title. The y-axes, legend and description are hidden
         * and drag and scale are turned off; only the x-axis with its labels is shown. The chart
         * animates left to right over 1500 ms.
         */
        @JvmStatic
        fun bindLineChart(ctx: Context, vitalSignsChart: LineChart, title: String,
                          xLabel: ArrayList<String>,
                          values: ArrayList<Entry>, maxValueChart: Double) {
            // background color
            vitalSignsChart.setBackgroundColor(Color.WHITE)
            // disable description text
            vitalSignsChart.getDescription().setEnabled(false)
            vitalSignsChart.setDrawGridBackground(false)
            vitalSignsChart.setGridBackgroundColor(Color.WHITE)
            // disable scaling and dragging
            vitalSignsChart.setDragEnabled(false)
            vitalSignsChart.setScaleEnabled(false)
            val rightAxis: YAxis = vitalSignsChart.getAxisRight()
            rightAxis.setEnabled(false)
            // Hide Y from left Axis
            vitalSignsChart.getAxisLeft().setEnabled(false)
            // Hide Legend
            vitalSignsChart.getLegend().setEnabled(false)
            // The axis is disabled here and enabled again before the data is set, so the label
            // settings below still show.
            var xAxis: XAxis = vitalSignsChart.getXAxis()
            xAxis.setEnabled(false)
            xAxis = vitalSignsChart.getXAxis()
            // The true flag forces exactly five evenly spaced labels across the axis range; for a
            // range 0 to 8 they sit at 0, 2, 4, 6 and 8. Positions between whole numbers are
            // truncated by the formatter.
            xAxis.setLabelCount(5, true)
            xAxis.setTextColor(Color.BLACK)
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            xAxis.setDrawGridLines(false)
            xAxis.setAxisLineColor(Color.TRANSPARENT)
            xAxis.setAxisLineWidth(0f)
            xAxis = vitalSignsChart.getXAxis()
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            xAxis.setDrawGridLines(false) // disable vertical grid
            // Truncates each axis value to an index into xLabel. Here the test is label > 0, so
            // position 0 always shows "" while the other binders accept 0. For example, 2.7 shows
            // xLabel[2], and any value at or past the list's size shows "".
            xAxis.setValueFormatter(object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    val label: Int = value.toInt()
                    if (label > 0 && xLabel.size > label) {
                        return xLabel.get(label)
                    } else {
                        return ""
                    }
                }
            })
            vitalSignsChart.getXAxis().setEnabled(true)
            vitalSignsChart.setBackgroundColor(Color.WHITE)
            vitalSignsChart.animateX(1500)
            // create a dataset and give it a type
            val set1: LineDataSet = LineDataSet(values, title)
            set1.setDrawIcons(false)
            // black lines
            set1.setColor(Color.BLACK)
            set1.setDrawCircleHole(false)
            // customize legend entry
            set1.setFormSize(15f)
            set1.setDrawFilled(true)
            // The fill runs from the line down to the left axis minimum. The left axis is hidden,
            // but its computed range still sets this baseline.
            set1.setFillFormatter(object : IFillFormatter {
                override fun getFillLinePosition(dataSet: ILineDataSet?, dataProvider: LineDataProvider?): Float {
                    return vitalSignsChart.getAxisLeft().getAxisMinimum()
                }
            })
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
            set1.setDrawCircles(false)
            // Drawable fills need API level 18, so older devices get a solid black fill instead.
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                val drawable: Drawable? = ContextCompat.getDrawable(ctx, R.drawable.fade_pulse_rate)
                set1.setFillDrawable(drawable)
            } else {
                set1.setFillColor(Color.BLACK)
            }
            val dataSets: ArrayList<ILineDataSet> = ArrayList<ILineDataSet>()
            // add the data sets
            dataSets.add(set1)
            // create a data object with the data sets
            val data: LineData = LineData(dataSets)
            // set data
            vitalSignsChart.setData(data)
        }

        /**
         * Draws intake and output as two filled series on one chart. Touch, pinch, drag and scale
         * are all off, and the animation runs for 3000 ms. The labels are formatted as in the
         * single-series binder, except that index 0 is accepted.
         */
        @JvmStatic
        fun bindLineChartTwoLines(ctx: Context, vitalSignsChart: LineChart,
                                  xLabel: ArrayList<String>,
                                  values1: ArrayList<Entry>, values2: ArrayList<Entry>) {
            // background color
            vitalSignsChart.setBackgroundColor(Color.WHITE)
            // disable description text
            vitalSignsChart.getDescription().setEnabled(false)
            vitalSignsChart.setDrawGridBackground(false)
            vitalSignsChart.setGridBackgroundColor(Color.WHITE)
            vitalSignsChart.animateX(3000)
            vitalSignsChart.setPinchZoom(false)
            vitalSignsChart.setTouchEnabled(false)
            // disable scaling and dragging
            vitalSignsChart.setDragEnabled(false)
            vitalSignsChart.setScaleEnabled(false)

            val rightAxis: YAxis = vitalSignsChart.getAxisRight()
            rightAxis.setEnabled(false)
            // Hide Y from left Axis
            vitalSignsChart.getAxisLeft().setEnabled(false)
            // Hide Legend
            vitalSignsChart.getLegend().setEnabled(false)
            var xAxis: XAxis = vitalSignsChart.getXAxis()
            // The null checks on getXAxis add nothing for the chart itself; the axis is enabled
            // before it is configured.
            if (xAxis != null) {
                xAxis.setEnabled(true)
            }

            xAxis = vitalSignsChart.getXAxis()
            if (xAxis != null) {
                xAxis.setLabelCount(5, true)
                xAxis.setTextColor(Color.BLACK)
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
                xAxis.setDrawGridLines(false)
                xAxis.setAxisLineColor(Color.TRANSPARENT)
                xAxis.setAxisLineWidth(0f)
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
                xAxis.setValueFormatter(object : IAxisValueFormatter {
                    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                        val label: Int = value.toInt()
                        if (label >= 0 && xLabel.size > label) {
                            return xLabel.get(label)
                        } else {
                            return ""
                        }
                    }
                })
            }
            // create a dataset and give it a type
            val set1: LineDataSet = LineDataSet(values1, "Intake")
            set1.setDrawIcons(false)
            set1.setColor(Color.BLACK)
            set1.setDrawCircleHole(false)
            // customize legend entry
            set1.setFormSize(15f)
            set1.setDrawFilled(true)
            // Both series fill down to the same baseline, the left axis minimum, so their areas
            // overlap.
            set1.setFillFormatter(object : IFillFormatter {
                override fun getFillLinePosition(dataSet: ILineDataSet?, dataProvider: LineDataProvider?): Float {
                    return vitalSignsChart.getAxisLeft().getAxisMinimum()
                }
            })
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
            set1.setDrawCircles(false)
            // On API 18 and above each series gets its own fade drawable; below that, a solid
            // colour from resources is used.
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                val drawable: Drawable? = ContextCompat.getDrawable(ctx, R.drawable.fade_intake)
                set1.setFillDrawable(drawable)
            } else {
                set1.setFillColor(ContextCompat.getColor(ctx, R.color.line_intake))
            }
            val set2: LineDataSet = LineDataSet(values2, "OutPut")
            set2.setDrawIcons(false)
            set2.setColor(Color.BLACK)
            set2.setDrawCircleHole(false)
            // customize legend entry
            set2.setFormSize(15f)
            set2.setDrawFilled(true)
            set2.setFillFormatter(object : IFillFormatter {
                override fun getFillLinePosition(dataSet: ILineDataSet?, dataProvider: LineDataProvider?): Float {
                    return vitalSignsChart.getAxisLeft().getAxisMinimum()
                }
            })
            set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
            set2.setDrawCircles(false)
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                val drawable: Drawable? = ContextCompat.getDrawable(ctx, R.drawable.fade_output)
                set2.setFillDrawable(drawable)
            } else {
                set2.setFillColor(ContextCompat.getColor(ctx, R.color.line_output))
            }
            val dataSets: ArrayList<ILineDataSet> = ArrayList<ILineDataSet>()
            // add the data sets
            dataSets.add(set1)
            // Series are drawn in list order, so the output fill is painted over the intake fill
            // where they overlap.
            dataSets.add(set2)
            val data: LineData = LineData(dataSets)
            vitalSignsChart.setData(data)
        }

        /**
         * Draws any number of filled series. names, drawables and values are read in parallel by
         * position: with three entries in values, names[0..2] and drawables[0..2] are used. If
         * names or drawables is shorter than values, get throws before the try block below is
         * reached.
         */
        @JvmStatic
        fun bindLineChart(vitalSignsChart: LineChart, names: ArrayList<String>,
                          xLabel: ArrayList<String>, drawables: ArrayList<Drawable>, values: ArrayList<ArrayList<Entry>>) {
            // background color
            vitalSignsChart.setBackgroundColor(Color.WHITE)
            // disable description text
            vitalSignsChart.getDescription().setEnabled(false)
            vitalSignsChart.setDrawGridBackground(false)
            vitalSignsChart.setGridBackgroundColor(Color.WHITE)
            vitalSignsChart.animateX(2000)
            vitalSignsChart.setPinchZoom(false)
            vitalSignsChart.setTouchEnabled(false)
            // disable scaling and dragging
            vitalSignsChart.setDragEnabled(false)
            vitalSignsChart.setScaleEnabled(false)
            val rightAxis: YAxis = vitalSignsChart.getAxisRight()
            rightAxis.setEnabled(false)
            // Hide Y from left Axis
            vitalSignsChart.getAxisLeft().setEnabled(false)
            // Hide Legend
            vitalSignsChart.getLegend().setEnabled(false)
            var xAxis: XAxis? = vitalSignsChart.getXAxis()
            if (xAxis != null) {
                xAxis!!.setEnabled(true)
            }

            xAxis = vitalSignsChart.getXAxis()
            if (xAxis != null) {
                xAxis!!.setLabelCount(5, true)
                xAxis!!.setTextColor(Color.BLACK)
                xAxis!!.setPosition(XAxis.XAxisPosition.BOTTOM)
                xAxis!!.setDrawGridLines(false)
                xAxis!!.setAxisLineColor(Color.TRANSPARENT)
                xAxis!!.setAxisLineWidth(0f)
                xAxis!!.setPosition(XAxis.XAxisPosition.BOTTOM)
                xAxis!!.setValueFormatter(object : IAxisValueFormatter {
                    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                        val label: Int = value.toInt()
                        if (label >= 0 && xLabel.size > label) {
                            return xLabel.get(label)
                        } else {
                            return ""
                        }
                    }
                })
            }
            // count tracks the position of value in values, so the same index picks its name and
            // drawable.
            val dataSets: ArrayList<ILineDataSet?> = ArrayList<ILineDataSet?>()
            var count: Int = 0

            for (value in values) {
                // create a dataset and give it a type
                val drawable: Drawable = drawables.get(count)
                val name: String = names.get(count)
                val set1: LineDataSet = LineDataSet(value, name)
                set1.setDrawIcons(false)
                set1.setColor(Color.BLACK)
                set1.setDrawCircleHole(false)
                // customize legend entry
                set1.setFormSize(15f)
                set1.setDrawFilled(true)
                set1.setFillFormatter(object : IFillFormatter {
                    override fun getFillLinePosition(dataSet: ILineDataSet?, dataProvider: LineDataProvider?): Float {
                        return vitalSignsChart.getAxisLeft().getAxisMinimum()
                    }
                })
                set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
                set1.setDrawCircles(false)
                // The fill drawable is set here with no API level check, unlike the other two
                // binders.
                set1.setFillDrawable(drawable)
                // add the data sets
                dataSets.add(set1)
                count = count + 1
            }
            // create a data object with the data sets and set it
            try {
                val data: LineData = LineData(dataSets)
                vitalSignsChart.setData(data)
            } catch (e: Exception) {
                Log.d(TAG, "line chart failed " + e.message, e)
            }
        }
    }

    /**
     * The button state and tint are changed only on API 23 and above, because
     * Context.getColorStateList(int) needs that level; below it the button is left untouched.
     * clickable sets whether the button is enabled and enableState picks the tint, so the two can
     * disagree, for example a grey button that still responds.
     */
    fun ToggleMaterialBlueButtonEnableState(btn: ExtendedFloatingActionButton?, enableState: Boolean, clickable: Boolean) {
        if (btn != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                btn?.setEnabled(clickable)
                if (enableState) {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.colorPrimaryDark))
                } else {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.material_gray_color))
                }
            }
        }
    }

    /**
     * Same rule as above, for AppCompatButton: colorPrimaryDark when enableState is true,
     * material_gray_color otherwise.
     */
    fun ToggleMaterialBlueButtonEnableState(btn: AppCompatButton?, enableState: Boolean, clickable: Boolean) {
        if (btn != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                btn?.setEnabled(clickable)
                if (enableState) {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.colorPrimaryDark))
                } else {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.material_gray_color))
                }
            }
        }
    }

    /**
     * Same rule, with R.color.save as the active tint.
     */
    fun ToggleMaterialGreenButtonEnableState(btn: ExtendedFloatingActionButton?, enableState: Boolean, clickable: Boolean) {
        if (btn != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                btn?.setEnabled(clickable)
                if (enableState) {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.save))
                } else {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.material_gray_color))
                }
            }
        }
    }

    /**
     * Same rule, with R.color.priority_high as the active tint.
     */
    fun ToggleMaterialRedButtonEnableState(btn: ExtendedFloatingActionButton?, enableState: Boolean, clickable: Boolean) {
        if (btn != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                btn?.setEnabled(clickable)
                if (enableState) {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.priority_high))
                } else {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.material_gray_color))
                }
            }
        }
    }

    /**
     * Same rule for a plain Button, with colorPrimaryDark as the active tint.
     */
    fun ToggleMaterialButtonEnableState(btn: Button?, enableState: Boolean, clickable: Boolean) {
        if (btn != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                btn?.setEnabled(clickable)
                if (enableState) {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.colorPrimaryDark))
                } else {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.material_gray_color))
                }
            }
        }
    }

    /**
     * Formats to two decimals with the default locale, so 3.14159 gives "3.14", or "3,14" where a
     * comma is the decimal separator. A null value yields "null".
     */
    fun convertString(data: Double?): String? {
        return "" + java.lang.String.format("%.2f", data as Any?)
    }

    /**
     * String concatenation turns a null into the text "null", and any other value into its decimal
     * digits.
     */
    fun convertString(data: Int?): String? {
        return "" + data
    }

    /**
     * A message dialog whose only button is OK, which dismisses it.
     */
    fun showNightCheckNotSupport(ctx: Context) {
        AlertDialog.Builder(ctx)
                .setMessage("Offline Mode does not support Night Check feature")
                .setPositiveButton(R.string.option_ok, object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        dialogInterface.dismiss()
                    }
                })
                .create()
                .show()
    }

    /**
     * Gives the filter dialog's result to the caller: the list of selected item indexes and the
     * list of tick states, both the same objects the dialog changed. onClickClear carries no data.
     */
    interface FilterCallBack {
        fun onClickFilter(selectedItems: ArrayList<Int?>, checkedItems: ArrayList<Boolean>)
        fun onClickClear()
    }

    /**
     * Gives the auto note dialog's result to the caller: the raw note strings picked and the tick
     * states, both shared with the caller.
     */
    interface FilterAutoNoteCallBack {
        fun onClickAdd(selectedItems: ArrayList<String?>,
                       checkedItems: ArrayList<Boolean>)
    }
}
