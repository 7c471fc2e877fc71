/*
 * Shows a resident's PT reassessment history as a list and opens an entry screen for a past record
 * or for the current draft. The resident arrives through the arguments set in newInstance and read
 * in onCreate. Each onStart sends the resident's reference number over Retrofit, keeps the
 * returned draft and fills the RecyclerView through bindData. Tapping a row or the add button
 * leads to showEntryFragment, which passes the resident, the chosen record and the five option
 * lists on to the entry fragment; this class never assigns those lists itself.
 */
package com.garvotia.hopes.cura.view.assessment.pt.reassessment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestPTReAssessmentForm
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.view.assessment.pt.reassessment.adapter.ListAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PTREAssessmentListFragment : MobiFragment() {

    private var theResident : PatientProfile? = null
    private var userList: ArrayList<User>? = null

    /**
     * Set only from a successful response that has a result, so a failed or empty load keeps
     * whatever draft the previous load left here.
     */
    var draft : ResponsePTReAssessmentForm.Record? = null
    var functionalOptions: ArrayList<ResponsePTReAssessmentForm.ADLAssessmentOptions>? = null
    var mobilityStatusOptions: ArrayList<ResponsePTReAssessmentForm.Option>? = null
    var sittingBalanceOptions: ArrayList<ResponsePTReAssessmentForm.Option>? = null
    var standingBalanceOptions: ArrayList<ResponsePTReAssessmentForm.Option>? = null
    var ADLAssessmentOptions: ArrayList<ResponsePTReAssessmentForm.ADLAssessmentOptions>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireArguments().let {
            theResident = it.getSerializable(PARAM_THE_RESIDENT) as PatientProfile?
        }
        // Falls back to an empty list when the application holds no users.
        userList = MobiApplication.userList ?: arrayListOf<User>()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_pt_reassessment_list, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
        handlePermission()
    }


    override fun onStart() {
        super.onStart()
        // Runs on every start, not just the first; without a resident no request is made and the
        // list keeps its layout defaults.
        if (theResident != null)
            loadData(theResident!!.getPatientReferenceNo(), true)
    }


    fun init(v : View)
    {
        // Looks views up through requireView rather than the v parameter, which works because init
        // is called from onViewCreated after the view exists.
        val closeButton = requireView().findViewById<Button>(R.id.close)
        closeButton?.setOnClickListener {
            requireActivity().onBackPressed()
        }

        val addButton = requireView().findViewById<Button>(R.id.add)
        addButton?.setOnClickListener {
            // isDraft follows whether a draft was loaded: with no draft this passes a null record
            // and false.
            showEntryFragment(draft, draft != null)
        }
    }

    /**
     * Public way to repeat the load that onStart performs.
     */
    fun refreshFragment() {
        showProgressIndicator()
        if (theResident != null)
            loadData(theResident!!.getPatientReferenceNo(), true)
    }


    //********************* Retrofit **********************
    private fun loadData(patientReferenceNo: String, forceLoad : Boolean) {
        // Both callbacks hide the indicator before checking the view, so it is cleared even when
        // the view is already gone.
        showProgressIndicator()

        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call = apiService?.getPTReAssessmentForm(RequestPTReAssessmentForm(requireContext(), patientReferenceNo))

        call!!.enqueue(object : Callback<ResponsePTReAssessmentForm> {
            override fun onResponse(call: Call<ResponsePTReAssessmentForm?>, response: Response<ResponsePTReAssessmentForm?>) {
                hideProgressIndicator()
                // The response can arrive after the fragment's view is destroyed, and requireView
                // would then throw IllegalStateException.
                if (view == null) return
                // An unsuccessful status or a null result changes nothing, so the list and the
                // draft stay as they were.
                if (response.body()?.status?.Success == true) {
                    if (response.body()?.result !=  null) {
                        draft = response.body()!!.result!!.draft

                        val historyList = response.body()!!.result!!.historyList
                        // A history of at least one record shows the list and hides the empty
                        // label; a null or empty history does the opposite.
                        if(historyList!=null && historyList!!.size>0) {
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewPTREAssessment)?.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.empty)?.visibility = View.GONE

                            bindData(response.body()!!.result!!.historyList!!)
                        }
                        else {
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewPTREAssessment)?.visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.empty)?.visibility = View.VISIBLE
                        }
                    }
                }

            }

            override fun onFailure(call: Call<ResponsePTReAssessmentForm?>, t: Throwable) {
                hideProgressIndicator()
                if (view == null) return
                // On a network failure both the list and the empty label are hidden, so neither
                // appears.
                requireView().findViewById<RecyclerView>(R.id.recyclerViewPTREAssessment)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.empty)?.visibility = View.GONE
            }
        })

    }

    /**
     * Each load builds a new layout manager and adapter and attaches the click listener again, so
     * a refresh replaces the previous list as a whole.
     */
    fun bindData(list: ArrayList<ResponsePTReAssessmentForm.Record>) {
        val recycler = requireView().findViewById<RecyclerView>(R.id.recyclerViewPTREAssessment)
        if (recycler != null) {
            recycler.setHasFixedSize(true)
            recycler.setLayoutManager(LinearLayoutManager(requireContext()))
            val adapter = ListAdapter(list)
            recycler.setAdapter(adapter)
            // A tapped row opens the record at that position in the adapter's list, always with
            // isDraft false, even though the add button is the only way to reach the draft.
            ItemClickSupport.addTo(requireView().findViewById(R.id.recyclerViewPTREAssessment))
                    .setOnItemClickListener { recyclerView: RecyclerView?, position: Int, v: View? ->
                        showEntryFragment(adapter.list!!.get(position), false)
                    }

        }
    }

    fun showEntryFragment(record: ResponsePTReAssessmentForm.Record?, isDraft: Boolean) {
        // The entry fragment goes into content_frame under its own TAG, with the option lists
        // passed as they are, null included.
        AppUtils.addFragmentPanel(requireActivity().getSupportFragmentManager(), R.id.content_frame, PTREAssessmentEntryFragment.newInstance(theResident, record, isDraft, functionalOptions, mobilityStatusOptions, sittingBalanceOptions, standingBalanceOptions, ADLAssessmentOptions), true, PTREAssessmentEntryFragment.TAG)
    }

    fun handlePermission() {
    }


    companion object {
        val TAG: String = PTREAssessmentListFragment::class.java.simpleName
        /**
         * onCreate reads this key through requireArguments, so a fragment created without
         * arguments, instead of through newInstance, throws IllegalStateException there.
         */
        const val PARAM_THE_RESIDENT = "PARAM_THE_RESIDENT"

        @JvmStatic
        fun newInstance(theResident: PatientProfile?): PTREAssessmentListFragment {
            val fragment = PTREAssessmentListFragment()
            val args = Bundle()
            args.putSerializable(PARAM_THE_RESIDENT, theResident)
            fragment.arguments = args
            return fragment
        }
    }
}
