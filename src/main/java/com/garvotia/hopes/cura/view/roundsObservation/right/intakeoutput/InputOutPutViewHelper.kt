/*
 * Sets up a fluid pie chart and loads a resident's intake and output history into a list inside an
 * ObservationRoundsDialog. The chart path styles an MPAndroidChart PieChart and fills it with
 * randomly sized slices labelled from parties. The list path first puts the screen into a loading
 * state with an empty adapter, then enqueues a Retrofit request. Its callback hides the progress
 * bar and either fills the list or shows the empty text. The add button and row clicks open
 * SaveIntakeOutPutDialog, whose onReload sets requireReload on the dialog and calls loadListData
 * again, so every save fetches the list afresh.
 */
package com.garvotia.hopes.cura.view.roundsObservation.right.intakeoutput

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.MPPointF
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetInTakeOutPut
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetInTakeOutPut
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.view.roundsObservation.ObservationRoundsDialog

import java.util.Collections

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object InputOutPutViewHelper {
    var TAG = "InputOutPutViewHelper"
    /**
     * Styling runs only when the chart is non-null, but setData is called either way.
     * setUsePercentValues makes each slice show its share of the total rather than its raw value.
     */
    fun bindFluidChart(ctx: Context, pieChart: PieChart?) {
        if (pieChart != null) {
            pieChart.setUsePercentValues(true)
            pieChart?.getDescription()?.setEnabled(false)
            pieChart?.setExtraOffsets(5F, 10F, 5F, 5F)
            pieChart?.setDragDecelerationFrictionCoef(0.95f)
            pieChart?.setCenterText(generateCenterSpannableText())
            pieChart?.setDrawHoleEnabled(true)
            pieChart?.setHoleColor(Color.WHITE)
            pieChart?.setTransparentCircleColor(Color.WHITE)
            pieChart?.setTransparentCircleAlpha(110)
            // In MPAndroidChart both radii are percentages of the pie radius. The ring between 58
            // and 61 shows the white transparent circle at alpha 110, and the hole inside it holds
            // the centre text.
            pieChart?.setHoleRadius(58f)
            pieChart?.setTransparentCircleRadius(61f)
            pieChart?.setDrawCenterText(true)
            pieChart?.setRotationAngle(0f)
            pieChart?.setRotationEnabled(true)
            pieChart?.setHighlightPerTapEnabled(true)
            // Slices grow in along the Y axis over 1400 ms with an ease-in-out curve.
            pieChart?.animateY(1400, Easing.EasingOption.EaseInOutQuad)
            // The legend is placed top right, stacked vertically and outside the pie area.
            var l: Legend? = pieChart?.getLegend()
            l?.verticalAlignment = Legend.LegendVerticalAlignment.TOP
            l?.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
            l?.orientation = Legend.LegendOrientation.VERTICAL
            l?.setDrawInside(false)
            l?.xEntrySpace = 7f
            l?.yEntrySpace = 0f
            l?.yOffset = 0f
            pieChart?.setEntryLabelColor(Color.BLACK)
            pieChart?.setEntryLabelTextSize(12f)
        }
        // The values 3 and 3f give three slices whose values lie between 0.6 and 3.6, as worked
        // out in setData.
        setData(ctx, 3, 3f, pieChart);
    }

    /**
     * A single space keeps the centre text enabled but visually blank.
     */
    private fun generateCenterSpannableText(): SpannableString {
        return SpannableString(" ")
    }

    // Fills the chart with randomly sized slices, one per label in parties
    private fun setData(ctx: Context, count: Int, range: Float, chart: PieChart?) {
        val entries: ArrayList<PieEntry> = ArrayList()
        // Each value is random * range + range / 5. With range 3 and random 0.5 this is 1.5 + 0.6
        // = 2.1. Labels wrap with i % parties.size, so a count above 3 would repeat labels, while
        // count 3 uses each label once.
        for (i in 0 until count) {
            entries.add(
                PieEntry(
                    /* value= */((Math.random() * range + range / 5).toFloat()),
                    /* label= */parties[i % parties.size],
                    /* icon= */ctx.getResources().getDrawable(R.drawable.ic_round_info_24)
                )
            )
        }
        // Icons are attached to every entry above, but setDrawIcons(false) keeps them from being
        // drawn, so the icon offset has no visible effect.
        val dataSet = PieDataSet(entries, " ")
        dataSet.setDrawIcons(false)
        dataSet.setSliceSpace(3f)
        dataSet.setIconsOffset(MPPointF(0F, 40F))
        dataSet.setSelectionShift(5f)
        // The palettes are concatenated into one list, and the data set takes colours by slice
        // index in order. The three slices therefore get the first three VORDIPLOM colours.
        val colors: ArrayList<Int> = ArrayList()
        for (c in ColorTemplate.VORDIPLOM_COLORS) colors.add(c)
        for (c in ColorTemplate.JOYFUL_COLORS) colors.add(c)
        for (c in ColorTemplate.COLORFUL_COLORS) colors.add(c)
        for (c in ColorTemplate.LIBERTY_COLORS) colors.add(c)
        for (c in ColorTemplate.PASTEL_COLORS) colors.add(c)
        colors.add(ColorTemplate.getHoloBlue())
        dataSet.setColors(colors)
        val data = PieData(dataSet)
        // The values are already percentages because of setUsePercentValues, and the formatter
        // adds the percent sign. For values 2.1, 1.2 and 0.9 it shows 50%, 28.6% and 21.4%.
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(11f)
        data.setValueTextColor(Color.BLACK)
        chart?.setData(data)
        // Any highlighted slice is cleared before the redraw, so a tap from an earlier data set
        // does not stay selected.
        chart?.highlightValues(null)
        chart?.invalidate()
    }

    /**
     * The three labels match the slice count passed from bindFluidChart.
     */
    val parties = arrayOf(
        "Intake ",
        "Output",
        "Balance"
    )

    /**
     * The dialog's view must exist when this is called, because every lookup uses getView()!!. The
     * null checks on each findViewById only cover a layout that lacks that widget.
     */
    fun loadListData(f: ObservationRoundsDialog, theResident: PatientProfile) {
        if (f.getView()!!.findViewById<RecyclerView>(R.id.recyclerViewFluid) != null) {
            f.getView()!!.findViewById<RecyclerView>(R.id.recyclerViewFluid).setHasFixedSize(true)
            f.getView()!!.findViewById<RecyclerView>(R.id.recyclerViewFluid)
                .setLayoutManager(LinearLayoutManager(f.requireContext()))
            // A divider is added only when none exists, so repeated reloads after saves do not
            // stack dividers.
            if (f.getView()!!.findViewById<RecyclerView>(R.id.recyclerViewFluid).itemDecorationCount == 0) f.getView()!!.findViewById<RecyclerView>(R.id.recyclerViewFluid).addItemDecoration(
                DividerItemDecoration(
                    f.requireContext(),
                    (f.getView()!!.findViewById<RecyclerView>(R.id.recyclerViewFluid)
                        .getLayoutManager() as LinearLayoutManager).getOrientation()
                )
            )
        }
        // The loading state shows the progress bar and the list and hides the empty text. The
        // empty adapter below removes rows from the previous load while the request is pending.
        if (f.getView()!!.findViewById<ProgressBar>(R.id.progressBarFluid) != null) {
            f.getView()!!.findViewById<ProgressBar>(R.id.progressBarFluid)
                .setVisibility(View.VISIBLE)
        }
        if (f.getView()!!.findViewById<RecyclerView>(R.id.recyclerViewFluid) != null) {
            f.getView()!!
                .findViewById<RecyclerView>(R.id.recyclerViewFluid)
                .setVisibility(View.VISIBLE)
        }
        if (f.getView()!!.findViewById<TextView>(R.id.empty) != null) {
            f.getView()!!.findViewById<TextView>(R.id.empty)
                .setVisibility(View.GONE)
        }
        if (f.getView()!!.findViewById<RecyclerView>(R.id.recyclerViewFluid) != null) {
            f.getView()!!.findViewById<RecyclerView>(R.id.recyclerViewFluid).setAdapter(
                IntakeOutputAdapter(
                    ArrayList<RespondGetInTakeOutPut.Record>(),
                    null,
                    null,
                    null
                )
            )
        }
        // The request carries the resident's reference number and the fixed argument 40.
        val ai = ApiClient.getClient(f.requireContext()).create(ApiInterface::class.java)
        var call: Call<RespondGetInTakeOutPut?>? = null
        call = ai?.GetInTakeOutputHistory(
            RequestGetInTakeOutPut(
                f.requireContext(),
                theResident.getPatientReferenceNo(),
                40
            )
        )

        // The call runs asynchronously. The callbacks can arrive after the dialog's view is
        // destroyed, which is why each one checks getView() first.
        call!!.enqueue(object : Callback<RespondGetInTakeOutPut?> {
            override fun onResponse(
                call: Call<RespondGetInTakeOutPut?>,
                response: Response<RespondGetInTakeOutPut?>
            ) {
                // A response that arrives after the view is gone is ignored.
                if (f.getView() == null) return
                // The progress bar is hidden before the body is inspected, so it disappears on
                // both success and error statuses.
                if (f.getView()!!.findViewById<ProgressBar>(R.id.progressBarFluid) != null) {
                    f.getView()!!.findViewById<ProgressBar>(R.id.progressBarFluid).setVisibility(View.GONE)
                }
                // Only a body whose status.success is true counts as success. A null body, null
                // status or false flag goes to the toast branch.
                if (response?.body()?.status?.success == true) {
                    // Each list falls back to an empty list when the result lacks it, so the !!
                    // uses further down do not throw.
                    val history =
                        if (response?.body()?.result?.history != null) response?.body()?.result?.history else ArrayList()
                    val intakeTypes =
                        if (response?.body()?.result?.intakeTypes != null) response?.body()?.result?.intakeTypes else ArrayList()
                    val outputTypes =
                        if (response?.body()?.result?.outputTypes != null) response?.body()?.result?.outputTypes else ArrayList()
                    val aspirationPH =
                        if (response?.body()?.result?.AspirationPH != null) response?.body()?.result?.AspirationPH else ArrayList()
                    // Each successful load sets a new listener on the add button, replacing the
                    // previous one. Passing null as the record opens the dialog for a new entry.
                    if (f.getView()!!.findViewById<Button>(R.id.addFluid) != null) {
                        f.getView()!!.findViewById<Button>(R.id.addFluid)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    val dialog = SaveIntakeOutPutDialog.newInstance(
                                        theResident,
                                        null,
                                        intakeTypes!!,
                                        outputTypes!!,
                                        aspirationPH!!
                                    )
                                    dialog.callBack = object : SaveIntakeOutPutDialog.CallBack {
                                        // Setting requireReload before reloading tells the owning
                                        // dialog that data changed. The reload then rebuilds the
                                        // list and rewires the button.
                                        override fun onReload() {
                                            f?.requireReload = true
                                            loadListData(f, theResident)
                                        }

                                    }
                                    dialog.show(f.getChildFragmentManager())
                                }
                            })
                    }
                    // History is sorted in place before it reaches the adapter, so every pos
                    // handed to the click callbacks indexes the sorted order.
                    if (history!!.size > 0) {
                        Collections.sort(history, SortHelperKotlin.IntakeOutPutSort())
                        if (f.getView()!!.findViewById<RecyclerView>(R.id.recyclerViewFluid) != null) {
                            // The adapter gets the real history and type lists, plus a callback
                            // that opens the edit dialog for history[pos].
                            f.getView()!!.findViewById<RecyclerView>(R.id.recyclerViewFluid).setAdapter(
                                IntakeOutputAdapter(
                                    history,
                                    intakeTypes!!,
                                    outputTypes!!,
                                    object : IntakeOutputAdapter.CallBack {
                                        override fun onItemClick(pos: Int) {
                                            val dialog = SaveIntakeOutPutDialog.newInstance(
                                                theResident,
                                                history.get(pos),
                                                intakeTypes,
                                                outputTypes,
                                                aspirationPH!!
                                            )
                                            dialog.callBack = object :
                                                SaveIntakeOutPutDialog.CallBack {
                                                override fun onReload() {
                                                    f.requireReload = true
                                                    loadListData(f, theResident)
                                                }

                                            }
                                            dialog.show(f.getChildFragmentManager())
                                        }
                                    }
                                )
                            )
                        }
                        if (f.getView()!!.findViewById<RecyclerView>(R.id.recyclerViewFluid) != null) {
                            // Row clicks are also registered through ItemClickSupport, which opens
                            // the same edit dialog for history[pos] with the same reload callback.
                            ItemClickSupport.addTo(
                                f.getView()!!.findViewById<RecyclerView>(R.id.recyclerViewFluid)
                            )
                                .setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                                    override fun onItemClicked(
                                        recyclerView: RecyclerView,
                                        pos: Int,
                                        v: View
                                    ) {
                                        val dialog = SaveIntakeOutPutDialog.newInstance(
                                            theResident,
                                            history.get(pos),
                                            intakeTypes!!,
                                            outputTypes!!,
                                            aspirationPH!!
                                        )
                                        dialog.callBack = object : SaveIntakeOutPutDialog.CallBack {
                                            override fun onReload() {
                                                f.requireReload = true
                                                loadListData(f, theResident)
                                            }

                                        }
                                        dialog.show(f.getChildFragmentManager())
                                    }
                                })
                        }
                    } else {
                        // An empty history swaps the list for the empty text, while the add button
                        // set above still works.
                        if (f.getView()!!.findViewById<RecyclerView>(R.id.recyclerViewFluid) != null) {
                            f.getView()!!.findViewById<RecyclerView>(R.id.recyclerViewFluid)
                                .setVisibility(View.GONE)
                        }
                        if (f.getView()!!.findViewById<TextView>(R.id.empty) != null) {
                            f.getView()!!.findViewById<TextView>(R.id.empty)
                                .setVisibility(View.VISIBLE)
                        }
                    }
                } else {
                    // An unsuccessful status leaves the list showing the empty adapter from the
                    // loading state.
                    Toast.makeText(
                        f.requireContext(),
                        R.string.failed_to_load_data,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // A transport failure returns early if the view is gone. Otherwise it hides the
            // progress bar and shows the same toast, leaving the empty list visible and the add
            // button without a fresh listener.
            override fun onFailure(call: Call<RespondGetInTakeOutPut?>, t: Throwable) {
                if (f.getView() == null) return
                if (f.getView()!!.findViewById<ProgressBar>(R.id.progressBarFluid) != null) {
                    f.getView()!!.findViewById<ProgressBar>(R.id.progressBarFluid).setVisibility(View.GONE)
                }
                Toast.makeText(
                    f.requireContext(),
                    R.string.failed_to_load_data,
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

    }
}
