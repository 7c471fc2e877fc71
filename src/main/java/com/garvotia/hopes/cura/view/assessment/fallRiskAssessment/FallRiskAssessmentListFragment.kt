/*
 * Lists a resident's fall risk history and opens entry dialogs from it. onCreate takes the
 * resident from the arguments, loads the user and starts the first load before any view exists.
 * loadData sends the resident reference and LastHistoryCount to GetFallRiskDetailList. On a
 * successful status it keeps the whole result in RecordFall and the history in History, then sorts
 * that history and binds it to the RecyclerView, or shows the empty view instead. A row tap opens
 * FallRiskAssessmentSingleEntryDialog for that item, and the add button opens
 * FallRiskAssessmentSaveFragment. The period spinner changes the count and reloads.
 */
package com.garvotia.hopes.cura.view.assessment.fallRiskAssessment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetFallRiskDetailList
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondFallRiskDetailList
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondFallRiskDetailList.HistoryItem
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.util.ArrayList
import java.util.Collections

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FallRiskAssessmentListFragment : MobiFragment() {
    /**
     * Starts false and is set only to true by handlePermission, so within one instance it never
     * goes back to false.
     */
    var hasPermission = false
    var logedInUser: ResponseLoginUser? = null
    var theResident:PatientProfile? = null

    /**
     * Holds the rows last bound to the adapter, sorted in place, so a tapped position indexes the
     * same item the row shows.
     */
    var History: ArrayList<HistoryItem>?= null
    /**
     * Holds the latest successful result and stays null until one arrives. Until then the add
     * button starts from an empty Result.
     */
    var RecordFall: RespondFallRiskDetailList.Result? = null
    /**
     * Sent as the history count in each request. After a spinner selection it holds the selected
     * position itself, so choosing the third entry sends 2.
     */
    var LastHistoryCount = 10


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val i = arguments
        theResident = i!!.getSerializable("THE_RESIDENT") as PatientProfile?
        logedInUser = SharedPreferenceUtils.getUserDetails(activity as Context?)

        // The load starts before the view is created, which is why the response handler returns
        // early when view is still null.
        loadData(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fall_risk_detail_list, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        initView(v)

        handlePermission()
    }

    fun handlePermission() {
        // Either add or edit rights on this table enable the add button.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_FALLS_PREVENTION_RISK_DETAIL") || PermissionHelper.ResidentMenuCanEdit("TABL_R_FALLS_PREVENTION_RISK_DETAIL")) {
            hasPermission = true
        }
        // This runs from onViewCreated because requireView throws before a view exists.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.add), hasPermission, true)
    }

    override fun onStart() {
        super.onStart()

    }

    fun refreshFragment() {
        loadData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isRemoving) {
            val actionBar = (appActionBar)
            if (actionBar != null) {
                actionBar.subtitle = "List Screen"
            }

            // isRefreshRequired lives in the companion, so every instance shares it. Comparing it
            // with true treats a null value as false.
            if (isRefreshRequired == true) {
                isRefreshRequired = false
            }
        }
    }

    fun initView(v: View) {
        (v.findViewById<View>(R.id.periodSpinner) as Spinner).onItemSelectedListener = object :AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The raw spinner position becomes the count, and the list is force reloaded with
                // it.
                LastHistoryCount = position
                refreshFragment()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
        // initView is called from onViewCreated, so requireView returns the same view that was
        // passed in as v.
        val infoBtn = requireView().findViewById<View>(R.id.info) as ImageView?
        if (infoBtn != null)
            infoBtn.setOnClickListener { v ->
                val builder = AlertDialog.Builder(requireContext()).create()
                builder.setMessage(getString(R.string.info_dynamic_form_data_loading_3_month))
                builder.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { dialog, which -> dialog.dismiss() }
                builder.show()
            }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(requireContext(),
                layoutManager.orientation)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)
        // History!! throws if it is null, but rows exist only after an adapter has been built from
        // History.
        ItemClickSupport.addTo(requireView().findViewById(R.id.recyclerView)).setOnItemClickListener { recyclerView, position, v -> showEntryOld(History!![position]) }
        val addBtn = requireView().findViewById<View>(R.id.add) as Button?
        if (addBtn != null)
            addBtn.setOnClickListener {
                // After a successful load, the save dialog is prefilled with the last result.
                if (RecordFall != null)
                    showEntry(RecordFall!!)
                else
                    showEntry(RespondFallRiskDetailList.Result())
            }

        val closeBtn = requireView().findViewById<View>(R.id.close) as Button?
        if (closeBtn != null)
            closeBtn.setOnClickListener {
                if (activity != null)
                    activity!!.onBackPressed()
            }
    }

    fun loadData(bForceLoad: Boolean) {
            showProgressIndicator()
            // A new client and service are created for every load.
            val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java!!)
            // A null resident sends a null reference, and the !! throws if the service could not
            // be created.
            val call = apiService?.GetFallRiskDetailList(RequestGetFallRiskDetailList(requireContext(),theResident?.patientReferenceNo,LastHistoryCount))!!

            call.enqueue(object : Callback<RespondFallRiskDetailList> {
                override fun onResponse(call: Call<RespondFallRiskDetailList>, response: Response<RespondFallRiskDetailList>) {
                    hideProgressIndicator()
                    // RecordFall is taken only from a body whose status is successful.


                    // A missing body or status counts as failure. In that case the list and empty
                    // view keep their previous state and a message is shown.
                    if(response?.body()?.status?.success ?: false){
                        RecordFall = response.body()?.result
                        // A successful status must come with a non-null result, because result!!
                        // throws otherwise.
                        History = response.body()!!.result!!.history
                        // The fields are updated even when the view is gone. Only the list and
                        // empty view updates are skipped.
                        val v = view ?: return

                        if(History != null && History!!.size > 0) {
                            v.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
                            v.findViewById<TextView>(R.id.empty)?.visibility = View.GONE

                            // The sort happens before the adapter is built, so row positions and
                            // History indexes stay in step.
                            Collections.sort(History,SortHelperKotlin.FallRiskDetailHistory())
                            v.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = ListAdapterHistory(History)
                        } else {
                            v.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                            v.findViewById<TextView>(R.id.empty)?.visibility = View.VISIBLE
                        }

                    } else {
                        // The context can be null once the fragment is detached, and in that case
                        // no message is shown.
                        val ctx = context
                        if (ctx != null)
                            Toast.makeText(ctx, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<RespondFallRiskDetailList>, t: Throwable) {
                    hideProgressIndicator()

                    // Only transport failures reach here. A response with an unsuccessful status
                    // is handled in onResponse.
                    Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                }
            })

    }

    fun showEntryOld(record: HistoryItem) {
        val fragment:FallRiskAssessmentSingleEntryDialog = FallRiskAssessmentSingleEntryDialog.newInstance(theResident,record)
        // The dialog goes to the child fragment manager, so it is tied to this fragment rather
        // than the activity.
        fragment.show(childFragmentManager)

    }


    fun showEntry(record: RespondFallRiskDetailList.Result) {
        val fragment:FallRiskAssessmentSaveFragment = FallRiskAssessmentSaveFragment.newInstance(theResident,record)
        fragment.show(childFragmentManager)

    }

    companion object {
        var TAG = "FallRiskAssessmentListFragment"
        var isRefreshRequired: Boolean? = false
        @JvmStatic
        fun newInstance(theResident: PatientProfile?): FallRiskAssessmentListFragment {
            val fragment = FallRiskAssessmentListFragment()
            val args = Bundle()
            // The key must match the one onCreate reads, or theResident comes back null.
            args.putSerializable("THE_RESIDENT",theResident)
            fragment.arguments = args
            return fragment
        }
    }

}
