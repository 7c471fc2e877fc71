/*
 * Fetches a patient's intake and output history and draws it as a two-line chart with a coloured
 * legend. getInstance puts refNo and readingName into the fragment arguments, onCreateView reads
 * them back and inflates the card, and onViewCreated starts loadData. loadData shows the spinner,
 * enqueues one Retrofit request, and on success sorts the returned records and passes them to
 * bindDataChart. Both callbacks return early once the view is gone or the fragment is detached,
 * because everything after them uses view!! and requireContext. Views are found through the
 * private View extension properties at the end of the file.
 */
package com.garvotia.hopes.cura.view.roundsObservation.right.intakeoutput

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.data.Entry
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetInTakeOutPut
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetInTakeOutPut
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Collections
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InputOutPutLineChart : Fragment() {
    var readingName: String? = ""
    var refNo: String? = null
 /**
  * Records from the last successful response, or null before one arrives; a missing list in the
  * response becomes an empty list.
  */
 var History:ArrayList<RespondGetInTakeOutPut.Record>?=null
    /**
     * Filled from the same response as History, with a missing list replaced by an empty one.
     */
    var IntakeTypes:ArrayList<RespondGetInTakeOutPut.Type>?=null
    var OutPutTypes:ArrayList<RespondGetInTakeOutPut.Type>?=null
    companion object {
        /**
         * The values go through the arguments bundle, which Android restores when it recreates the
         * fragment, so onCreateView can always read them back.
         */
        fun getInstance(refNo: String?, readingName: String?): InputOutPutLineChart {
            val bundle = Bundle().apply {
                putString("refNo", refNo)
                putString("readingName", readingName)
            }
            return InputOutPutLineChart().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Read here so that refNo is already set when onViewCreated calls loadData and the request
        // is built.
        refNo = arguments?.getString("refNo")
        readingName = arguments?.getString("readingName")
        return inflater.inflate(R.layout.card_view_fluid_balance_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Load data
        loadData()
    }
    /**
     * Hides the chart and legend while the spinner runs; view!! means it may only be called while
     * the fragment has a view.
     */
    fun showLoading() {

            view!!.progressBar?.visibility = View.VISIBLE
            view!!.lineChart?.visibility = View.GONE
        view!!.legendLayout?.visibility = View.GONE

    }
    fun hideLoading() {

            view!!.progressBar?.visibility = View.GONE
            view!!.lineChart?.visibility = View.VISIBLE
        view!!.legendLayout?.visibility = View.VISIBLE

    }
    fun loadData() {
        showLoading()
        // A new service is created on every load.
        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call = apiService?.GetInTakeOutputHistory(RequestGetInTakeOutPut(requireContext(),refNo,40))

        call!!.enqueue(object : Callback<RespondGetInTakeOutPut> {
            override fun onResponse(call: Call<RespondGetInTakeOutPut>, response: Response<RespondGetInTakeOutPut>) {
                // The response can arrive after the view is destroyed; hideLoading and
                // requireContext would throw then.
                if (view == null || !isAdded) return
                // The spinner is hidden before the status check, so the chart area shows again
                // even when the load fails or returns no records.
                hideLoading()
                if(response.body()?.status?.success == true){
                    History =response.body()?.result?.history?: arrayListOf()
                    IntakeTypes =response.body()?.result?.intakeTypes?: arrayListOf()
                    OutPutTypes =response.body()?.result?.outputTypes?: arrayListOf()
                    // With no records the chart is never bound and stays empty.
                    if(History != null && History!!.size > 0){
                        Collections.sort(History,SortHelperKotlin.IntakeOutPutSort())
                        // The sorted list is passed as both arguments; bindDataChart takes both
                        // intake and output amounts from the first one.
                        bindDataChart(History,History)

                    }
                }else{
                    Toast.makeText(requireContext(),R.string.failed_to_load_data,Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<RespondGetInTakeOutPut>, t: Throwable) {
                if (view == null || !isAdded) return
                hideLoading()
                Toast.makeText(requireContext(),R.string.failed_to_load_data,Toast.LENGTH_SHORT).show()
            }
        })

    }
    /**
     * Builds two series, one point per record: x counts up from 1 and y is the converted amount.
     * For example, records with intake 200 and 150 and output 100 and 0 give intake points
     * (1,200),(2,150), output points (1,100),(2,0), and labels " ", date1, date2.
     */
    fun bindDataChart(intake:ArrayList<RespondGetInTakeOutPut.Record>? ,output: ArrayList<RespondGetInTakeOutPut.Record>?){
        val ListData1 = ArrayList<Double>()
        val ListData2 = ArrayList<Double>()

        val inData= ArrayList<String>()
        val outData= ArrayList<String>()
        intake?.forEach {
            // Concatenating with "" hands convertDouble a string whatever the field's type; a null
            // amount becomes the text "null".
            ListData1.add(CommonUtils.convertDouble("" + it.intakeAmount))
            ListData2.add(CommonUtils.convertDouble("" + it.outputAmount))

            inData.add( CommonUtils.serverDateTimeStringToClientStringTodayAwareNoYear(it.dateTime))
            outData.add(CommonUtils.serverDateTimeStringToClientStringTodayAwareNoYear(it.dateTime))
        }

        // This throws on an empty list, so at least one record is needed; loadData checks the size
        // before calling.
        Collections.max(ListData1)
        val color2 = ArrayList<ArrayList<Entry>>()

        // x starts at 1 because x 0 belongs to the blank label added below.
        var index =1.0f
        val entries1 = ArrayList<Entry>()
        for (item in ListData1) {
            entries1.add(Entry(index, item.toFloat()))
            index++
        }
        index =1.0f
        val entries2 = ArrayList<Entry>()
        for (item in ListData2) {
            entries2.add(Entry(index, item.toFloat()))
            index++
        }
        val arraylist= mutableListOf<String>()
        // Labels are a blank entry for x 0 plus every record's date in record order, so label i
        // names the points at x i.
        arraylist.add(" ")
        arraylist.addAll(inData)


        val finalStringLine =arraylist

        val listFields = ArrayList<String>()
        val aryDaly = ArrayList<String>()
        val conditionArray = ArrayList<Drawable>()

        // listFields, conditionArray and color2 are parallel lists, with intake at index 0 and
        // output at index 1; adding to one means adding to the others in the same order.
        listFields.add("Intake")
        listFields.add ("OutPut")
              aryDaly.addAll( finalStringLine)

        var result = ContextCompat.getDrawable(requireContext(), R.drawable.fade_intake)!!
        conditionArray.add(result)

        result = ContextCompat.getDrawable(requireContext(), R.drawable.fade_output)!!
        conditionArray.add(result)


        // combine entry
        color2.add(entries1)
        color2.add(entries2)

        // Hands over the series names, x labels, fill drawables and point lists in matching order.
        KtCommonUtils.bindLineChart(view!!.lineChart,
            listFields,
            aryDaly,
            conditionArray,
            color2)




            // update legend colors and labels
        view!!.color1?.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.line_intake))
        // The legend text and colours are set in code, next to the series order used above.
        view!!.textView1?.text = "Intake"

        view!!.color2?.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.line_output))
        view!!.textView2?.text = "Output"

    }
}

// Views of card_view_fluid_balance_item, looked up on each use.
private val View.progressBar get() = findViewById<android.widget.ProgressBar>(R.id.progressBar)
/**
 * findViewById returns null when the id is missing from the layout, which is why callers use ?. on
 * these.
 */
private val View.lineChart get() = findViewById<com.github.mikephil.charting.charts.LineChart>(R.id.lineChart)
private val View.legendLayout get() = findViewById<View>(R.id.legendLayout)
private val View.color1 get() = findViewById<android.widget.ImageView>(R.id.color1)
private val View.color2 get() = findViewById<android.widget.ImageView>(R.id.color2)
private val View.textView1 get() = findViewById<android.widget.TextView>(R.id.textView1)
private val View.textView2 get() = findViewById<android.widget.TextView>(R.id.textView2)
