/*
 * Lists a resident's post-fall monitoring records and opens an entry dialog for a tapped record, a
 * new one, or the one matching a chart time. onCreate reads the resident, chart ID, chart time and
 * incident ID from the arguments. onViewCreated wires the row-count spinner, the list and the
 * buttons, then enables the add button by permission. loadData runs on start, on spinner change,
 * on reload and on resume when the shared isRefreshRequired flag is set; it fetches up to
 * LastHistoryCount records, sorts them and binds them. After each successful load,
 * showEntryIfAvailable may open the chart-linked entry once, then clears the chart values.
 */
package com.garvotia.hopes.cura.view.assessment.postFallMonitoring2448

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
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetPostFallMonitoryingHistory
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPostFallMonitoringHistory
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import kotlin.jvm.JvmStatic
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PostFallMonitoring2448ListFragment : MobiFragment(), PostFallMonitroing2448EntryDialog.CallBack {

    /**
     * Records from the last successful load, sorted in place; the adapter is built from this same
     * list, so a clicked row's position indexes it directly.
     */
    var History: ArrayList<RespondGetPostFallMonitoringHistory.Record>? = null
    var theResident: PatientProfile? = null
    var hasPermission: Boolean = false

    var logedInUser: ResponseLoginUser? = null

    /**
     * Stays "N" until a successful response replaces it; it is passed to every entry dialog opened
     * from here.
     */
    var IsLinkToDailyReport: String? = "N"

    /**
     * Number of records requested from the server; the spinner replaces it through
     * CommonUtils.getLastHistoryCount.
     */
    var LastHistoryCount: Int? = 10
    /**
     * When chartID is above 0 or chartDateTime is non-blank, the next successful load opens an
     * entry automatically.
     */
    var chartID: Int? = 0
    var chartDateTime: String? = ""
    var IncidentReportID: Int? = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance always sets arguments; a fragment built without them throws here.
        theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
        chartID = arguments?.getInt("chartID")
        chartDateTime = arguments?.getString("chartDateTime")
        IncidentReportID = arguments?.getInt("IncidentReportID")
        logedInUser = SharedPreferenceUtils.getUserDetails(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_post_fall_monitoring_24_48, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        initView(v)
        handlePermission()
    }

    fun handlePermission() {
        // Either add or edit rights are enough; hasPermission is only ever set to true here.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_POSTFALLSMONITORINGFORM") || PermissionHelper.ResidentMenuCanEdit("TABL_R_POSTFALLSMONITORINGFORM"))
            hasPermission = true

        // requireView succeeds because this runs from onViewCreated, after the view exists.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.add), hasPermission, true)
    }

    override fun onStart() {
        super.onStart()
        loadData(false)
    }

    fun refreshFragment() {
        loadData(true)
    }

    override fun onResume() {
        super.onResume()
        // Nothing is refreshed while the fragment is being removed.
        if (isRemoving) return
        setTitle(MenuResidentActivity.POST_FALL_MONITORING_24_48)
        getAppActionBar()?.subtitle = "List Screen"
        // The flag lives in the companion, so it is shared by every instance; clearing it after
        // the reload makes one request cause one reload.
        if (isRefreshRequired == true) {
            loadData(true)
            isRefreshRequired = false
        }
    }

    fun initView(v: View) {
        requireView().apply {
            v.findViewById<Spinner>(R.id.SpinnerRowCount).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                    // Maps the spinner position to a record count, then reloads with the new
                    // limit.
                    LastHistoryCount = CommonUtils.getLastHistoryCount(i)
                    refreshFragment()
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }

            findViewById<ImageView>(R.id.info)?.setOnClickListener { v ->
                val builder = AlertDialog.Builder(requireActivity()).create()

                builder?.apply {
                    setMessage(getString(R.string.info_dynamic_form_data_loading_40_records))
                    setButton(AlertDialog.BUTTON_POSITIVE, "OK") { dialogInterface, i -> dialogInterface.dismiss() }
                    show()
                }
            }


            findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)

            val mLayoutManager = LinearLayoutManager(this@PostFallMonitoring2448ListFragment.context)
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager

            val dividerItemDecoration = DividerItemDecoration(
                requireContext(),
                mLayoutManager.orientation
            )
            findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)

            //Handle item click event
            ItemClickSupport.addTo(findViewById<RecyclerView>(R.id.recyclerView))
                .setOnItemClickListener(ItemClickSupport.OnItemClickListener { itemView, position, v ->
                    showEntry(History!![position])
                })


            findViewById<Button>(R.id.add)?.setOnClickListener {
                // A fresh Record with no history data is passed, so the dialog gets recordID 0.
                showEntry(RespondGetPostFallMonitoringHistory.Record())
            }

            findViewById<Button>(R.id.close)?.setOnClickListener {
                activity?.onBackPressed()
            }
        }
    }

    fun loadData(bForceLoad: Boolean) {


        // The indicator is hidden first thing in both onResponse and onFailure.
        this.showProgressIndicator()
        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        var call: Call<RespondGetPostFallMonitoringHistory>? = null
        if (apiService != null) {
            call = apiService.GetPostFallMonitroingHistory(RequestGetPostFallMonitoryingHistory(requireContext(), theResident?.patientReferenceNo, LastHistoryCount))
        }
        call!!.enqueue(object : Callback<RespondGetPostFallMonitoringHistory> {
            override fun onResponse(call: Call<RespondGetPostFallMonitoringHistory>, response: Response<RespondGetPostFallMonitoringHistory>) {
                this@PostFallMonitoring2448ListFragment.hideProgressIndicator()
                // The response can arrive after the view is gone; returning here keeps the
                // requireView calls below from throwing.
                if (this@PostFallMonitoring2448ListFragment.view == null) return
                // A missing body or a false status leaves the list and History as they were, with
                // no message.
                var success: Boolean = response.body()?.status?.success ?: false
                if (success) {
                    History = response.body()?.result?.history
                    IsLinkToDailyReport = response.body()?.result?.isLinkToDailyReport

                    if (History != null && History!!.size > 0) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.empty)?.visibility = View.GONE

                        // Sorting happens before binding so that list positions and History
                        // indexes agree.
                        Collections.sort<RespondGetPostFallMonitoringHistory.Record>(History, SortHelperKotlin.PostFallMonitoringHistory())

                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = ListAdapter(History)
                        showEntryIfAvailable()
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.empty)?.visibility = View.VISIBLE
                        // With no records, a chart-linked entry still opens as a new record
                        // carrying the chart time.
                        showEntryIfAvailable()
                    }
                }
            }

            override fun onFailure(call: Call<RespondGetPostFallMonitoringHistory>, t: Throwable) {
                this@PostFallMonitoring2448ListFragment.hideProgressIndicator()
                this@PostFallMonitoring2448ListFragment.context?.let {
                    Toast.makeText(it, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    fun showEntry(record: RespondGetPostFallMonitoringHistory.Record?) {
        if (isRemoving) {
            return
        }

        // The record ID falls back to 0 when the record or its ID is null.
        PostFallMonitroing2448EntryDialogV2.newInstance(theResident, record?.recordID ?: 0, record?.dateTime, IncidentReportID,IsLinkToDailyReport).show(childFragmentManager)

    }

    override fun onReload() {
        refreshFragment()
    }

    fun showEntryIfAvailable() {

        // Only runs when the fragment was opened for a chart; otherwise loads just show the list.
        if (chartID!! > 0 || !Strings.isEmptyOrWhitespace(chartDateTime)) {
            // The last record whose time lies within 10 hours before the chart time is opened
            var history = History?.lastOrNull() {
                // Example: a record at 08:00 and a chart time of 15:30 give 7 hours, which
                // matches. Because the division truncates toward zero, a record 30 minutes after
                // the chart time gives 0 hours and matches too. Of several matches, the last one
                // in sorted order wins.
                var dayDifference = if (chartDateTime != null && it.dateTime != null) getLegacyDateDifference(it.dateTime!!, chartDateTime!!) else null
                (dayDifference != null) && (dayDifference < 10 && dayDifference >= 0)
            }

            if (history != null) {
                showEntry(history)
            } else {
                history = RespondGetPostFallMonitoringHistory.Record()
                history.dateTime = chartDateTime
                showEntry(history)
            }
            // Cleared so later reloads from the spinner or onResume do not open the dialog again.
            chartID = 0
            chartDateTime = null
        }
    }

    /**
     * Returns whole hours from fromDate to toDate, truncated toward zero and negative when toDate
     * is earlier; a string that does not fit the pattern makes parse throw ParseException.
     */
    fun getLegacyDateDifference(fromDate: String, toDate: String, formatter: String = "yyyy-MM-dd HH:mm", locale: Locale = Locale.getDefault()): Long {
        val dateFormat = SimpleDateFormat(formatter, locale)

        val minusDate = dateFormat.parse(fromDate)
        val plusDate = dateFormat.parse(toDate)

        // Example: 09:10 to 19:05 on the same day is 35,700,000 ms, which gives 9 hours.
        val diffHours: Long = (plusDate.time - minusDate.time) / 1000 / 3600

        var diffDays: Long = diffHours / 24

        val diffWeeks: Long = diffDays / 7

        return diffHours
    }


    companion object {

        var TAG = PostFallMonitoring2448ListFragment::class.java.simpleName

        var isRefreshRequired: Boolean? = false

        @JvmStatic
        fun newInstance(theResident: PatientProfile?, chartID: Int?, chartDateTime: String?, incidentReportID: Int?): PostFallMonitoring2448ListFragment {
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            args.putInt("chartID", chartID ?: 0)
            args.putString("chartDateTime", chartDateTime)
            args.putInt("IncidentReportID", incidentReportID ?: 0)

            val fragment = PostFallMonitoring2448ListFragment()
            fragment.arguments = args

            return fragment
        }
    }

}
