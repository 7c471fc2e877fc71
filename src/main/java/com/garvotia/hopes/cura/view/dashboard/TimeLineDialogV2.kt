/*
 * Shows a full-screen dialog with one resident's timeline entries for a single day, fetched from
 * the server. onCreate reads the resident from the arguments and starts the calendar at the
 * current moment. onActivityCreated wires the title, date picker, previous and next day buttons
 * and cancel buttons, then makes the first fetch. The calendar field is the shared state: the
 * picker and arrow buttons change it, and each change calls loadData. loadData hands each response
 * to bindData, which builds one row per record through bindItem.
 */
package com.garvotia.hopes.cura.view.dashboard

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetResidentTimeLine
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetResidentTimeLine
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import kotlin.jvm.JvmStatic
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Calendar

class TimeLineDialogV2 : DialogFragment() {

    /**
     * Set from the arguments in onCreate. Its name fills the title, its patientReferenceNo goes
     * into every request, and row taps pass it on to LinkOpener.
     */
    var theResident: PatientProfile? = null

    /**
     * The day being shown. It is null until onCreate. The date picker replaces it, and the arrow
     * buttons step it one day at a time.
     */
    var calendar:Calendar? = null
    /**
     * The most recently enqueued request. Both callbacks compare their call against it, so only
     * the newest request may touch the views.
     */
    private var timeLineCall: Call<RespondGetResidentTimeLine>? = null
    var width: Int =  0
    var height: Int = 0


    companion object {
        @JvmStatic
        val TAG = "TimeLineDialogV2"

        @JvmStatic
        fun getInstance(theResident: PatientProfile?): TimeLineDialogV2 {
            val fRoom = TimeLineDialogV2()

            val args = Bundle()
            args.putSerializable("theResident", theResident)
            fRoom.arguments = args
            return fRoom
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobiApplication.initUsers()
        arguments?.let {
            theResident =  it.getSerializable("theResident") as PatientProfile?
        }

        // Holds the current date and time of day. loadData converts it with convertClienttoServer
        // for the request.
        calendar = Calendar.getInstance()


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return generateCustomLayout(inflater);
    }

    override fun onResume() {
        super.onResume()
        // The window is sized here on every resume so the dialog fills the screen. The root view
        // was inflated without a parent, so its own layout params do not size the window.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.window!!.setGravity(Gravity.CENTER)
    }

    fun generateCustomLayout(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.dialog_resident_timeline_v2, null)

        val btnCancel = view.findViewById<AppCompatButton>(R.id.btn_cancel_custom)
        btnCancel.setOnClickListener { view ->
            dismiss()
        }
        return view
    }

    /**
     * This runs after onCreateView, so requireView() returns the inflated layout in every lookup
     * below.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)



        val tvTitle = requireView().findViewById<TextView>(R.id.title)
        tvTitle?.let {
            // If theResident is null, the template produces the literal text "null" before the
            // suffix.
            it.setText("${theResident?.patientName}'s Time Line Report")
        }

        val currentDate = requireView().findViewById<TextView>(R.id.currentDate)
        currentDate?.let {
            it.setOnClickListener{
                // The callback acts only when the picker stored a Calendar under tag_calendar on
                // the view. When it has, that Calendar replaces the field and the data reloads.
                // With no tag, nothing changes and no request is sent.
                CommonUtils.showDatePicker(requireContext(), requireView().findViewById<TextView>(R.id.currentDate), { view->
                    if (view.getTag(R.string.tag_calendar) != null) {
                        calendar = view.getTag(R.string.tag_calendar) as Calendar
                        loadData()
                    }
                }, false)
            }
        }

        val  left = requireView().findViewById<FloatingActionButton>(R.id.left)
        left?.let {
            it.setOnClickListener {
                // Calendar.add rolls over into the month and year. For example, stepping back from
                // the 1st of March gives the last day of February. The label is refreshed before
                // the reload so it matches the requested day.
                calendar?.add(Calendar.DATE, -1)
                val tvCurrentDate = requireView().findViewById<TextView>(R.id.currentDate)
                tvCurrentDate?.let { it.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat())) }
                loadData()

            }
        }

        val  right = requireView().findViewById<FloatingActionButton>(R.id.right)
        right?.let {
            it.setOnClickListener {
                calendar?.add(Calendar.DATE, 1)
                val tvCurrentDate = requireView().findViewById<TextView>(R.id.currentDate)
                tvCurrentDate?.let { it.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat())) }
                loadData()
            }
        }
        // A second dismiss button. It closes the dialog the same way as btn_cancel_custom set up
        // in generateCustomLayout.
        val btnCancel = requireView().findViewById<AppCompatButton>(R.id.cancel)
        btnCancel?.let {
            it.setOnClickListener {
                view -> dismiss()
            }
        }

        // The first fetch uses the calendar set in onCreate. The date label is filled right after,
        // and the request does not depend on that label.
        loadData()

        val tvCurrentDate = requireView().findViewById<TextView>(R.id.currentDate)
        tvCurrentDate?.let { it.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat())) }

    }

    /**
     * Each call sends its own request and cancels the earlier one. Only the latest request's
     * response clears and rebuilds the rows.
     */
    fun loadData(){
        val progress_bar = requireView().findViewById<ProgressBar>(R.id.progress)
        progress_bar?.let {
            it.visibility = View.VISIBLE
        }

        val apiServiceforLocation = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val callForLocation = apiServiceforLocation?.let {
            val request = RequestGetResidentTimeLine(requireContext(),
                    CommonUtils.convertClienttoServer(calendar))
            request.patientReferenceNo = theResident?.patientReferenceNo ?: null
            it.getResidentTimeLine(request)
        }
        // In Retrofit, cancelling an in-flight call still delivers onFailure for it. That callback
        // then fails the timeLineCall check below, so it cannot hide the progress bar or clear the
        // rows of the new request.
        timeLineCall?.cancel()
        timeLineCall = callForLocation
        callForLocation!!.enqueue(object : Callback<RespondGetResidentTimeLine> {
            override fun onResponse(call: Call<RespondGetResidentTimeLine>, response: Response<RespondGetResidentTimeLine>) {
                // Drops responses from replaced calls. It also drops them once the view is gone
                // (getView() is null), because requireView() would throw at that point.
                if (call != timeLineCall || view == null) return
                val progress_bar = requireView().findViewById<ProgressBar>(R.id.progress)
                progress_bar?.let { it.visibility = View.GONE }


                // A missing body or missing status counts as failure, the same as an explicit
                // false.
                val isSuccess = response.body()?.status?.success ?: false
                if (isSuccess) {
                    requireView().findViewById<TextView>(R.id.failed)?.let { it.visibility = View.GONE }
                    response.body()?.result?.let{ result ->
                        bindData(result.historyList ?: ArrayList())
                        val totalTimeTaken = requireView().findViewById<TextView>(R.id.totalTimeTaken)
                        // For example, 2 hours and 5 minutes are shown as "Total Time Taken : 2
                        // hrs 5 mins".
                        totalTimeTaken?.let { it.setText("Total Time Taken : ${result.totalTimeTakenHours} hrs ${result.totalTimeTakenMinutes} mins") }
                    }

                } else {
                    // On a server-reported failure, the failed label is shown and the previous
                    // day's total and rows are cleared. The progress bar was already hidden above.
                    val failed = requireView().findViewById<TextView>(R.id.failed)
                    failed?.let {
                        it.visibility = View.VISIBLE
                    }

                    val totalTimeTaken = requireView().findViewById<TextView>(R.id.totalTimeTaken)
                    totalTimeTaken?.let { it.setText("") }

                    val dynamicLayout = requireView().findViewById<LinearLayout>(R.id.dynamicLayout)
                    dynamicLayout?.let { it.removeAllViews() }
                }
            }

            override fun onFailure(call: Call<RespondGetResidentTimeLine>, t: Throwable) {
                // A network error or a cancelled call gets the same staleness guard as onResponse.
                // A live call then clears the screen the same way a server-reported failure does.
                if (call != timeLineCall || view == null) return
                val failed = requireView().findViewById<TextView>(R.id.failed)
                failed?.let {
                    it.visibility = View.VISIBLE
                }
                val progress_bar = requireView().findViewById<ProgressBar>(R.id.progress)
                progress_bar?.let {
                    it.visibility = View.GONE
                }
                val totalTimeTaken = requireView().findViewById<TextView>(R.id.totalTimeTaken)
                totalTimeTaken?.let { it.setText("") }

                val dynamicLayout = requireView().findViewById<LinearLayout>(R.id.dynamicLayout)
                dynamicLayout?.let { it.removeAllViews() }
            }
        })
    }

    /**
     * Rebuilds the row list from scratch. The empty label appears only for zero records, and the
     * total line only when at least one record exists.
     */
    fun bindData(records:ArrayList<RespondGetResidentTimeLine.Record>? ) {
        val dynamicLayout = requireView().findViewById<LinearLayout>(R.id.dynamicLayout)
        dynamicLayout?.let { it.removeAllViews() }

        val tvempty = requireView().findViewById<TextView>(R.id.empty)
        tvempty?.let { it.visibility = if (records!!.size > 0) View.GONE else View.VISIBLE }

        val tvTotalTimeTaken = requireView().findViewById<TextView>(R.id.totalTimeTaken)
        tvTotalTimeTaken?.let { it.visibility = if (records!!.size > 0) View.VISIBLE  else View.GONE}

        records?.forEach {
            it?.let {
                // Rows are inflated only while the fragment is resumed. A response that arrives at
                // any other time leaves the list cleared.
                if(isResumed) {
                    val v = layoutInflater.inflate(R.layout.dialog_resident_timeline_dynamic_item, null)
                    val dynamicLayout = requireView().findViewById<LinearLayout>(R.id.dynamicLayout)
                    dynamicLayout?.let { it.addView(v) }
                    bindItem(v, it)
                }
            }
        }
    }

    /**
     * Sets the row's time from the server value, then adds one detail view into the row's
     * dynamicHoursItemLayout. That detail view holds the name, description and updater, and a tap
     * on it opens the screen linked to the record.
     */
    fun bindItem(v: View, record: RespondGetResidentTimeLine.Record) {

        v.findViewById<TextView>(R.id.time).setText( CommonUtils.convertServertoClientTimeStr(record.dateTime))

        val dynamicHoursItemLayout = v.findViewById<LinearLayout>(R.id.dynamicHoursItemLayout)
        dynamicHoursItemLayout?.let { timeSlot->

            val dv = layoutInflater.inflate(R.layout.dialog_resident_timeline_dynamic_item_sub_detail, null)
            timeSlot.addView(dv)

            dv.findViewById<TextView>(R.id.timeLineName).setText( CommonUtils.convertString(record.name))
            dv.findViewById<TextView>(R.id.description).setText( CommonUtils.convertString(record.description))
            // The updatedBy value is turned into a display name through MobiApplication before it
            // is shown.
            dv.findViewById<TextView>(R.id.updatedBy).setText( CommonUtils.convertString("Updated By ${MobiApplication.getUserDisplayName(record.updatedBy)}"))

            dv?.let {
                it.setOnClickListener {
                    // The host activity must be a MobiFragmentActivity, or the cast throws when
                    // the row is tapped. The record's menuCode and carePlanID decide which screen
                    // opens.
                    LinkOpener.openScreen(
                            requireContext(),
                            activity as MobiFragmentActivity,
                            theResident,
                            record.menuCode,
                            record.carePlanID)                }
            }


        }




    }

}
