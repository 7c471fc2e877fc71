/*
 * Shows one resident's mood chart history as a list, loaded from the server, and opens
 * MoodChartEntryDialog to view an existing record or add a new one. onCreate reads the resident,
 * an optional chartID and chartDateTime from the arguments. onViewCreated wires the spinner, list
 * and buttons, then sets the add permission. onStart, a spinner pick, onReload and onResume (when
 * the shared isRefreshRequired flag is set) all call loadData. On success, loadData stores the
 * history, colour list, behaviour list and link flag, sorts and binds the list, and then calls
 * showEntryIfAvailable to open the requested entry once. showEntry passes the values from the last
 * successful load to the dialog, so before the first load it sends nulls and "N".
 */
package com.garvotia.hopes.cura.view.assessment.moodchart

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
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
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetMoodChartHistory
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMoodChartHistory
import com.garvotia.hopes.cura.common.Constants
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MoodChartListFragment : MobiFragment(), MoodChartEntryDialog.CallBack {

    var logedInUser: ResponseLoginUser? = null
    var theResident: PatientProfile? = null

    /**
     * Null until the first successful load; after that, each successful response replaces it. It
     * is sorted in place and is the same list object the adapter holds, so adapter positions index
     * straight into it.
     */
    var History : ArrayList<RespondGetMoodChartHistory.Record>? = null
    /**
     * Stays "N" until a response sets it; it is then passed unchanged to every entry dialog.
     */
    var IsLinkToDailyReport: String? = "N"
    /**
     * Number of records the history request asks for; the spinner replaces it through
     * CommonUtils.getLastHistoryCount.
     */
    var LastHistoryCount:  Int? = 10
    /**
     * Null before the first load; after a successful load it is never null, because a missing list
     * in the response becomes an empty one.
     */
    var ColorList: ArrayList<RespondGetMoodChartHistory.ColorList>? = null
    var BehaviourAffectingList: ArrayList<RespondGetMoodChartHistory.Item>? = null

    /**
     * Together with chartDateTime, this is a one-shot request to open an entry;
     * showEntryIfAvailable clears both after acting on them.
     */
    var chartID: Int? = 0
    var chartDateTime: String? = ""
    /**
     * Only ever set to true here, in handlePermission; the add button's click handler reads it at
     * click time.
     */
    var hasPermission: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.theResident = arguments?.getSerializable(THE_RESIDENT) as PatientProfile?
        this.chartID = arguments?.getInt("chartID")
        this.chartDateTime = arguments?.getString("chartDateTime")
        logedInUser = SharedPreferenceUtils.getUserDetails(activity as Context?)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mood_chart_list, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        initView(v)
        // Runs after initView because it looks up the add button through requireView, which only
        // exists once the view is created.
        handlePermission()
    }

    fun handlePermission() {
        // Either the add right or the edit right on this menu key is enough to enable the add
        // button.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_MOODCHART") || PermissionHelper.ResidentMenuCanEdit("TABL_R_MOODCHART")) {
            hasPermission = true
        }

        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById(R.id.add) as Button, hasPermission, true)
    }

    override fun onStart() {
        super.onStart()
        // Reloads every time the fragment starts, so returning from another screen refreshes the
        // list.
        loadData(false)
    }


    fun refreshFragment() {
        loadData(true)
    }

    override fun onResume() {
        super.onResume()

        // Skips the title change and the reload while the fragment is being removed.
        if (!isRemoving) {
            setTitle(MenuResidentActivity.MOOD_CHART)
            appActionBar?.subtitle = "List Screen"
            // The flag lives in the companion object and is shared by all instances, so another
            // screen can set it to force a reload on the next resume; it is cleared once used.
            if (isRefreshRequired == true)
            {
                loadData(true)
                isRefreshRequired = false
            }
        }
    }

    fun initView (v: View) {
        v.findViewById<Spinner>(R.id.spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // Maps the spinner index to a record count, then reloads with that count.
                LastHistoryCount = CommonUtils.getLastHistoryCount(i)
                refreshFragment()
            }
            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        }

        view?.let {
            // Shows a plain dialog explaining the record-loading limit, with a single OK button
            // that dismisses it.
            it.findViewById<ImageView>(R.id.info)?.setOnClickListener(View.OnClickListener {
                val builder = AlertDialog.Builder(requireActivity())
                if (null != builder) {
                    val dialog: AlertDialog? = builder.create()
                    dialog?.setMessage(getString(R.string.info_dynamic_form_data_loading_40_records))
                    dialog?.setButton(DialogInterface.BUTTON_POSITIVE,"OK") { dialog: DialogInterface?, which: Int -> dialog?.dismiss() }
                    dialog?.show()
                }
            })
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(layoutManager)
        val dividerItemDecoration = DividerItemDecoration(requireContext(), layoutManager.orientation)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)

        val tempContext = this
        // The tapped position indexes History directly. This works because the bound adapter was
        // built from that same sorted list.
        ItemClickSupport.addTo(requireView().findViewById<RecyclerView>(R.id.recyclerView)).setOnItemClickListener { recyclerView, position, v ->
            val obj = History!![position]

            tempContext.showEntry(obj)
        }

        // The permission is checked on click as well as through the button state; a new blank
        // Record goes to the dialog with recordID 0.
        v.findViewById<Button>(R.id.add)?.setOnClickListener {
            if (!hasPermission) {
                CommonUIFunctions.showAlertAddPermissionDenied(requireContext())
                return@setOnClickListener
            }
            tempContext.showEntry(RespondGetMoodChartHistory.Record())
        }

        v.findViewById<Button>(R.id.close)?.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    fun loadData(bForceLoad: Boolean) {
        showProgressIndicator()

        // The !! throws if ApiClient.getClient returns null.
        val apiInterface: ApiInterface = ApiClient.getClient(requireContext())?.create(ApiInterface::class.java)!!
        // The request carries the resident's reference number and the current LastHistoryCount;
        // the call runs asynchronously.
        val call: Call<RespondGetMoodChartHistory> = apiInterface.GetMoodChartHistory(RequestGetMoodChartHistory(requireContext(), theResident?.patientReferenceNo, LastHistoryCount))
        call.enqueue(object : Callback<RespondGetMoodChartHistory> {
            override fun onResponse(call: Call<RespondGetMoodChartHistory>, response: Response<RespondGetMoodChartHistory>) {
                hideProgressIndicator()
                // The view may be destroyed while the request is in flight; returning here stops
                // the requireView calls below from throwing.
                if (view == null) return

                // Only an explicit success flag counts. Any other response just hides the progress
                // indicator and leaves the previous list on screen, with no message.
                val response_retriever: Boolean = (response.body()?.status?.success == true)

                if (response_retriever) {
                    History = response.body()?.result?.history
                    IsLinkToDailyReport = response.body()?.result?.isLinkToDailyReport
                    ColorList = response.body()?.result?.colorList ?: ArrayList()
                    BehaviourAffectingList = response.body()?.result?.behaviourAffectingList ?: ArrayList()

                    // A null or empty history hides the list and shows the empty label instead.
                    if (History == null || History?.size == 0) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.empty)?.visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.empty)?.visibility = View.GONE

                        // Sorts in place with the MoodChartHistory comparator before binding, so
                        // the displayed order and click positions follow that comparator.
                        Collections.sort(History, SortHelperKotlin.MoodChartHistory())
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = ListAdapter(History!!)
                    }

                    // Runs after every successful load, even when the history is empty, so a
                    // requested entry still opens as a new one.
                    showEntryIfAvailable()
                }
            }

            override fun onFailure(call: Call<RespondGetMoodChartHistory>, t: Throwable) {
                hideProgressIndicator()
                if (view == null) return
                // The failure toast is the only feedback for a network error; the current list
                // stays as it is.
                Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
            }
        })
    }


    fun showEntry(obj: RespondGetMoodChartHistory.Record?) {
        if (isRemoving) return

        // recordID 0 is used when obj or its recordID is null, which the dialog receives for a new
        // entry.
        val dialog = MoodChartEntryDialog.newInstance(theResident, obj?.recordID ?: 0, obj?.dateTime, IsLinkToDailyReport, ColorList, BehaviourAffectingList)
        dialog.show(childFragmentManager)
    }

    override fun onReload() {
        // Forces a reload, exactly as a spinner change does.
        refreshFragment()
    }

    // Opens the last record recorded within 10 hours before the requested chart time, otherwise a new entry for that time
    fun showEntryIfAvailable() {
        // Runs only when a positive chartID or a non-blank chartDateTime was passed in. With only
        // an ID and no time, no difference can be computed, so the match below is skipped and a
        // new entry opens.
        if (chartID!! > 0 || Strings.isEmptyOrWhitespace(chartDateTime) == false) {
            var temp: RespondGetMoodChartHistory.Record? = null
            History?.forEach {

                val toDate = chartDateTime
                val fromDate = it.dateTime
                // Both strings must match "yyyy-MM-dd HH:mm"; otherwise SimpleDateFormat.parse
                // throws ParseException, and nothing here catches it.
                val difference = if (toDate != null && fromDate != null) getLegacyDateDifference(fromDate, toDate) else null

                // The difference is in whole hours, truncated toward zero. A record at 08:00
                // against a chart time of 15:30 gives 7 and matches. A record at 16:00 gives -1800
                // seconds / 3600 = 0, so it also matches. forEach keeps the last match, so ties go
                // to whichever comes later in the sorted order.
                if (difference != null && difference < 10L && difference >= 0) {
                    temp = it
                }
            }

            if (null != temp)
                showEntry(temp)
            else {
                var obj = RespondGetMoodChartHistory.Record()
                // The new record takes its time from CommonUtils.convertString applied to the
                // requested chart time.
                obj.dateTime = CommonUtils.convertString(chartDateTime)

                showEntry(obj)
            }

            // Clearing these stops later reloads (from onResume, the spinner or onReload) from
            // reopening the same dialog.
            chartID = 0
            chartDateTime = null
        }
    }

    /**
     * Returns toDate minus fromDate in whole hours, truncated toward zero, parsed with the given
     * pattern and locale. Example: "10:00" to "21:45" on the same day gives 42,300 seconds / 3600
     * = 11.
     */
    fun getLegacyDateDifference(fromDate: String, toDate: String, formatter : String = "yyyy-MM-dd HH:mm", locale : Locale = Locale.getDefault()) : Long {
        val dateFormat = SimpleDateFormat(formatter, locale)

        val fromDateDate = dateFormat.parse(fromDate)
        val toDateDate = dateFormat.parse(toDate)
        // The millisecond difference is positive when toDate is later than fromDate.
        val dateDifference = toDateDate.time - fromDateDate.time

        val dateInSeconds = dateDifference / 1000
        val dateInHours = dateInSeconds / 3600
        val dateInDays = dateInHours / 24
        val dateInWeeks = dateInDays / 7

        return (dateInHours)
    }

    companion object {

        var TAG = "MoodChartListFragment"
        private const val THE_RESIDENT = "THE_RESIDENT"
        /**
         * Static and shared across instances; onResume reads it and resets it to false.
         */
        var isRefreshRequired: Boolean? = false

        @JvmStatic
        fun newInstance(theResident: PatientProfile?, chartID: Int?, chartDateTime: String?) =
                MoodChartListFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable(THE_RESIDENT, theResident)
                        putInt("chartID", chartID ?: 0)
                        putString("chartDateTime", chartDateTime)
                    }
                }
    }

    /**
     * Holds the reference it is given rather than a copy, so in-place changes to that list show up
     * on the next bind.
     */
    class ListAdapter(private val list: ArrayList<RespondGetMoodChartHistory.Record>) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.mood_chart_list_item, parent, false)

            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val data = list[position]

            holder.update(data)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Looks up every row view once in the constructor, so binding a row only sets text,
         * colours and visibility.
         */
        class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

            private val header1: TextView = v.findViewById(R.id.header1)
            private val header2: TextView = v.findViewById(R.id.header2)
            private val header3: TextView = v.findViewById(R.id.header3)
            private val value2: TextView = v.findViewById(R.id.value2)
            private val header4: TextView = v.findViewById(R.id.header4)
            private val value4: TextView = v.findViewById(R.id.value4)
            private val number: TextView = v.findViewById(R.id.number)
            private val toiletHeader1: TextView = v.findViewById(R.id.toiletHeader1)
            private val toiletValue1: TextView = v.findViewById(R.id.toiletValue1)
            private val toiletHeader2: TextView = v.findViewById(R.id.toiletHeader2)
            private val toiletValue2: TextView = v.findViewById(R.id.toiletValue2)
            private val toiletHeader3: TextView = v.findViewById(R.id.toiletHeader3)
            private val toiletValue3: TextView = v.findViewById(R.id.toiletValue3)
            private val warning1: TextView = v.findViewById(R.id.warning1)
            private val warning2: TextView = v.findViewById(R.id.warning2)
            private val moodColor1: ImageView = v.findViewById(R.id.moodColor1)
            private val moodColor2: ImageView = v.findViewById(R.id.moodColor2)
            private val recordedBy1: TextView = v.findViewById(R.id.recordedBy1)
            private val recordedBy2: TextView = v.findViewById(R.id.recordedBy2)

            fun update(currRecord: RespondGetMoodChartHistory.Record) {
                header1.text = MoodChartEntryDialog.formatDateTimeString(currRecord.dateTime, Constants.DATETIME_FORMAT_ddMMMyyyy_HHcolonmm)
                header2.text = currRecord.wakeTime
                header3.text = currRecord.dineInTime
                value2.text = currRecord.wakeMood
                header4.text = currRecord.sleepTime
                value4.text = currRecord.sleepMood
                number.text = currRecord.numberOfEpisode

                setSummaryTextView(value2, currRecord.wakeMoodColorCode)
                setSummaryTextView(value4, currRecord.sleepMoodColorCode)

                // When the wake "other moods" flag is set, the row shows the dine-in time and a
                // colour swatch in place of the mood text. Color.parseColor throws on a colour
                // code it cannot parse.
                if (currRecord.wakeOtherMoods == Constants.RECORD_TYPE_YES) {
                    header3.visibility = View.VISIBLE
                    value2.visibility = View.GONE
                    moodColor1.setBackgroundColor(Color.parseColor(currRecord.wakeMoodColorCode))
                    moodColor1.visibility = View.VISIBLE
                }
                else {
                    header3.visibility = View.GONE
                    value2.visibility = View.VISIBLE
                    moodColor1.visibility = View.GONE
                }

                // The same rule applies to the sleep side, using header4, value4 and the second
                // swatch.
                if (currRecord.sleepOtherMoods == Constants.RECORD_TYPE_YES) {
                    header4.visibility = View.VISIBLE
                    value4.visibility = View.GONE
                    moodColor2.setBackgroundColor(Color.parseColor(currRecord.sleepMoodColorCode))
                    moodColor2.visibility = View.VISIBLE
                }
                else {
                    header4.visibility = View.GONE
                    value4.visibility = View.VISIBLE
                    moodColor2.visibility = View.GONE
                }

                // Either alert indicator equal to "1" shows the same warning text on both warning
                // labels.
                if (currRecord.alertIndicator1 == "1" || currRecord.alertIndicator2 == "1")
                {
                    warning2.text = "There are Warning(s) in this Record"
                    warning2.visibility = View.VISIBLE
                    warning1.text = "There are Warning(s) in this Record"
                    warning1.visibility = View.VISIBLE
                }
                else
                {
                    warning2.visibility = View.GONE
                    warning1.visibility = View.GONE
                }

                // Kotlin string templates render a null field as the text "null".
                toiletHeader1.text = "Breakfast: ${currRecord.breakfast}"
                toiletValue1.text = "Normal: ${currRecord.b_NormalIpadsicorsol}"
                toiletHeader2.text = "Lunch: ${currRecord.lunch}"
                toiletValue2.text = "Normal: ${currRecord.l_NormalIpadsicorsol}"
                toiletHeader3.text = "Dinner: ${currRecord.dinner}"
                toiletValue3.text = "Normal: ${currRecord.d_NormalIpadsicorsol}"


                // Both lines show only when a last-action name exists and its time is non-blank;
                // the second line shows LastActionDetail.
                if (currRecord.LastActionByName != null && Strings.isEmptyOrWhitespace(currRecord.LastActionDateTime) == false) {
                    recordedBy1.text=   "Recorded By: ${ currRecord.LastActionByName }"
                    recordedBy1.visibility = View.VISIBLE

                    recordedBy2.text=   "Updated By: ${ currRecord.LastActionDetail }"
                    recordedBy2.visibility = View.VISIBLE
                } else {
                    recordedBy1.visibility = View.GONE
                    recordedBy2.visibility = View.GONE
                }
            }

            private fun setSummaryTextView(tv: TextView, colorStr: String?) {
                // The single-argument setTextAppearance only exists from API 23. On older devices
                // it throws NoSuchMethodError, and the deprecated overload that takes a Context is
                // used instead.
                try {
                    tv.setTextAppearance(R.style.MoodView)
                } catch (ignored: NoSuchMethodError) {
                    @Suppress("DEPRECATION")
                    tv.setTextAppearance(tv.context, R.style.MoodView)
                }
                // The background colour comes from CommonUtils.getMoodColorFull, whatever colour
                // string the record holds.
                tv.setBackgroundColor(CommonUtils.getMoodColorFull(colorStr))
            }
        }
    }
}
