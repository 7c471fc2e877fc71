/*
 * Lists a resident's finished OT initial assessments and opens the entry screen for a new form, a
 * saved draft, or a chosen past entry. Each onStart and refreshFragment clears the draft and calls
 * loadData, which empties every cached list, sends one request with the resident's reference
 * number, and on success splits the history into drafts and finished items and stores the ADL,
 * orientation, attention and comprehension option data. Those cached lists are handed by reference
 * to every entry fragment this class opens. onCreate must have read the resident and onCreateView
 * must have bound the views before loadData runs, since it dereferences both with !!.
 */
package com.garvotia.hopes.cura.view.otInitialAssessment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetComprehension
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormADLList
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.Options
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.view.otInitialAssessment.adapters.OTAssessmentFormHistoryListAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles both button clicks and adapter item clicks; the adapter built in setHistoryAdapter gets
 * an anonymous listener that does the same as onAssessmentHistoryItemSelected below.
 */
class OTInitialAssessmentFormListFragment :
    MobiFragment(), View.OnClickListener,
    OTAssessmentFormHistoryListAdapter.Listener {
    /**
     * View references are null until initView runs in onCreateView; later code uses them with !!
     * and so needs the view to exist.
     */
    var btn_close: Button? = null
    var btn_add: Button? = null
    var rv_initial_assessment_history: RecyclerView? = null
    var progressBar: ProgressBar? = null
    /**
     * Read from the "THE_RESIDENT" argument in onCreate; loadData uses its patientReferenceNo with
     * !!, so newInstance needs a non-null resident.
     */
    var theResident: PatientProfile? = null
    /**
     * Raw history from the last response, drafts included; elements are typed nullable but the
     * split loop dereferences each one with !!.
     */
    var HistoryArrayList: ArrayList<GetOTInitialAssessmentFormHistory?> =
        ArrayList<GetOTInitialAssessmentFormHistory?>()
    /**
     * Finished, non-draft entries only; this same list instance backs the adapter, so clearing it
     * in loadData empties the shown rows before the reload.
     */
    var HistoryArrayList1: ArrayList<GetOTInitialAssessmentFormHistory> =
        ArrayList<GetOTInitialAssessmentFormHistory>()
    /**
     * Option data from the response, passed unchanged to each entry fragment so the form does not
     * fetch it again.
     */
    var getOTInitialAssessmentFormADLLists:
            ArrayList<GetOTInitialAssessmentFormADLList> =
        ArrayList<GetOTInitialAssessmentFormADLList>()
    var getOrientationLists: ArrayList<Options> = ArrayList<Options>()
    var getAttentionConcentrationSpanArrayList: ArrayList<Options> =
        ArrayList<Options>()
    /**
     * One object, not a list; loadData replaces it but never clears it, so an older value stays if
     * a later response has no comprehension.
     */
    var getComprehensionArrayList: GetComprehension = GetComprehension()
    var historyListAdapter: OTAssessmentFormHistoryListAdapter? =
        null
    /**
     * Last draft-flagged item of the latest load, or null when none was found; it decides what
     * btn_add opens.
     */
    var draft: GetOTInitialAssessmentFormHistory? = null
    override fun onStart() {
        super.onStart()
        // Cleared before the reload so a draft from an earlier load is not offered if the new
        // response has none.
        draft = null

        loadData(true)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws if the fragment was built without arguments, so it must be created
        // through newInstance.
        theResident = arguments!!.getSerializable(
            "THE_RESIDENT"
        ) as PatientProfile?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(
            R.layout.fragment_ot_initiall_assessment_form_list,
            container,
            false
        )
        // Must run before onStart, because loadData sets progressBar visibility with !!.
        initView(view)

        handlePermission()
        return view
    }

    private fun handlePermission() {}


    private fun initView(v: View) {
        rv_initial_assessment_history =
            v.findViewById(R.id.rv_initial_assessment_history)
        progressBar = v.findViewById(R.id.progressBar)
        btn_close = v.findViewById(R.id.btn_close)
        btn_add = v.findViewById(R.id.btn_add)
        btn_add!!.setOnClickListener(this)
        btn_close!!.setOnClickListener(this)
        rv_initial_assessment_history!!.setHasFixedSize(true)
        rv_initial_assessment_history!!.layoutManager =
            LinearLayoutManager(
                rv_initial_assessment_history!!.context,
                LinearLayoutManager.VERTICAL,
                false
            )
    }


    /**
     * Resets all cached data, then fetches asynchronously; results fill the fields only once the
     * callback runs, so buttons pressed meanwhile see empty lists and no draft.
     */
    private fun loadData(isForceLoad: Boolean) {
        HistoryArrayList.clear()
        HistoryArrayList1.clear()
        // Tells the old adapter its backing list is now empty so it does not show rows that no
        // longer exist.
        historyListAdapter?.notifyDataSetChanged()
        getOTInitialAssessmentFormADLLists.clear()
        getOrientationLists.clear()
        getAttentionConcentrationSpanArrayList.clear()
        progressBar!!.visibility = View.VISIBLE
        var tokenId: String = SharedPreferenceUtils.getTokenId(context)
        var request: RequestGetOTInitialAssessmentFormHistoryList =
            RequestGetOTInitialAssessmentFormHistoryList(
                tokenId,
                "1",
                theResident!!.patientReferenceNo
            )

        var mApiInterface: ApiInterface =
            ApiClient.getClient(
                context
            )
                .create(ApiInterface::class.java)
        var mService: Call<ResponseGetOTInitialAssessmentFormHistoryList> =
            mApiInterface.getOTInitialAssessmentFormHistory(request)

        // The call runs off the main thread and Retrofit on Android delivers the callback on the
        // main thread, so the views can be touched here.
        mService.enqueue(object : Callback<ResponseGetOTInitialAssessmentFormHistoryList> {
            override fun onResponse(
                call: Call<ResponseGetOTInitialAssessmentFormHistoryList>,
                response: Response<ResponseGetOTInitialAssessmentFormHistoryList>
            ) {
                // The fragment may be detached while the request is in flight; without this check
                // setHistoryAdapter's requireContext would throw.
                if (!isAdded) return
                progressBar!!.visibility = View.GONE;
                // A failed HTTP status or empty body only hides the spinner, leaving every list
                // empty and draft null.
                if (response.isSuccessful() && response.body() != null) {
                    var responseValue: Boolean =
                        response.body()!!.status.success;
                    if (responseValue) {
                        // setHistoryAdapter runs only for a non-empty history; with an empty one
                        // the earlier adapter stays attached, showing its now cleared list.
                        if (response.body()!!.result!!.getOTInitialAssessmentFormHistory != null) {
                            if (response.body()!!.result!!
                                    .getOTInitialAssessmentFormHistory!!
                                    .size > 0
                            ) {
                                HistoryArrayList.addAll(
                                    response.body()!!
                                        .result!!
                                        .getOTInitialAssessmentFormHistory!!
                                )


                                // Drafts are kept aside; only finished assessments are listed
                                for (i in 0 until HistoryArrayList.size) {
                                    if (CommonFunctions.isTrue(
                                            HistoryArrayList[i]!!.isDraft
                                        )
                                    ) {
                                        draft = HistoryArrayList[i]
                                    } else {
                                        HistoryArrayList1.add(HistoryArrayList[i]!!)
                                    }
                                }

                                // A new adapter is built on every load that returns history.
                                setHistoryAdapter()
                            }
                        }
                        // The option lists are filled whether or not any history came back, so a
                        // new form still gets them.
                        if (response.body()!!.result!!
                                .getOTInitialAssessmentFormADLList != null
                        ) {
                            if (response.body()!!.result!!
                                    .getOTInitialAssessmentFormADLList!!
                                    .size > 0
                            ) {
                                getOTInitialAssessmentFormADLLists.addAll(
                                    response.body()!!
                                        .result!!
                                        .getOTInitialAssessmentFormADLList!!
                                )
                            }
                        }
                        //ORIENTATION
                        if (response.body()!!.result!!
                                .orientationList != null
                        ) {
                            if (response.body()!!.result!!
                                    .orientationList!!
                                    .size > 0
                            ) {
                                getOrientationLists.addAll(
                                    response.body()!!
                                        .result!!
                                        .orientationList!!
                                )
                            }
                        }
                        //ATTENTION
                        if (response.body()!!.result!!
                                .attentionConcentrationSpan != null
                        ) {
                            if (response.body()!!.result!!
                                    .attentionConcentrationSpan!!
                                    .size > 0
                            ) {
                                getAttentionConcentrationSpanArrayList.addAll(
                                    response.body()!!
                                        .result!!
                                        .attentionConcentrationSpan!!
                                )
                            }
                        }
                        if (response.body()!!.result!!
                                .comprehension != null
                        ) {
                            // Replaced only when present; otherwise the default or earlier object
                            // is kept.
                            getComprehensionArrayList =
                                response.body()!!
                                    .result!!
                                    .comprehension!!
                        }
                    }
                }
            }

            override fun onFailure(
                call: Call<ResponseGetOTInitialAssessmentFormHistoryList>,
                t: Throwable
            ) {
                // On network failure only the spinner is hidden; no message is shown and the lists
                // stay empty.
                progressBar!!.visibility = View.GONE;
            }
        })
    }

    fun refreshFragment() {
        // Like onStart, this clears draft so a draft finished in the entry screen is not offered
        // again.
        draft = null
        loadData(true)
    }

    /**
     * Binds HistoryArrayList1 to the RecyclerView; requireContext throws if detached, which the
     * isAdded check in onResponse guards against.
     */
    private fun setHistoryAdapter() {
        historyListAdapter = OTAssessmentFormHistoryListAdapter(
            requireContext(),
            HistoryArrayList1
        )
        rv_initial_assessment_history!!.adapter = historyListAdapter
        historyListAdapter!!.setListener(object :
            OTAssessmentFormHistoryListAdapter.Listener {
            override fun onAssessmentHistoryItemSelected(
                history: GetOTInitialAssessmentFormHistory,
                position: Int
            ) {
                // Opens the chosen history item with the same cached option data as a new form,
                // plus that item.
                var entryFragment: Fragment =
                    OTInitialAssessmentFormEntryFragment().newInstance(
                        theResident,
                        getOTInitialAssessmentFormADLLists,
                        getOrientationLists,
                        getAttentionConcentrationSpanArrayList,
                        getComprehensionArrayList,
                        history
                    )
                // Shows the entry screen in content_frame under the entry fragment's TAG.
                AppUtils.addFragmentPanel(
                    activity!!.supportFragmentManager,
                    R.id.content_frame,
                    entryFragment,
                    true,
                    OTInitialAssessmentFormEntryFragment.TAG
                )
            }
        })
    }

    /**
     * TAG identifies this fragment when it is added to a fragment manager.
     */
    companion object {
        @JvmField
        var TAG = "OTInitialAssessmentFormListFragment"

        @JvmStatic
        fun newInstance(theResident: PatientProfile?): OTInitialAssessmentFormListFragment {
            var fragment: OTInitialAssessmentFormListFragment =
                OTInitialAssessmentFormListFragment()
            var args: Bundle = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Dispatches on the view id; only the two buttons bound in initView register this listener.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_add -> {
                // An existing draft takes precedence, so btn_add resumes the draft instead of
                // starting a blank form.
                if (draft != null) {
                    showEntryDraftFragment()
                } else {
                    showEntryFragment()
                }
            }
            R.id.btn_close -> {
                finishActivity()
            }

        }
    }

    /**
     * Opens a blank form: no history item is passed, only the resident and the cached option data.
     */
    private fun showEntryFragment() {
        var entryFragment: Fragment =
            OTInitialAssessmentFormEntryFragment().newInstance(
                theResident,
                getOTInitialAssessmentFormADLLists,
                getOrientationLists,
                getAttentionConcentrationSpanArrayList,
                getComprehensionArrayList
            )
        AppUtils.addFragmentPanel(
            activity!!.supportFragmentManager,
            R.id.content_frame,
            entryFragment, true, OTInitialAssessmentFormEntryFragment.TAG
        )
    }

    /**
     * Opens the stored draft; draft!! holds because onClick calls this only after checking draft
     * is not null.
     */
    private fun showEntryDraftFragment() {
        var entryFragment: Fragment =
            OTInitialAssessmentFormEntryFragment().newInstance(
                theResident,
                getOTInitialAssessmentFormADLLists,
                getOrientationLists,
                getAttentionConcentrationSpanArrayList,
                getComprehensionArrayList,
                draft!!
            )

        AppUtils.addFragmentPanel(
            activity!!.supportFragmentManager,
            R.id.content_frame,
            entryFragment, true, OTInitialAssessmentFormEntryFragment.TAG
        )
    }

    /**
     * Same action as the adapter's anonymous listener: open the entry screen with the selected
     * history item.
     */
    override fun onAssessmentHistoryItemSelected(
        history: GetOTInitialAssessmentFormHistory,
        position: Int
    ) {
        var entryFragment: Fragment =
            OTInitialAssessmentFormEntryFragment().newInstance(
                theResident,
                getOTInitialAssessmentFormADLLists,
                getOrientationLists,
                getAttentionConcentrationSpanArrayList,
                getComprehensionArrayList,
                history
            )
        AppUtils.addFragmentPanel(
            activity!!.supportFragmentManager,
            R.id.content_frame,
            entryFragment,
            true,
            OTInitialAssessmentFormEntryFragment.TAG
        )
    }
}
