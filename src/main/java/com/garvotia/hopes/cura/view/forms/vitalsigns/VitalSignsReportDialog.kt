/*
 * Shows a full-screen bottom sheet that lists a patient's vital-sign records fetched from the
 * server, one inflated row per record. onViewCreated reads the patient reference from the
 * arguments, starts the first load, and then wires the listeners. Each load clears the list, shows
 * the progress bar and enqueues a Retrofit call. The period spinner triggers a new load with a new
 * history count. currentCall holds the latest call, so a reply from an older request is ignored.
 * Tapping a reading label closes the sheet and opens a line graph for that reading, but only when
 * a resident is selected.
 */
package com.garvotia.hopes.cura.view.forms.vitalsigns

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetVitalSignsReport
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetVitalSignsReport
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VitalSignsReportDialog : FullScreenBottomSheetDialog() {

    /**
     * Filled from the arguments by restoreValue. It is sent with every report request and handed
     * to the graph fragment.
     */
    var patientReferenceNo: String? = null
    /**
     * Starts at 10, so the first load, which runs before any spinner change, asks for that many
     * records. Later it holds CommonUtils.getLastHistoryCount for the chosen spinner position.
     */
    var lastHistoryCount: Int? = 10

    /**
     * The most recently enqueued call. The callbacks compare their call to it by identity, so only
     * the newest request may touch the views.
     */
    private var currentCall: Call<RespondGetVitalSignsReport>? = null

    companion object {
        /**
         * Used as the fragment tag when show(manager) adds the dialog.
         */
        var TAG: String? = "VitalSignsReportDialog"

        @JvmStatic
        fun newInstance(patientReferenceNo: String?): VitalSignsReportDialog {
            val f = VitalSignsReportDialog()
            val args = Bundle()
            args.putString("patientReferenceNo", patientReferenceNo)
            f.arguments = args
            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_vital_signs_report, container, false)
    }

    /**
     * The order matters. restoreValue runs first so the request carries the patient reference, and
     * loadData runs before init so the first fetch uses the default count of 10.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        loadData()
        init()
    }

    fun show(manager: FragmentManager){
        super.show(manager, TAG)
    }

    /**
     * savedInstanceState is not read here; only the fragment arguments are. With no arguments,
     * patientReferenceNo keeps its current value.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.let { data ->
            patientReferenceNo = data.getString("patientReferenceNo")
        }
    }

    fun init() {
        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener {
            dismiss()
        }

        requireView().findViewById<ExtendedFloatingActionButton>(R.id.back)?.setOnClickListener {
            dismiss()
        }

        // Position 0 is selected before the listener below is attached, so this selection is not
        // passed to it.
        requireView().findViewById<Spinner>(R.id.period).setSelection(0, false)
        requireView().findViewById<Spinner>(R.id.period)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // When the mapped count is 0, no reload happens and the rows already shown stay in
                // place.
                lastHistoryCount = CommonUtils.getLastHistoryCount(p2)
                if (lastHistoryCount != 0) {
                    loadData()
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }

        requireView().findViewById<TextView>(R.id.temperature).setOnClickListener {
            // Each label sends a reading name to OnGraphRequest, which passes it on to the graph
            // fragment. The position argument is not used there.
            OnGraphRequest("Temperature", 0)
        }

        requireView().findViewById<TextView>(R.id.pulseRate).setOnClickListener {
            OnGraphRequest("HeartRate", 0)
        }

        requireView().findViewById<TextView>(R.id.respirationRate).setOnClickListener {
            OnGraphRequest("Respiration", 0)
        }

        requireView().findViewById<TextView>(R.id.spO2).setOnClickListener {
            OnGraphRequest("OxygenSaturation", 0)
        }

        requireView().findViewById<TextView>(R.id.bloodSugar).setOnClickListener {
            OnGraphRequest("BloodSugar", 0)
        }

        requireView().findViewById<TextView>(R.id.systolic).setOnClickListener {
            OnGraphRequest("SystolicBP", 0)
        }

        requireView().findViewById<TextView>(R.id.conscious).setOnClickListener {
            OnGraphRequest("LevelOfConsciousness", 0)
        }

        requireView().findViewById<TextView>(R.id.urineOutput).setOnClickListener {
            OnGraphRequest("UrineOutput", 0)
        }

        requireView().findViewById<TextView>(R.id.height).setOnClickListener {
            OnGraphRequest("Height", 0)
        }

        requireView().findViewById<TextView>(R.id.weight).setOnClickListener {
            OnGraphRequest("Weight", 0)
        }

        requireView().findViewById<TextView>(R.id.bmi).setOnClickListener {
            OnGraphRequest("BMI", 0)
        }
    }

    fun loadData() {
        // Old rows are removed first so that a reload replaces the list instead of appending to
        // it. The empty message is also hidden until the new result is known.
        requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.removeAllViews()
        requireView().findViewById<TextView>(R.id.empty)?.visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE

        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        var call: Call<RespondGetVitalSignsReport>? = null
        apiService?.let {
            // The request carries the patient reference and the current lastHistoryCount, so a
            // spinner change is reflected here.
            val request = RequestGetVitalSignsReport(requireContext(), patientReferenceNo)
            request.lastHistoryCount = lastHistoryCount
            call = apiService.GetVitalSignsReport(request)
        }

        // currentCall is set before enqueue so that the callbacks of this call match it and
        // callbacks of any earlier call do not.
        currentCall = call
        call!!.enqueue(object : Callback<RespondGetVitalSignsReport> {
            override fun onResponse(call: Call<RespondGetVitalSignsReport>, response: Response<RespondGetVitalSignsReport>) {
                // Replies to superseded calls are dropped. So are replies that arrive after the
                // view is gone, because requireView would throw in that case.
                if (call !== currentCall || view == null) return
                requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                // The empty message appears only when the status is success, the result is present
                // and reportList is null or empty. A failed status or a null result only hides the
                // progress bar.
                if (response.body()?.status?.success == true) {
                    if (response.body()?.result != null) {
                        if (response.body()?.result?.reportList != null && response.body()?.result?.reportList!!.size > 0) {
                            bindData(response.body()?.result?.reportList)
                        } else {
                            requireView().findViewById<TextView>(R.id.empty)?.visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun onFailure(call: Call<RespondGetVitalSignsReport>, t: Throwable) {
                // The same guard as in onResponse. A failure on an older call or after the view is
                // destroyed shows no toast.
                if (call !== currentCall || view == null) return
                requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Rows are inflated with no parent and appended in list order. A null list adds nothing.
     */
    fun bindData(list: ArrayList<RespondGetVitalSignsReport.Record>?) {
        list?.forEach { it ->
            val item = layoutInflater.inflate(R.layout.item_vital_signs_report, null)
            requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.addView(item)

            bindItem(item, it)
        }
    }

    /**
     * A missing reading is shown as an empty field; conscious, painScore and
     * updatedBy are passed as they are.
     */
    fun bindItem(v: View, it: RespondGetVitalSignsReport.Record) {
        // The server timestamp is converted to the client's 24-hour date-time text.
        v.findViewById<TextView>(R.id.date)?.text = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(it.dateOfAssessment)
        v.findViewById<TextView>(R.id.temperature)?.text = it.temperature?.let { r -> CommonUtils.convertString(r) } ?: ""
        v.findViewById<TextView>(R.id.pulseRate)?.text = it.pulseRate?.let { r -> CommonUtils.convertString(r) } ?: ""
        v.findViewById<TextView>(R.id.respirationRate)?.text = it.respirationRate?.let { r -> CommonUtils.convertString(r) } ?: ""
        v.findViewById<TextView>(R.id.spO2)?.text = it.spO2?.let { r -> CommonUtils.convertString(r) } ?: ""
        // Systolic and diastolic are joined with " / ", each becoming empty when null. When both
        // are missing, the field reads " / ".
        v.findViewById<TextView>(R.id.bloodPressure)?.text = "${it.systolicBP?.let { r -> CommonUtils.convertString(r) } ?: ""} / ${it.diastolicBP?.let { r -> CommonUtils.convertString(r) } ?: ""}"
        v.findViewById<TextView>(R.id.bloodSugar)?.text = it.bloodSugar?.let { r -> CommonUtils.convertString(r) } ?: ""
        v.findViewById<TextView>(R.id.conscious)?.text = CommonUtils.convertString(it.conscious)
        v.findViewById<TextView>(R.id.urineOutput)?.text = it.urineOutput?.let { r -> CommonUtils.convertString(r) } ?: ""
        v.findViewById<TextView>(R.id.height)?.text = it.height?.let { r -> CommonUtils.convertString(r) } ?: ""
        v.findViewById<TextView>(R.id.weight)?.text = it.weight?.let { r -> CommonUtils.convertString(r) } ?: ""
        v.findViewById<TextView>(R.id.muac)?.text = it.MUAC?.let { r -> CommonUtils.convertString(r) } ?: ""
        v.findViewById<TextView>(R.id.bmi)?.text = it.BMI?.let { r -> CommonUtils.convertString(r) } ?: ""
        v.findViewById<TextView>(R.id.oxygen)?.text = it.oxygen?.let { r -> CommonUtils.convertString(r) } ?: ""
        v.findViewById<TextView>(R.id.painScore)?.text = CommonUtils.convertString(it.painScore)
        v.findViewById<TextView>(R.id.updateBy)?.text = CommonUtils.convertString(it.updatedBy)
    }

    fun OnGraphRequest(readingName: String, position: Int) {
        // With no selected resident the tap does nothing, and the dialog stays open.
        if(MobiFragmentActivity.selectedResident == null) return

        // The sheet is dismissed before the graph fragment is added to the activity's
        // content_frame. The fragment is built from patientReferenceNo and the reading name.
        dismiss()
        val fragment = VitalSignsLineGraphFragment(patientReferenceNo, readingName)
        AppUtils.addFragmentPanel(activity!!.supportFragmentManager, R.id.content_frame, fragment, true, "VitalSignsLineGraphFragment")
    }

    /**
     * Returns the parent fragment only when it is a MobiFragment. Otherwise, or when there is no
     * parent, it returns null.
     */
    fun getParent(): MobiFragment? {
        return parentFragment as? MobiFragment
    }
}
