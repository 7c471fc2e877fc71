/*
 * Lists a patient's past PT discharge summary forms and opens the discharge summary form screen
 * for a new entry or for a chosen history entry. onCreate reads the patient profile from the
 * arguments, and onCreateView binds the buttons and the RecyclerView. Each onStart then posts an
 * asynchronous Retrofit request keyed by the stored token id and the patient reference number. The
 * response callback stores the form data and the history list in fields and builds the adapter
 * from them. Both the add button and a history tap pass that stored form data on, so it stays null
 * until the first successful response.
 */
package com.garvotia.hopes.cura.view.DischargeSummaryForm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetPTDischargeSummaryHistoryList
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetPTDischargeSummaryHistoryList.GetPTDischargeSummaryFormData
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetPTDischargeSummaryHistoryList.GetPTDischargeSummaryFormHistory
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestGetPTDischargeSummaryFormHistoryList
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.view.DischargeSummaryForm.adapters.PTDischargeSummaryHistoryListAdapter
import com.garvotia.hopes.cura.view.otInitialAssessment.OTInitialAssessmentFormEntryFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private const val ARG_PARAM1 = "THE_RESIDENT"

class DischargeSummaryListFragment : MobiFragment(), View.OnClickListener {

    /**
     * Holds the patient profile from the arguments. loadData dereferences it with !!, so it must
     * be non-null before onStart runs.
     */
    var theResident: PatientProfile? = null

    lateinit var btn_close: Button
    lateinit var btn_add: Button
    lateinit var rv_discharge_summary_history: RecyclerView

    /**
     * Form data from the latest successful response. It is given to the form screen for both new
     * and historical entries.
     */
    var result: GetPTDischargeSummaryFormData? = null
    /**
     * History entries from the latest successful response. The adapter is built over this list.
     */
    var historyList: ArrayList<GetPTDischargeSummaryFormHistory>?=null
    var historyListAdapter: PTDischargeSummaryHistoryListAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This requires that the fragment was created through newInstance, because a fragment with
        // no arguments throws here.
        theResident = arguments!!.getSerializable(ARG_PARAM1) as PatientProfile?
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment becomes visible again, such as when the form screen
        // is popped. The history is therefore refetched on every return.
        loadData(true)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?    ): View? {
        val v: View = inflater.inflate(R.layout.fragment_discharge_summary_list, container, false)
        initView(v)
        handlePermission()
        return v
    }

    private fun initView(v: View) {
        btn_close = v.findViewById(R.id.btn_close)
        btn_add = v.findViewById(R.id.btn_add)
        rv_discharge_summary_history = v.findViewById(R.id.rv_discharge_summary_history)

        btn_close.setOnClickListener(this)
        btn_add.setOnClickListener(this)

        // The list's own size does not change with its contents, so RecyclerView can skip some
        // layout passes.
        rv_discharge_summary_history.setHasFixedSize(true)
        rv_discharge_summary_history.layoutManager = LinearLayoutManager(rv_discharge_summary_history.context, LinearLayoutManager.VERTICAL, false)
    }

    private fun loadData(isForceLoad: Boolean) {
        val tokenStaffId:String = SharedPreferenceUtils.getTokenId(context)
        // The request carries the staff token, a fixed "1" and the patient's reference number.
        val request = RequestGetPTDischargeSummaryFormHistoryList(tokenStaffId, "1", theResident!!.patientReferenceNo)

        val apiService = ApiClient.getClient(context).create(ApiInterface::class.java)
        val call = apiService.getPTDischargeSummaryFormHistoryList(request)
        // enqueue runs the call off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread.
        call.enqueue(object : Callback<ResponseGetPTDischargeSummaryHistoryList> {
            override fun onResponse(call: Call<ResponseGetPTDischargeSummaryHistoryList>, response: Response<ResponseGetPTDischargeSummaryHistoryList>) {
                // The callback does nothing if the fragment's view is gone when the response arrives.
                // The spinner is hidden before the body is checked, so it clears whether or not
                // the data is usable.
                val v = view ?: return
                val progressBar: ProgressBar = v.findViewById(R.id.progressBar)
                progressBar.visibility = View.GONE

                // Fields change only for an HTTP success with a body whose status reports success.
                // Any other reply leaves the earlier data in place.
                if(response.isSuccessful && response.body() != null) {
                    if (response.body()!!.status.success) {
                        if (response.body()?.status != null && response.body()?.status!!.success == true) {
                            result = response.body()!!.result.getPTDischargeSummaryFormData
                            historyList = response.body()!!.result.getPTDischargeSummaryFormHistory!!
                            // The adapter is built only for a non-empty list. With zero entries,
                            // the RecyclerView keeps whatever adapter it already had, which is
                            // none on the first load.
                            if(historyList != null && historyList!!.size>0){
                                setHistoryAdapter()
                            }

                        }
                    }
                }
            }

            // A network or parse failure only hides the spinner. The stored data stays the same,
            // and nothing retries until the next onStart.
            override fun onFailure(call: Call<ResponseGetPTDischargeSummaryHistoryList>, t: Throwable) {
                val v = view ?: return
                val progressBar: ProgressBar = v.findViewById(R.id.progressBar)
                progressBar.visibility = View.GONE
            }
        },

        )
    }

    private fun setHistoryAdapter() {
        // A fresh adapter is made on each successful load. requireContext is safe here because the
        // callback has already checked that the view still exists.
        historyListAdapter = PTDischargeSummaryHistoryListAdapter(requireContext(), historyList!!)
        rv_discharge_summary_history.adapter = historyListAdapter
        // Each history tap opens the form with that entry and the form data from the same
        // response.
        historyListAdapter!!.setListener(object : PTDischargeSummaryHistoryListAdapter.Listener{
            override fun onDischargeHistoryItemSelected(
                history: GetPTDischargeSummaryFormHistory,
                position: Int
            ) {
                val fragment = DischargeSummaryFormFragment.newInstance(theResident, result, history)
                AppUtils.addFragmentPanel(this@DischargeSummaryListFragment.activity!!.supportFragmentManager, R.id.content_frame, fragment,true, DischargeSummaryFormFragment.TAG)
            }

        })

    }


    override fun onClick(button: View?) {
        // Only btn_add and btn_close register this listener in initView, so no other ids arrive
        // here.
        when (button!!.id) {
            R.id.btn_add -> {
                showEntryFragment()
            }
            R.id.btn_close -> {
                finishActivity()
            }

        }
    }

    private fun showEntryFragment(){
        // No history entry is passed, so the form opens for a new entry. If the load has not
        // finished yet, result is still null.
        val fragment = DischargeSummaryFormFragment.newInstance(theResident, result)
        AppUtils.addFragmentPanel(this@DischargeSummaryListFragment.activity!!.supportFragmentManager, R.id.content_frame, fragment,true, DischargeSummaryFormFragment.TAG)
    }

    private fun handlePermission(){

    }

    companion object{
        @JvmField
        var TAG = "DischargeSummaryListFragment"

        @JvmStatic
        fun newInstance(theResident: PatientProfile?): DischargeSummaryListFragment {
            // The profile is stored under ARG_PARAM1, and onCreate reads it back from there.
            val fragment = DischargeSummaryListFragment()
            val bundle = Bundle()
            bundle.putSerializable(ARG_PARAM1, theResident)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
