/*
 * Shows systolic and diastolic blood pressure history for one reference number as a two-line chart
 * inside a fragment. getInstance packs refNo and readingName into arguments, onCreateView reads
 * them back, and onViewCreated starts loadData once the view exists. loadData issues two record
 * requests in sequence, the second only after the first has been parsed, and keeps their results
 * in totalList and listSelectedVitalSigns. bindTwoLineChart then sorts both lists, turns them into
 * chart entries and date labels, and hands them to KtCommonUtils.bindLineChart.
 * loadIndividualNEWSGraph and title instead map readingName to one reading's value, date, axis
 * scale and heading for a single-series GraphView.
 */
package com.garvotia.hopes.cura.view.roundsObservation.right.vitalsigns

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.SortHelper
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.hopes.data.VitalSignData
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.RequestGetVitalSignRecord
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.response.ResponseGetVitalSings
import com.garvotia.hopes.cura.model.response.ResponseStatus
import com.garvotia.hopes.cura.parser.ParserGetVitalSigns
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.forms.vitalsigns.VitalSignsHistoryFragment
import com.garvotia.hopes.cura.view.graphview.GraphView
import com.garvotia.hopes.cura.view.graphview.GraphViewDataInterface
import com.garvotia.hopes.cura.view.graphview.GraphViewSeries
import com.garvotia.hopes.cura.view.graphview.compatible.BarGraphView_VitalSigns
import com.garvotia.hopes.cura.webservice.WebService
import com.garvotia.hopes.cura.webservice.WebServiceInterface

import java.util.Arrays
import java.util.Collections

import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive

/**
 * The response lists and the reading name live in fields shared between the nested web service
 * callbacks and the chart methods. Each callback checks isAdded before touching them, because
 * requireView and requireContext throw once the fragment is detached.
 */
class VitalSignsItemSystolicAndDiastolic : Fragment() {
    /**
     * Read from the "refNo" argument and passed unchanged into both RequestGetVitalSignRecord
     * calls; it is null if getInstance was given null.
     */
    var refNo: String? = null

    /**
     * Holds the records from the second request (tagged "DiastolicBP"). It stays null until that
     * response is parsed, and it also stays null if the parsed list is null, in which case no
     * chart is bound. bind dereferences it with !!, so it must be set before bind runs.
     */
    var listSelectedVitalSigns: ArrayList<VitalSignData>? = null
    /**
     * Records from the first request (tagged "SystolicBP"). loadData resets it to an empty list
     * and a null parsed list also becomes empty, so bindTwoLineChart gets a non-null list even
     * when there is no systolic data.
     */
    var totalList: ArrayList<VitalSignData>? = null
    var vitalSignsChart: LineChart? = null

    /**
     * Selects which reading loadIndividualNEWSGraph plots, which date field feeds ValueForSorting,
     * and the title. The "" default is replaced in onCreateView by the argument, which may be
     * null; an unmatched value falls through every branch.
     */
    var readingName: String? = ""

    /**
     * Both arguments are read with !!, so creating the fragment without an arguments bundle throws
     * here; getInstance always sets one.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        refNo = arguments!!.getString("refNo")
        readingName = arguments!!.getString("readingName")
         return inflater.inflate(R.layout.card_view_vital_signs_pager_item_two, container, false)
     }

    /**
     * Loading starts here rather than in onCreateView because showLoading calls requireView, which
     * throws until onCreateView has returned the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
    }

    /**
     * Chains the two requests: the diastolic-tagged request is issued only from inside the first
     * listener's onParse, so totalList is filled before the second callback runs bindTwoLineChart.
     * Both requests use token 28 and a RequestGetVitalSignRecord built from refNo and 5.
     */
    private fun loadData() {
        showLoading()
        totalList = ArrayList()

        WebService.doGetVitalSignsRecord(28, object : WebServiceInterface {
            override fun onResponse(status: ResponseStatus, resSoapObject: SoapObject, resSoapPrimitive: SoapPrimitive?, resXML: String, token: Int) {
                // A response can arrive after the fragment has left its activity; returning early
                // keeps the later steps from calling requireView or requireContext on a detached
                // fragment.
                if (!isAdded) return
                // Only token 28 is handled; any other token is ignored and the progress bar stays
                // shown. The listener passes itself to the parser together with the token.
                if (28 == token) {
                    ParserGetVitalSigns(resSoapObject, token, this).execute()
                }
            }

            override fun onParse(token: Int, `object`: Response) {
                if (!isAdded) return
                if (28 == token) {
                    // The progress bar is hidden as soon as the first list is parsed, while the
                    // second request is still outstanding.
                    hideLoading()
                    // The cast assumes a ResponseGetVitalSings for token 28; any other Response
                    // subtype throws ClassCastException here.
                    val response = `object` as ResponseGetVitalSings
                    totalList =  response.listVitalSignsData ?: ArrayList()
                    // readingName is compared inside the loop, so nothing is written unless the
                    // fragment was created with "SystolicBP"; in that case each record's
                    // ValueForSorting takes its systolic timestamp.
                    totalList?.forEach {
                        if (readingName == "SystolicBP") {
                            it.ValueForSorting = it.BPSystolicDateTime
                        }
                    }
                    // Second request, sent from the first parse so the two responses are handled
                    // in order. Inside this nested listener, this refers to the nested object, not
                    // the outer one.
                    WebService.doGetVitalSignsRecord(28, object : WebServiceInterface {
                        override fun onResponse(status: ResponseStatus, resSoapObject: SoapObject, resSoapPrimitive: SoapPrimitive?, resXML: String, token: Int) {
                            if (!isAdded) return
                            if (28 == token) {
                                ParserGetVitalSigns(resSoapObject, token, this).execute()
                            }
                        }

                        override fun onParse(token: Int, `object`: Response) {
                            if (!isAdded) return
                            if (28 == token) {
                                hideLoading()
                                val response = `object` as ResponseGetVitalSings
                                // Stored as parsed, without the empty-list fallback that totalList
                                // gets.
                                listSelectedVitalSigns = response.listVitalSignsData
                                if (listSelectedVitalSigns != null) {
                                    listSelectedVitalSigns?.forEach {
                                        if (readingName == "DiastolicBP") {
                                            it.ValueForSorting = it.BPDiastolicDateTime
                                        }
                                    }

                                    // totalList!! cannot fail here, because the outer onParse set
                                    // it to a non-null list before this request was sent.
                                    bindTwoLineChart(totalList!!, listSelectedVitalSigns!!)
                                }
                            }
                        }

                        // A failed second request only hides loading; totalList keeps the first
                        // response and no chart is drawn.
                        override fun onError(token: Int, exception: MobiException?) {
                            if (!isAdded) return
                            hideLoading()
                        }
                    }, RequestGetVitalSignRecord(activity, refNo, 5), "DiastolicBP", true)
                }
            }

            // When the first request fails, the second is never sent, so totalList stays empty and
            // listSelectedVitalSigns keeps its previous value.
            override fun onError(token: Int, exception: MobiException?) {
                if (!isAdded) return
                hideLoading()
            }
        }, RequestGetVitalSignRecord(activity, refNo, 5), "SystolicBP", true)
    }

    /**
     * Sorts both lists in place, so the fields passed in end up reordered. Each list becomes a
     * series whose x values start at 1; three systolic readings give entries at x = 1, 2, 3. The x
     * labels get a leading "" so that label index i lines up with x = i, and they are capped at
     * six.
     */
    fun bindTwoLineChart(systolicList: ArrayList<VitalSignData>, diastolicList: ArrayList<VitalSignData>) {
        Collections.sort(systolicList, SortHelperKotlin.VitalSignsSystolicSortASC())
        Collections.sort(diastolicList, SortHelperKotlin.VitalSignsDiastolicSortASC())

        // Build systolic series
        val systolicValuesText = arrayOfNulls<String>(systolicList.size)
        val systolicDates = arrayOfNulls<String>(systolicList.size)
        val systolicValues = arrayOfNulls<Double>(systolicList.size)
        val systolicRecords = arrayOfNulls<VitalSignsHistoryFragment.PreviousRecords>(systolicList.size)
        var col2Txt_index = 0
        for (data in systolicList) {
            var day: String? = ""
            val value = data.BPSystolic
            val valueString = CommonFunctions.convertToString(value)
            val valueDateStr = data.BPSystolicDateTime
            if (valueDateStr != null && "" != valueDateStr) {
                // A reading with a null or empty timestamp keeps day = "" but still takes a slot,
                // so value and date positions stay aligned.
                day = CommonUtils.serverDateTimeStringToClientStringTodayAwareNoYear(valueDateStr)
            }
            systolicRecords[col2Txt_index] = VitalSignsHistoryFragment.PreviousRecords(col2Txt_index, value.toDouble())
            systolicDates[col2Txt_index] = day
            systolicValuesText[col2Txt_index] = valueString
            systolicValues[col2Txt_index] = value.toDouble()
            col2Txt_index++
        }
        val systolicCol = ArrayList(Arrays.asList(*systolicValues))
        val systolicEntries = ArrayList<Entry>()
        // Starts at 1f, leaving x = 0 for the leading empty label added below.
        var sysIndex = 1f
        for (v in systolicCol) {
            systolicEntries.add(Entry(sysIndex, v!!.toFloat()))
            sysIndex += 1f
        }

        // Build diastolic series
        val diastolicValuesText = arrayOfNulls<String>(diastolicList.size)
        val diastolicDates = arrayOfNulls<String>(diastolicList.size)
        val diastolicValues = arrayOfNulls<Double>(diastolicList.size)
        val diastolicRecords = arrayOfNulls<VitalSignsHistoryFragment.PreviousRecords>(diastolicList.size)
        // The index is reset so the diastolic arrays fill from slot 0, following the same rules as
        // the systolic pass.
        col2Txt_index = 0
        for (data in diastolicList) {
            var day: String? = ""
            val value = data.BPDiastolic
            val valueString = CommonFunctions.convertToString(value)
            val valueDateStr = data.BPDiastolicDateTime
            if (valueDateStr != null && "" != valueDateStr) {
                day = CommonUtils.serverDateTimeStringToClientStringTodayAwareNoYear(valueDateStr)
            }
            diastolicRecords[col2Txt_index] = VitalSignsHistoryFragment.PreviousRecords(col2Txt_index, value.toDouble())
            diastolicDates[col2Txt_index] = day
            diastolicValuesText[col2Txt_index] = valueString
            diastolicValues[col2Txt_index] = value.toDouble()
            col2Txt_index++
        }
        val diastolicCol = ArrayList(Arrays.asList(*diastolicValues))
        val diastolicEntries = ArrayList<Entry>()
        // Diastolic entries also start at x = 1, so the n-th reading of each series shares an x
        // position even though the lists are sorted by separate comparators.
        var disIndex = 1f
        for (v in diastolicCol) {
            diastolicEntries.add(Entry(disIndex, v!!.toFloat()))
            disIndex += 1f
        }

        // Prepare x labels: include leading empty label and one date per entry position
        val labels = ArrayList<String>()
        // Index 0 pairs with x = 0, where neither series has an entry.
        labels.add("")
        // keep one label per entry position
        for (d in systolicDates) {
            // A record without a date has day "", so its position gets an empty label.
            labels.add(d ?: "")
        }
        // Diastolic dates fill only the positions past the end of the systolic list. With 3
        // systolic and 5 diastolic readings, labels become "", s0, s1, s2, d3, d4 (six entries).
        // If the diastolic list is not longer, this range is empty and only systolic dates label
        // the axis.
        for (i in systolicDates.size until diastolicDates.size) {
            labels.add(diastolicDates[i] ?: "")
        }

        // only the first six labels are shown
        val shownLabels = ArrayList<String>()
        // With 8 systolic readings labels has 9 entries, and only "" plus the first five dates are
        // kept; shorter label lists pass through whole.
        if (labels.size >= 6) {
            for (i in 0 until 6) {
                shownLabels.add(labels[i])
            }
        } else {
            shownLabels.addAll(labels)
        }

        // Build lists to pass to the KtCommonUtils bind helper
        val lineNames = ArrayList<String>()
        val xLabels = ArrayList<String>()
        // Line names, drawables and entry lists are index-matched: position 0 is systolic and
        // position 1 is diastolic in every list handed to bindLineChart.
        lineNames.add("SystolicBP")
        lineNames.add("DiastolicBP")
        xLabels.addAll(shownLabels)

        
        val bgDrawables = ArrayList<Drawable>()
        // add background drawables for first two series (systolic, diastolic)
        bgDrawables.add(ContextCompat.getDrawable(requireContext(), R.drawable.fade_systolic)!!)
        bgDrawables.add(ContextCompat.getDrawable(requireContext(), R.drawable.fade_diastolic)!!)

        val entriesList = ArrayList<ArrayList<Entry>>()            
        entriesList.add(systolicEntries)
        entriesList.add(diastolicEntries)

        // requireView throws if the view is gone; the callbacks reach this point only after their
        // isAdded check.
        val lineChart = requireView().findViewById<LineChart>(R.id.lineChart)
        KtCommonUtils.bindLineChart(lineChart, lineNames, xLabels, bgDrawables, entriesList)

        // Update the legend color & label views of this fragment
        requireView().findViewById<ImageView?>(R.id.color1)?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.line_systolic))
        requireView().findViewById<TextView?>(R.id.textView1)?.setText("SystolicBP")
        requireView().findViewById<ImageView?>(R.id.color2)?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.line_diastolic))
        requireView().findViewById<TextView?>(R.id.textView2)?.setText("DiastolicBP")
    }


    /**
     * Reads the systolic value and timestamp of every record in listSelectedVitalSigns and turns
     * the values into entries at x = 1, 2, and so on. The list is dereferenced with !!, so calling
     * this before the second response arrives throws; the arrays and entries stay local to this
     * method.
     */
    fun bind() {
        val valuesText = arrayOfNulls<String>(listSelectedVitalSigns!!.size)
        val days = arrayOfNulls<String>(listSelectedVitalSigns!!.size)
        val col2Values = arrayOfNulls<Double>(listSelectedVitalSigns!!.size)
        val records = arrayOfNulls<VitalSignsHistoryFragment.PreviousRecords>(listSelectedVitalSigns!!.size)
        var col2Txt_index = 0
        for (data in listSelectedVitalSigns!!) {
            var day: String? = ""
            val value = data.BPSystolic
            val valueString = CommonFunctions.convertToString(value)

            val valueDateStr = data.BPSystolicDateTime

            if (valueDateStr != null && "" != valueDateStr) {
                day = CommonUtils.serverDateTimeStringToClientStringTodayAwareNoYear(valueDateStr)

            }
            records[col2Txt_index] = VitalSignsHistoryFragment.PreviousRecords(col2Txt_index, value.toDouble())
            days[col2Txt_index] = day
            valuesText[col2Txt_index] = valueString
            col2Values[col2Txt_index] = value.toDouble()
            col2Txt_index++
        }


        val col2 = ArrayList(Arrays.asList(*col2Values))

        val previousValuesEntry = ArrayList<Entry>()
        var s = 1
        for (d in col2) {
            val entry = Entry(s.toFloat(), d!!.toFloat())
            previousValuesEntry.add(entry)
            s += 1
        }

    }


    /**
     * Draws the one reading chosen by readingName into a GraphView. It copies that reading's
     * timestamp into ValueForSorting, sorts, and collects a value and a date for each record. It
     * then replaces the vertical labels with a fixed scale. It hides loading and returns early
     * when listSelectedVitalSigns is null or empty.
     */
    fun loadIndividualNEWSGraph() {
        hideLoading()
        if (listSelectedVitalSigns == null) return;
        if (listSelectedVitalSigns!!.size == 0) return;
        // verticalLabelTmp is a var because most branches below swap it for a fixed scale array of
        // a different size. Only an unmatched readingName keeps these per-record value strings.
        var verticalLabelTmp = arrayOfNulls<String>(listSelectedVitalSigns!!.size)
        val horizontalLabelTmp = arrayOfNulls<String>(listSelectedVitalSigns!!.size)
        val col2Values = arrayOfNulls<Double>(listSelectedVitalSigns!!.size)
        val records = arrayOfNulls<VitalSignsHistoryFragment.PreviousRecords>(listSelectedVitalSigns!!.size)
        // ValueForSorting is filled for every record before the sort below runs with
        // SortHelper.VitalSignsGraph; an unmatched readingName leaves it unchanged.
        for (data in listSelectedVitalSigns!!) {
            if (readingName == "Respiration") {
                data.ValueForSorting = data.RespiratoryDateTime
            } else if (readingName == "OxygenSaturation") {
                data.ValueForSorting = data.OxygenStaturationDateTime

            } else if (readingName == "SupplimentalO2Scale2") {
                data.ValueForSorting = data.SupplimentalO2Scale2Date

            } else if (readingName == "SupplimentalO2") {
                data.ValueForSorting = data.SupplementalOxygenDateTime

            } else if (readingName == "Temperature") {
                data.ValueForSorting = data.TemperatureDateTime

            } else if (readingName == "SystolicBP") {
                data.ValueForSorting = data.BPSystolicDateTime

            } else if (readingName == "HeartRate") {
                data.ValueForSorting = data.PulseDateTime

            } else if (readingName == "Newscore") {
                data.ValueForSorting = data.FinalNewScoreDateTime

            } else if (readingName == "DiastolicBP") {
                data.ValueForSorting = data.BPDiastolicDateTime

            } else if (readingName == "BloodSugar") {
                data.ValueForSorting = data.BloodSugarDateTime

            } else if (readingName == "UrineOutput") {
                data.ValueForSorting = data.UrineOutputDateTime

            } else if (readingName == "Weight") {
                data.ValueForSorting = data.WeightDateTime

            } else if (readingName == "BMI") {
                data.ValueForSorting = data.BMIDateTime

            } else if (readingName == "Height") {
                data.ValueForSorting = data.HeightDateTime

            } else if (readingName == "PainScore") {
                data.ValueForSorting = data.PainScoreDateTime

            }
        }
        // Sorts the field in place, so later readers of listSelectedVitalSigns see this order too.
        Collections.sort(listSelectedVitalSigns, SortHelper.VitalSignsGraph())
        var col2Txt_index = 0
        for (data in listSelectedVitalSigns!!) {
            // An unmatched readingName leaves newScore at 0.0 and the date empty, so every record
            // plots at zero with a blank label.
            var newScore: Double = 0.0
            var txt: String? = ""
            var day: String? = ""
            if (readingName == "Respiration") {
                newScore = data.Respiratory.toDouble()
                txt = data.RespiratoryDateTime
            } else if (readingName == "OxygenSaturation") {
                newScore = data.OxygenStaturation.toDouble()
                txt = data.OxygenStaturationDateTime
            } else if (readingName == "SupplimentalO2Scale2") {
                newScore = data.SupplimentalO2Scale2.toDouble()
                txt = data.SupplimentalO2Scale2Date
            } else if (readingName == "SupplimentalO2") {
                newScore = data.SupplementalOxygen.toDouble()
                txt = data.SupplementalOxygenDateTime
            } else if (readingName == "Temperature") {
                newScore = data.Temperature
                txt = data.TemperatureDateTime
            } else if (readingName == "SystolicBP") {
                newScore = data.BPSystolic.toDouble()
                txt = data.BPSystolicDateTime
            } else if (readingName == "HeartRate") {
                newScore = data.Pulse.toDouble()
                txt = data.PulseDateTime
            } else if (readingName == "Newscore") {
                newScore = data.FinalNewScore.toDouble()
                txt = data.FinalNewScoreDateTime
            } else if (readingName == "DiastolicBP") {
                newScore = data.BPDiastolic.toDouble()
                txt = data.BPDiastolicDateTime
            } else if (readingName == "BloodSugar") {
                newScore = data.BloodSugar
                txt = data.BloodSugarDateTime
            } else if (readingName == "UrineOutput") {
                newScore = data.UrineOutput.toDouble()
                txt = data.UrineOutputDateTime
            } else if (readingName == "Weight") {
                newScore = data.Weight
                txt = data.WeightDateTime
            } else if (readingName == "BMI") {
                newScore = data.BMI
                txt = data.BMIDateTime
            } else if (readingName == "Height") {
                newScore = data.Height
                txt = data.HeightDateTime
            } else if (readingName == "PainScore") {
                newScore = data.PainScore.toDouble()
                txt = data.PainScoreDateTime
            }


            // Only a non-empty timestamp is converted; otherwise day stays "" for that record's
            // horizontal label.
            txt?.let {
                if (it != null && "" != it) {
                    val valueCal = CommonUtils.convertServerDateTimeStringToCalendar(it)
                    day = CommonUtils.serverDateTimeStringToClientStringTodayAwareNoYear(it);
                }
            }


            // X positions here are the zero-based sort index, unlike the line chart entries, which
            // start at 1.
            records[col2Txt_index] = VitalSignsHistoryFragment.PreviousRecords(col2Txt_index, newScore)
            horizontalLabelTmp[col2Txt_index] = day
            verticalLabelTmp[col2Txt_index] = CommonFunctions.convertToString(newScore)
            col2Values[col2Txt_index] = newScore
            col2Txt_index++
        }

        // In each branch below the labels run from the top value down, and setManualYAxisBounds
        // receives the upper value first.
        val mGraphView: GraphView = BarGraphView_VitalSigns(activity, "")
        // The loop steps through 50, 45, … 5, giving ten labels; one extra slot holds a trailing
        // "", so the array has 11 entries.
        if (readingName == "Respiration") {
            val upperLabels = ArrayList<Int>()
            var i = 50
            while (i >= 5) {
                upperLabels.add(i)
                i -= 5
            }

            verticalLabelTmp = arrayOfNulls(upperLabels.size + 1)
            var j = 0
            for (value in upperLabels) {
                verticalLabelTmp[j] = value.toString()
                j++
            }

            verticalLabelTmp[j] = ""


            mGraphView.setManualYAxisBounds(50.0, 0.0)
        } else if (readingName == "OxygenSaturation") {
            val upperLabels = ArrayList<Int>()
            var i = 100
            while (i >= 10) {
                upperLabels.add(i)
                i -= 10
            }

            verticalLabelTmp = arrayOfNulls(upperLabels.size + 1)
            var j = 0
            for (value in upperLabels) {
                verticalLabelTmp[j] = value.toString()
                j++
            }

            verticalLabelTmp[j] = ""

            mGraphView.setManualYAxisBounds(100.0, 0.0)
        } else if (readingName == "SupplimentalO2Scale2") {
            val upperLabels = ArrayList<Int>()
            var i = 100
            while (i >= 10) {
                upperLabels.add(i)
                i -= 10
            }

            verticalLabelTmp = arrayOfNulls(upperLabels.size + 1)
            var j = 0
            for (value in upperLabels) {
                verticalLabelTmp[j] = value.toString()
                j++
            }

            verticalLabelTmp[j] = ""

            mGraphView.setManualYAxisBounds(100.0, 0.0)
        } else if (readingName == "Temperature") {
            val upperLabels = ArrayList<Int>()
            var i = 45
            while (29 < i) {
                upperLabels.add(i)
                i--
            }

            verticalLabelTmp = arrayOfNulls(upperLabels.size + 1)
            var j = 0
            for (value in upperLabels) {
                verticalLabelTmp[j] = value.toString()
                j++
            }

            verticalLabelTmp[j] = ""

            mGraphView.setManualYAxisBounds(45.0, 29.0)
        } else if (readingName == "SupplimentalO2") {
            val upperLabels = ArrayList<Int>()
            var i = 1
            while (i >= 1) {
                upperLabels.add(i)
                i -= 1
            }

            verticalLabelTmp = arrayOfNulls(upperLabels.size + 1)
            var j = 0
            for (value in upperLabels) {
                verticalLabelTmp[j] = value.toString()
                j++
            }

            verticalLabelTmp[j] = ""

            mGraphView.setManualYAxisBounds(1.0, 0.0)
        } else if (readingName == "SystolicBP") {
            val upperLabels = ArrayList<Int>()
            var i = 200
            while (i >= 90) {
                upperLabels.add(i)
                i -= 10
            }

            verticalLabelTmp = arrayOfNulls(upperLabels.size + 1)
            var j = 0
            for (value in upperLabels) {
                verticalLabelTmp[j] = value.toString()
                j++
            }

            verticalLabelTmp[j] = ""

            mGraphView.setManualYAxisBounds(200.0, 80.0)
        } else if (readingName == "HeartRate") {
            val upperLabels = ArrayList<Int>()
            var i = 180
            while (i >= 30) {
                upperLabels.add(i)
                i -= 10
            }

            verticalLabelTmp = arrayOfNulls(upperLabels.size + 1)
            var j = 0
            for (value in upperLabels) {
                verticalLabelTmp[j] = value.toString()
                j++
            }

            verticalLabelTmp[j] = ""

            mGraphView.setManualYAxisBounds(180.0, 20.0)
        } else if (readingName == "Newscore") {
            val upperLabels = ArrayList<Int>()
            var i = 10
            while (i >= 1) {
                upperLabels.add(i)
                i -= 1
            }


            verticalLabelTmp = arrayOfNulls(upperLabels.size + 1)
            var j = 0
            for (value in upperLabels) {
                verticalLabelTmp[j] = value.toString()
                j++
            }

            verticalLabelTmp[j] = ""

            mGraphView.setManualYAxisBounds(10.0, 0.0)
        } else if (readingName == "DiastolicBP") {
            val upperLabels = ArrayList<Int>()
            var i = 140
            while (i >= 10) {
                upperLabels.add(i)
                i -= 10
            }

            verticalLabelTmp = arrayOfNulls(upperLabels.size + 1)
            var j = 0
            for (value in upperLabels) {
                verticalLabelTmp[j] = value.toString()
                j++
            }

            verticalLabelTmp[j] = ""

            mGraphView.setManualYAxisBounds(140.0, 0.0)
        } else if (readingName == "BloodSugar") {
            val upperLabels = ArrayList<Int>()
            var i = 25
            while (2 < i) {
                upperLabels.add(i)
                i--
            }

            verticalLabelTmp = arrayOfNulls(upperLabels.size + 1)
            var j = 0
            for (value in upperLabels) {
                verticalLabelTmp[j] = value.toString()
                j++
            }

            verticalLabelTmp[j] = ""

            mGraphView.setManualYAxisBounds(25.0, 2.0)
        } else if (readingName == "UrineOutput") {
            val upperLabels = ArrayList<Int>()
            var i = 500
            while (i >= 10) {
                upperLabels.add(i)
                i -= 50
            }

            verticalLabelTmp = arrayOfNulls(upperLabels.size + 1)
            var j = 0
            for (value in upperLabels) {
                verticalLabelTmp[j] = value.toString()
                j++
            }

            verticalLabelTmp[j] = ""

            mGraphView.setManualYAxisBounds(500.0, 0.0)
        } else if (readingName == "Weight") {
            val upperLabels = ArrayList<Int>()
            var i = 170
            while (i >= 30) {
                upperLabels.add(i)
                i -= 10
            }

            verticalLabelTmp = arrayOfNulls(upperLabels.size + 1)
            var j = 0
            for (value in upperLabels) {
                verticalLabelTmp[j] = value.toString()
                j++
            }

            verticalLabelTmp[j] = ""

            mGraphView.setManualYAxisBounds(170.0, 20.0)
        } else if (readingName == "BMI") {
            val upperLabels = ArrayList<Int>()
            var i = 32
            while (i >= 18) {
                upperLabels.add(i)
                i--
            }

            verticalLabelTmp = arrayOfNulls(upperLabels.size + 1)
            var j = 0
            for (value in upperLabels) {
                verticalLabelTmp[j] = value.toString()
                j++
            }

            verticalLabelTmp[j] = ""

            mGraphView.setManualYAxisBounds(32.0, 17.0)
        } else if (readingName == "Height") {
            val upperLabels = ArrayList<Int>()

            verticalLabelTmp = arrayOfNulls(upperLabels.size + 1)
            var j = 0
            for (value in upperLabels) {
                verticalLabelTmp[j] = value.toString()
                j++
            }

            verticalLabelTmp[j] = ""


            mGraphView.setManualYAxisBounds(200.0, 0.0)
        } else if (readingName == "PainScore") {
            val upperLabels = ArrayList<Int>()

            verticalLabelTmp = arrayOfNulls(upperLabels.size + 1)
            var j = 0
            for (value in upperLabels) {
                verticalLabelTmp[j] = value.toString()
                j++
            }

            verticalLabelTmp[j] = ""

            mGraphView.setManualYAxisBounds(10.0, 0.0)
        }


        // The loop above fills one slot of records per record, so the series holds every sorted
        // reading.
        val previousGraphSeries = GraphViewSeries(records)
        mGraphView.setHorizontalLabels(horizontalLabelTmp)
        mGraphView.setVerticalLabels(verticalLabelTmp)


        mGraphView.addSeries(previousGraphSeries)
        mGraphView.graphViewStyle.verticalLabelsColor = Color.BLACK
        mGraphView.graphViewStyle.horizontalLabelsColor = Color.BLACK
        // resources requires the fragment to be attached to a context and throws otherwise.
        mGraphView.graphViewStyle.gridColor = resources.getColor(R.color.gray_main_background)
        mGraphView.graphViewStyle.textSize = resources.getDimension(R.dimen.second_sub_details_font_size)
    }


    /**
     * Adapts an integer position and a value to GraphViewDataInterface: x is the position
     * converted to Double, and y is the value as given.
     */
    class PreviousRecords(private val day: Int, private val value: Double) : GraphViewDataInterface {
        override fun getX(): Double {
            return day.toDouble()
        }

        override fun getY(): Double {
            return value
        }
    }


    /**
     * Swaps the chart for the progress bar. requireView throws when no view exists, which is why
     * loading starts in onViewCreated.
     */
    fun showLoading() {
        requireView().findViewById<LineChart>(R.id.lineChart)?.visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
    }

    /**
     * Reverse of showLoading; the callbacks call it only after their isAdded check.
     */
    fun hideLoading() {
        requireView().findViewById<LineChart>(R.id.lineChart)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }

    /**
     * Maps each readingName handled by loadIndividualNEWSGraph to a heading; null or any other
     * value yields "".
     */
    val title: String
        get() {
            return if (readingName == "Respiration") {
                "Respiratory History"
            } else if (readingName == "OxygenSaturation") {
                "Oxygen Saturation History"
            } else if (readingName == "SupplimentalO2Scale2") {
                "Oxygen Saturation (Scale 2) History"
            } else if (readingName == "SupplimentalO2") {
                "Supplimental Oxygen History"
            } else if (readingName == "Temperature") {
                "Temperature History"
            } else if (readingName == "SystolicBP") {
                "Systolic BP History"
            } else if (readingName == "HeartRate") {
                "Heart Rate History"
            } else if (readingName == "Newscore") {
                "Final Score History"
            } else if (readingName == "DiastolicBP") {
                "BP Diastolic History"
            } else if (readingName == "BloodSugar") {
                "Blood Sugar History"
            } else if (readingName == "UrineOutput") {
                "Urine output History"
            } else if (readingName == "Weight") {
                "Weight History"
            } else if (readingName == "BMI") {
                "BMI History"
            } else if (readingName == "Height") {
                "Height History"
            } else if (readingName == "PainScore") {
                "Pain Score History"
            } else ""
        }

    companion object {
        /**
         * The way to create this fragment, since onCreateView requires the arguments bundle set
         * here. Null values are stored as given and read back as null.
         */
        @JvmStatic
        fun getInstance(refNo: String?, readingName: String?): VitalSignsItemSystolicAndDiastolic {
            val args = Bundle()
            args.putString("refNo", refNo)
            args.putString("readingName", readingName)

            val fragment = VitalSignsItemSystolicAndDiastolic()
            fragment.arguments = args
            return fragment
        }
    }
}
