/*
 * Shows one resident's Positive Behaviour Support history as a list and opens an entry dialog for
 * a chosen or blank record. onCreate reads the resident, chart ID and chart date from the
 * arguments and the user from shared preferences. onViewCreated wires the views and the add-button
 * permission. onStart, spinner changes and refresh requests all call loadData, which fetches the
 * history through Retrofit, sorts it and binds it to the RecyclerView. After a load,
 * showEntryIfAvailable may open the record matching the chart date. The dialog reports back
 * through onReload, and the shared isRefreshRequired flag makes the next onResume reload.
 */
package com.garvotia.hopes.cura.view.assessment.PBS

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
import com.garvotia.hopes.cura.apiServicesRetrofit.request.GetPBSHistoryRequest
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondPBSHistoryRecord
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.io.Serializable
import java.util.Collections

import retrofit2.Call
import retrofit2.Callback

class PBSListFragment : MobiFragment(), PBSEntryDialogV2.CallBack {
    var logedInUser: ResponseLoginUser? = null
    var theResident: PatientProfile? = null
    /**
     * Last loaded list, sorted in place before binding; row clicks index it by adapter position,
     * so its order must match the adapter's rows.
     */
    var History: ArrayList<RespondPBSHistoryRecord.PBSHistory>? = null

    /**
     * Passed unchanged to every entry dialog; nothing in this class changes it from "N".
     */
    var IsLinkToDailyReport: String? = "N"
    /**
     * Record count sent with the history request; replaced from the spinner position via
     * CommonUtils.getLastHistoryCount.
     */
    var LastHistoryCount: Int? = 10

    /**
     * A value above 0 asks for the record dated chartDateTime to be opened after a load; it is set
     * back to 0 once that record is shown.
     */
    var chartID: Int? = 0
    var chartDateTime: String? = ""
    var hasPermission= false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws if the fragment was built without arguments; newInstance always sets
        // them.
        theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
        chartID = arguments?.getInt("chartID")
        chartDateTime = arguments?.getString("chartDateTime")

        logedInUser = SharedPreferenceUtils.getUserDetails(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pbs, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        initView(v)
        // handlePermission calls requireView, so it must run only after the view exists.
        this.handlePermission()
    }
    fun handlePermission(){
        // hasPermission only ever goes from false to true here; the add button's enabled state
        // follows it.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_PBSPLANFORMENTRY"))
            hasPermission = true

        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.add),
            hasPermission,
            true
        )
    }
    override fun onStart(){
        super.onStart()
        // Runs on every start, so returning to the screen always refetches.
        loadData(false)
    }
    fun refreshFragment(){
        loadData(true)
    }
    override fun onResume() {
        super.onResume()
        // No title change or reload while the fragment is being removed.
        if (isRemoving)
            return

        setTitle("Positive Behaviour Support - GC")
        getAppActionBar()?.setSubtitle("List Screen")

        // The flag lives in the companion, so it is shared by all instances; the first instance to
        // resume reloads and clears it.
        if (isRefreshRequired == true) {
            refreshFragment()
            isRefreshRequired = false
        }
    }
    fun initView(v: View){

        v.findViewById<Spinner>(R.id.spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                // A new selection changes the requested count and refetches at once.
                LastHistoryCount = CommonUtils.getLastHistoryCount(i)
                refreshFragment()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        requireView().findViewById<ImageView>(R.id.info)?.setOnClickListener {
            val mBuilderConfirm = AlertDialog.Builder(requireActivity()).create()
            mBuilderConfirm?.setMessage(getString(R.string.info_dynamic_form_data_loading_40_records))
            mBuilderConfirm?.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { dialogInterface, i -> dialogInterface.dismiss() }
            mBuilderConfirm.show()
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        val llm = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(llm)
        val dividerItemDecoration = DividerItemDecoration(
            requireContext(),
            llm.getOrientation()
        )

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            dividerItemDecoration
        )



        ItemClickSupport.addTo(requireView().findViewById<RecyclerView>(R.id.recyclerView)).setOnItemClickListener(object :
            ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                val item = History!![position]
                showEntry(item)
            }
        })



        v.findViewById<Button>(R.id.add)?.setOnClickListener {
            // A blank record opens the dialog for a new entry; showEntry sends ID 0 when its pbsID
            // is null.
            showEntry(RespondPBSHistoryRecord.PBSHistory())
        }
        v.findViewById<Button>(R.id.close)?.setOnClickListener {
            this@PBSListFragment.activity?.onBackPressed()
        }


    }

    fun loadData(bForceLoad: Boolean) {
        showProgressIndicator()


        val apiService: ApiInterface? =
            ApiClient.getClient(requireContext()).create<ApiInterface>(
                ApiInterface::class.java
            )
        val call = apiService?.GetPBSHistory(
            GetPBSHistoryRequest(
                requireContext(),
                theResident?.patientReferenceNo,
                LastHistoryCount
                )
        )


        call!!.enqueue(object : Callback<RespondPBSHistoryRecord> {
            override fun onResponse(
                call: Call<RespondPBSHistoryRecord>,
                response: retrofit2.Response<RespondPBSHistoryRecord>
            ) {
                hideProgressIndicator()

                // True only when there is a body and status.success is true; a null status counts
                // as failure, and then the list and message are left as they were.
                val bResult =
                    if (response.body() != null &&
                        response.body()?.status?.success ?: false) true else false
                if (bResult){
                    History = response.body()?.result?.historyList
                    // The view can be gone if the request finishes after it was destroyed; History
                    // is still updated so a later view uses the fresh data.
                    if (view == null) return

                    // A null or empty list hides the RecyclerView and shows the empty-state text
                    // instead.
                    if (History != null && History!!.size > 0) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.empty)?.visibility = View.GONE


                        // Sorting happens before the adapter is built, so positions used by row
                        // clicks follow the sorted order.
                        Collections.sort(History, SortHelperKotlin.PBSHistory())

                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = ListAdapter(History)

                        showEntryIfAvailable()

                    } else {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.empty)?.visibility = View.VISIBLE
                    }
                }

            }

            override fun onFailure(call: Call<RespondPBSHistoryRecord>, t: Throwable) {
                hideProgressIndicator()

                // context is checked because the fragment may already be detached when the failure
                // arrives.
                context?.let { Toast.makeText(it, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show() }

            }
        })

    }

    fun showEntry(record: RespondPBSHistoryRecord.PBSHistory?) {
        // A null record or pbsID becomes ID 0; the dialog calls back through onReload.
        val dialog = PBSEntryDialogV2.newInstance(theResident, record?.pbsID ?: 0, record?.dateOfAssessment, IsLinkToDailyReport)
        dialog.show(childFragmentManager)
    }

    override fun onReload() {
        refreshFragment()
    }

    // Opens the record whose assessment date matches the passed chart date, then clears the chart ID.
    fun showEntryIfAvailable(){
        if (chartID!! > 0){
            // lastOrNull picks the last match in sorted order; with two records on the chart date,
            // the one later in the list is opened. If none matches, chartID stays set and the next
            // load tries again.
            val history = History?.lastOrNull {
                CommonUtils.isStringSame(it.dateOfAssessment, chartDateTime) }
            if (history != null) {
                showEntry(history)
                chartID = 0
            }
        }
    }
    companion object {
        var TAG = "PBSListFragment"

        /**
         * Static and shared across instances; setting it true makes the next onResume of an
         * instance reload once.
         */
        var isRefreshRequired: Boolean? = false

        @JvmStatic
        fun newInstance(theResident: PatientProfile?, chartID: Int?, chartDateTime: String?,): PBSListFragment {
            val fragment = PBSListFragment()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident as Serializable?)
            // A null chartID is stored as 0, meaning no record is opened automatically.
            args.putInt("chartID", chartID?:0)
            args.putString("chartDateTime", chartDateTime)
            fragment.arguments = args
            return fragment
        }
    }
}
