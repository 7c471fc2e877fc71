/*
 * Shows one fluid-balance card for a patient. onCreateView reads refNo and readingName from the
 * arguments, so they are set before onViewCreated calls loadData. loadData shows a spinner,
 * requests fluid-balance data through WSHFluidBalance, and when the callback arrives, hides the
 * spinner and parses the JSON. The parsed data goes to bindData, which sorts intake and output
 * records, turns them into entries and labels on one shared x scale, and passes them to
 * KtCommonUtils.bindLineChart. bindData then fills the two legend swatches.
 */
package com.garvotia.hopes.cura.view.roundsObservation.right.fluidbalance

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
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
import com.google.gson.Gson
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.request.SDMFluidBalance
import com.garvotia.hopes.cura.model.request.SDMFluidBalance.DataContractFluidBalanceIntake
import com.garvotia.hopes.cura.model.request.SDMFluidBalance.DataContractFluidBalanceOutput
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.webservicehelper.WSHFluidBalance
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.Collections

class FluidBalanceItem : Fragment() {
    /**
     * Stays null until onCreateView runs, and is sent as the patient reference number.
     */
    var refNo: String? = null
    var readingName: String? = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        refNo = arguments?.getString("refNo")
        readingName = arguments?.getString("readingName")

        return inflater.inflate(R.layout.card_view_fluid_balance_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()



    }

    /**
     * Calls requireView, which throws if there is no view, so this and hideLoading are only valid
     * while the view exists. The null checks cover a layout that lacks either id.
     */
    fun showLoading() {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        if (progressBar != null) {

            progressBar?.visibility = View.VISIBLE
        }

        val lineChart = requireView().findViewById<LineChart>(R.id.lineChart)
        if (lineChart != null) {
            lineChart.visibility = View.GONE
        }

    }

    fun hideLoading() {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        if (progressBar != null) {

            progressBar?.visibility = View.GONE
        }

        val lineChart = requireView().findViewById<LineChart>(R.id.lineChart)
        if (lineChart != null) {
            lineChart.visibility = View.VISIBLE
        }
    }

    /**
     * The chart stays hidden from here until a callback on an attached fragment calls hideLoading.
     * A failed status still calls hideLoading, so the chart shows with no data.
     */
    fun loadData() {
        showLoading()
        WSHFluidBalance.getInstance().loadFluidBalance(
            requireActivity(),
            object : JSONWebServiceInterface {
                // The parsed-object callback is ignored; all handling works on the raw string in
                // onJSONResponse.
                override fun onJSONParse(token: Int, `object`: Response?) {}
                override fun onJSONResponse(
                    responseStatus: ResponseStatus?,
                    response: String?,
                    tokenReceived: Int
                ) {
                    // The callback can arrive after the fragment is detached or its view is gone.
                    // Returning here keeps requireView and requireContext from throwing.
                    if(!isAdded || view == null){
                        return
                    }
                    hideLoading()
                    if (responseStatus != null && responseStatus.isSuccess) {
                        // Only token 303 is handled. An unsuccessful status or any other token
                        // leaves the chart unbound.
                        if (tokenReceived == 303) {
                            val gson = Gson()
                            // Gson returns null for a null or empty string, and the check below
                            // then skips binding.
                            val fluidBalanceParserGet = gson.fromJson(
                                response, SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate::class.java
                            )
                            if (fluidBalanceParserGet?.Result != null) {
                                val intakeOutputData = fluidBalanceParserGet?.Result

                                // Missing lists are replaced with empty ones, so bindData always
                                // gets non-null lists from this path.
                                bindData(
                                    intakeOutputData?.IntakeList ?: ArrayList<DataContractFluidBalanceIntake>(),
                                    intakeOutputData?.OutputList ?: ArrayList<DataContractFluidBalanceOutput>()
                                )
                            }

                        }
                    }
                }

                override fun onJSONError(
                    responseStatus: ResponseStatus?,
                    tokenReceived: Int,
                    mobiException: MobiException?
                ) {
                    if(!isAdded || view == null){
                        return
                    }
                    // On error, only the loading state is undone and the chart stays empty.
                    hideLoading()
                }
            },
            false,
            PatientProfile().apply {
                patientReferenceNo = refNo
            },
            "",
            ""
        )
    }

    fun bindData(intakeList:ArrayList<DataContractFluidBalanceIntake>?,outputList:ArrayList<DataContractFluidBalanceOutput>?){
        // Sorts the caller's lists in place with the comparators from SortHelperKotlin, so the x
        // order follows that sort.
        Collections.sort(intakeList,SortHelperKotlin.InTake())
        Collections.sort(outputList,SortHelperKotlin.OutPut())

        //intakeList data
        val intakeAmount = ArrayList<Double>()
        val outPutAmount = ArrayList<Double>()
        val readingsIntakeTaken = ArrayList<String>()
        val readingsOutputTaken = ArrayList<String>()
        if(intakeList != null) {
            for(intake in intakeList){
                // Each record adds one amount and one label at the same index, so label k belongs
                // to point k within its series.
                intakeAmount.add(CommonUtils.convertDouble(intake.TotalQuantityTakenInML))
                readingsIntakeTaken.add(CommonUtils.serverDateTimeStringToClientStringTodayAwareNoYear(intake.IntakeDateTime))
            }
        }
        if(outputList != null) {
            for(output in outputList){
                outPutAmount.add(CommonUtils.convertDouble(output.TotalQuantityOutputInML))
                readingsOutputTaken.add(CommonUtils.serverDateTimeStringToClientStringTodayAwareNoYear(output.OutputDateTime))
            }
        }


        val yMaxValue = if (intakeAmount.isNotEmpty()) Collections.max(intakeAmount) else null


        // x starts at 1 so slot 0 lines up with the blank label. Output is numbered on from the
        // last intake, so each point sits under its own label. For example, 3 intakes give x
        // 1, 2, 3 and the first output x 4.
        var i = 1f
        val intakeFloat = ArrayList<Entry>()
        for(input in intakeAmount){
            intakeFloat.add(Entry(i, input.toFloat()))
            i+=1f
        }
        i = (intakeAmount.size + 1).toFloat()
        val outputFloat = ArrayList<Entry>()
        for(input in outPutAmount){
            outputFloat.add(Entry(i, input.toFloat()))
            i+=1f
        }

        val baseList = ArrayList<String>()
        baseList.add(" ")
        baseList.addAll(readingsIntakeTaken)
        baseList.addAll(readingsOutputTaken)
        // Labels keep the order of the x positions above: the blank label, then intake, then
        // output. Duplicate labels are kept.
        val sortedList = ArrayList<String>(baseList)

        val legendTitle = ArrayList<String>();
        val xaxisList = ArrayList<String>();
        val colorBackgroundList = ArrayList<Drawable>()
        val yaxisList = ArrayList<ArrayList<Entry>>()

        xaxisList.addAll(sortedList)
        // Empty series are left out together with their legend title and colour, so yaxisList,
        // legendTitle and colorBackgroundList always hold the same number of items.
        if(intakeFloat.size > 0) {
            legendTitle.add("Intake")
            // The !! throws if the drawable cannot be loaded. The intake series always takes the
            // first title and drawable.
            colorBackgroundList.add(ContextCompat.getDrawable(requireContext(), R.drawable.fade_intake_fluid)!!)
            yaxisList.add(intakeFloat)
        }
        if(outputFloat.size > 0) {
            legendTitle.add("OutPut")
            colorBackgroundList.add(ContextCompat.getDrawable(requireContext(), R.drawable.fade_output_fluid)!!)
            yaxisList.add(outputFloat)
        }


        // Any failure while binding is logged and swallowed, so the legend steps below still run.
        try {
            val mChart_intakeOutput =  requireView().findViewById<LineChart>(R.id.lineChart) as LineChart
            KtCommonUtils.bindLineChart(mChart_intakeOutput, legendTitle, xaxisList, colorBackgroundList, yaxisList)
        }catch(ex: Exception) {
            Log.d("FluidBalanceItem","FluidBalanceItem bindLineChart "+ex.message, ex)
        }



        // The legend swatches and texts are set even when a series is empty. For example, a
        // patient with no output records still shows the Output entry.
        val color =  requireView().findViewById<ImageView>(R.id.color1)
        if(color != null) {
            color.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.line_intake_fluid
                )
            )
        }
        val text =  requireView().findViewById<TextView>(R.id.textView1)
        if(text != null) {
            text.text = "Intake"
        }
        val color2 =  requireView().findViewById<ImageView>(R.id.color2)
        if(color2 != null) {
            color2.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.line_output_fluid
                )
            )
        }
        val textv2 =  requireView().findViewById<TextView>(R.id.textView2)
        if(textv2 != null) {
            textv2.text = "Output"
        }
    }

    companion object{
        /**
         * Stores the arguments in a Bundle, so they are restored when the system recreates the
         * fragment. A null refNo is stored as null.
         */
        fun getInstance(refNo:String?,readingName:String?):FluidBalanceItem{
            val bundle = Bundle()
            bundle.putString("refNo",refNo)
            bundle.putString("readingName",readingName)
            val fluidbalanceItem = FluidBalanceItem()
            fluidbalanceItem.arguments = bundle

            return  fluidbalanceItem
        }
    }
}
