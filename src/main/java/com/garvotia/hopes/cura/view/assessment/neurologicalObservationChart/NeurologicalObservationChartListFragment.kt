/*
 * Shows a resident's neurological observation chart history and opens entries in
 * NeurologicalObservationChartEntryDialog. Each load sends the resident reference number and the
 * chosen history count through Retrofit, sorts the returned records and binds them to the
 * RecyclerView, or shows the empty view instead. Tapping a row opens that record, and the add
 * button opens a blank one. When the fragment was created with a post-fall id or time, the first
 * load that reaches showEntryIfAvailable opens a matching or new entry and then clears those
 * values, so later reloads don't reopen it.
 */
package com.garvotia.hopes.cura.view.assessment.neurologicalObservationChart

import android.content.Context
import android.content.DialogInterface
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

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NeurologicalObservationChartListFragment : MobiFragment(), NeurologicalObservationChartEntryDialog.CallBack{
    /**
     * Holds the sorted records from the latest successful load; row clicks index into it by
     * adapter position.
     */
    var History:ArrayList<RespondGetPostFallMonitoringHistory.Record>? = null

    /**
     * Only ever set to true, so a granted add or edit right stays in effect for this instance.
     */
    var hasPermission = false
    var theResident: PatientProfile? = null
    /**
     * Taken from each successful response and passed to every entry dialog opened afterwards.
     */
    var IsLinkToDailyReport: String? = "N"
    /**
     * Sent as the requested number of records; the spinner replaces it through
     * CommonUtils.getLastHistoryCount.
     */
    var LastHistoryCount: Int? = 10

    var logedInUser: ResponseLoginUser? = null

    /**
     * Post-fall values from the arguments; showEntryIfAvailable consumes them once and then resets
     * them.
     */
    var Postfallmonitoringrecordid: Int? = 0
    var PostFallRecordDateTime: String? = ""
    var IncidentReportID: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The force unwrap throws if the fragment was built without arguments, as newInstance
        // always supplies them.
        theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?

        Postfallmonitoringrecordid = arguments?.getInt("Postfallmonitoringrecordid")
        PostFallRecordDateTime = arguments?.getString("PostFallRecordDateTime")
        IncidentReportID = arguments?.getInt("IncidentReportID")

        logedInUser = SharedPreferenceUtils.getUserDetails(activity as Context?)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(
                R.layout.fragment_neurological_observation_chart,
                container,
                false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)

        handlePermission()
    }

    fun handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_NEUROLOGICALOBSERVATIONCHART") || PermissionHelper.ResidentMenuCanEdit("TABL_R_NEUROLOGICALOBSERVATIONCHART")) {
            hasPermission = true
        }

        // The add button stays disabled unless the user may add or edit this chart.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.add), hasPermission, true)
    }

    override fun onStart() {
        super.onStart()

        // Reloads each time the fragment starts, so returning from another screen shows current
        // data.
        loadData(false)
    }

    fun refreshFragment() {
        loadData(true)
    }

    override fun onResume() {
        super.onResume()

        if (!isRemoving) {
            setTitle(MenuResidentActivity.NEUROLOGICAL_OBSERVATION_CHART)
            appActionBar?.subtitle = "List Screen"

            // The flag lives in the companion object, so any code can ask for a reload; it is
            // cleared once the reload is started.
            if (isRefreshRequired != null && isRefreshRequired!!) {
                loadData(true)

                isRefreshRequired = false
            }
        }
    }

    fun initView(view: View) {
        view.findViewById<Spinner>(R.id.last10history).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Changing the count reloads the list straight away with the new limit.
                LastHistoryCount = CommonUtils.getLastHistoryCount(position)

                refreshFragment()
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }

        requireView().findViewById<ImageView>(R.id.info)?.setOnClickListener {
            val alertDialog = AlertDialog.Builder(requireActivity()).create()
            alertDialog?.setMessage(getString(R.string.info_dynamic_form_data_loading_40_records))
            alertDialog?.setButton(DialogInterface.BUTTON_POSITIVE, "OK")
            { dialog, which -> dialog.dismiss() }
            alertDialog?.show()
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        val dividerItemDecoration = DividerItemDecoration(requireContext(), layoutManager.orientation)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)

        // Row clicks open the record at the same position in History, which matches the adapter's
        // list because both use the same sorted instance.
        ItemClickSupport.addTo(requireView().findViewById<RecyclerView>(R.id.recyclerView))
                .setOnItemClickListener { _, position, _ ->
                    showEntry(History!![position])
                }

        requireView().findViewById<Button>(R.id.add)?.setOnClickListener {
            // A record with no id is sent to the dialog as record id 0.
            val record = RespondGetPostFallMonitoringHistory.Record()
            showEntry(record)
        }
        requireView().findViewById<Button>(R.id.close)?.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    fun loadData(bForceLoad: Boolean) {
        showProgressIndicator()

        val api = ApiClient.getClient(requireContext())!!.create(ApiInterface::class.java)
        val history: Call<RespondGetPostFallMonitoringHistory>? = api?.GetNeurologicalObservationChartHistory(
                RequestGetPostFallMonitoryingHistory(
                        requireContext(),
                        theResident?.patientReferenceNo,
                        LastHistoryCount
                )
        )

        history!!.enqueue(object :
                Callback<RespondGetPostFallMonitoringHistory> {
            override fun onResponse(call: Call<RespondGetPostFallMonitoringHistory>, response: Response<RespondGetPostFallMonitoringHistory>) {
                // Returns before any view lookup if the fragment is being removed.
                if (isRemoving) return

                hideProgressIndicator()

                // A null body or a status without success leaves the list exactly as it was.
                if (response.body()?.status?.success ?: false) {
                    // Records are sorted in place, so History and the adapter share one ordered
                    // list.
                    History = response.body()?.result?.history
                    IsLinkToDailyReport = response.body()?.result?.isLinkToDailyReport

                    (History?.takeIf { it.size > 0 }?.let {
                        Collections.sort(it, SortHelperKotlin.PostFallMonitoringHistory())

                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView>(R.id.empty)?.setVisibility(View.GONE)
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.setAdapter(ListAdapter(it))

                        // The let block yields Unit, never null, so the run branch below runs only
                        // for a null or empty history.
                        showEntryIfAvailable()
                    }) ?: run {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.setVisibility(View.GONE)
                        requireView().findViewById<TextView>(R.id.empty)?.setVisibility(View.VISIBLE)

                        showEntryIfAvailable()
                    }
                }
            }

            override fun onFailure(call: Call<RespondGetPostFallMonitoringHistory>, t: Throwable) {
                hideProgressIndicator()

                // Without an attached context no toast is shown.
                val ctx = context ?: return
                Toast.makeText(ctx, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun showEntry(record: RespondGetPostFallMonitoringHistory.Record?) {
        if (isRemoving) return

        // A missing record id is sent as 0, and the post-fall and incident ids come from the
        // arguments.
        val dialog = NeurologicalObservationChartEntryDialog.newInstance(
                theResident,
                record?.recordID ?: 0,
                record?.dateTime,
                IsLinkToDailyReport,
                Postfallmonitoringrecordid,
                IncidentReportID
        )
        dialog.show(childFragmentManager)
    }

    /**
     * Called through the entry dialog's CallBack interface; it reloads the list.
     */
    override fun onReload() {
        refreshFragment()
    }

    // Opens the last record taken within 10 hours after the post-fall time, or a new one for that time
    fun showEntryIfAvailable() {
        // The id comes from getInt and so is never null; either a positive id or a non-blank
        // post-fall time starts the auto-open.
        if (Postfallmonitoringrecordid!! > 0 || !Strings.isEmptyOrWhitespace(PostFallRecordDateTime)) {
            // Takes the last matching record in sorted order; a null time on either side never
            // matches.
            var record = History?.lastOrNull {
                val postFallDateTime = PostFallRecordDateTime
                val recordDateTime = it.dateTime
                val difference = if (postFallDateTime != null && recordDateTime != null) {
                    getLegacyDateDifference(recordDateTime, postFallDateTime)
                } else {
                    null
                }
                // The difference is post-fall time minus record time in whole hours, so a record
                // at 08:00 with a post-fall time of 14:30 gives 6 and is kept. Because Long
                // division truncates toward zero, a record up to 59 minutes after the post-fall
                // time also gives 0 and passes.
                difference != null && difference < 10 && difference >= 0
            }

            if (record != null) {
                showEntry(record)
            } else {
                // With no match, a new record is opened at the post-fall time, whose dateTime may
                // be null if only an id was supplied.
                record = RespondGetPostFallMonitoringHistory.Record()
                record.dateTime = PostFallRecordDateTime

                showEntry(record)
            }

            // Clearing both values makes the auto-open happen only once for this fragment
            // instance.
            Postfallmonitoringrecordid = 0
            PostFallRecordDateTime = null
        }

    }

    /**
     * Both strings must match the pattern; SimpleDateFormat.parse throws a ParseException when the
     * start of a string can't be parsed.
     */
    fun getLegacyDateDifference(fromDate: String, toDate: String, formatter:String="yyyy-MM-dd HH:mm", locale: Locale = Locale.getDefault()): Long {
        val format = SimpleDateFormat(formatter, locale)

        val startDate = format.parse(fromDate)
        val endDate = format.parse(toDate)
        // The result is positive when toDate is later than fromDate.
        val milliseconds = endDate.time - startDate.time
        val seconds = milliseconds / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        val days = hours / 24
        val weeks = days / 7

        // Returns whole hours truncated toward zero: 390 minutes gives 6, and minus 59 minutes
        // gives 0.
        return hours
    }

    companion object {
        var TAG: String? = "NeurologicalObservationChartListFragment"
        /**
         * Shared by all instances; onResume reloads and clears it when it is true.
         */
        var isRefreshRequired: Boolean? = false

        @JvmStatic
        fun newInstance(theResident: PatientProfile?, PostFallMonitoringID: Int?, PostFallRecordDateTime: String?, IncidentReportID: Int?) =
                NeurologicalObservationChartListFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("THE_RESIDENT", theResident)
                        // Null ids are stored as 0, which showEntryIfAvailable treats as no
                        // post-fall record.
                        putInt("Postfallmonitoringrecordid", PostFallMonitoringID ?: 0)
                        putString("PostFallRecordDateTime", PostFallRecordDateTime)
                        putInt("IncidentReportID", IncidentReportID ?: 0)
                    }
                }
    }
}
