/*
 * A fragment showing a schedule-for-review entry form for one resident, optionally pre-filled from
 * an existing history record. newInstance puts the resident and, optionally, the history into the
 * arguments bundle, and onCreate reads them back under the same keys. onCreateView inflates the
 * layout, wires the buttons through initView and fills the fields when history is present. Saving
 * gathers the date and comment fields into a RequestSaveScheduleForReviewForm and logs it as JSON.
 */
package com.garvotia.hopes.cura.view.scheduleForReview

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetScheduleForReviewFormHistoryList.GetScheduleForReviewFormResult
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSaveScheduleForReviewForm
import com.garvotia.hopes.cura.utils.CommonUtils

class ScheduleForReviewEntryFragment : Fragment() {
    /**
     * Assigned in initView; reading it before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var et_date_of_assessment: EditText

    var inflater: LayoutInflater? = null
    lateinit var btn_close: Button
    lateinit var bnt_save: Button
    /**
     * Both this and history are filled in onCreate from the arguments; a null history means the
     * form starts blank.
     */
    var theResident: PatientProfile? = null
    var history: GetScheduleForReviewFormResult? = null


    companion object {
        var TAG: String = "ScheduleForReviewEntryFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws if the fragment was built without a bundle, and the keys must match
        // the ones used in newInstance.
        theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
        history = arguments!!.getSerializable("EXTRA_ARGUMENT1") as GetScheduleForReviewFormResult?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.inflater = inflater
        val view: View = inflater.inflate(R.layout.fragment_schedule_for_review_entry, container, false)
        // The buttons must be found before initView, because initView attaches listeners to these
        // lateinit fields.
        btn_close= view.findViewById(R.id.btn_close)
        bnt_save= view.findViewById(R.id.bnt_save)
        initView(view)
        handlePermission();
        if (history != null) bindHistoryDetails(view)
        return view
    }

    private fun handlePermission() {

    }

    /**
     * Each !! throws NullPointerException if that history field is null, so every field must be
     * present for the bind to finish.
     */
    private fun bindHistoryDetails(v: View) {
        // reviewMonth is used as a spinner position, so a value of 2 selects the third entry.
        v.findViewById<Spinner>(R.id.sp_review_mnt).setSelection(history!!.reviewMonth!!)

        v.findViewById<EditText>(R.id.et_physiotherapy_comment)
            .setText(CommonFunctions.convertToString(history!!.physiotherapyComment!!))

        v.findViewById<EditText>(R.id.et_occupational_therapy_comment)
            .setText((CommonFunctions.convertToString(history!!.occupationalTherapyComment!!)))

        v.findViewById<EditText>(R.id.et_doctor_comment)
            .setText((CommonFunctions.convertToString(history!!.doctorComment!!)))

        v.findViewById<EditText>(R.id.et_other_comment)
            .setText((CommonFunctions.convertToString(history!!.otherComments!!)))

        v.findViewById<EditText>(R.id.et_other_comment)
            .setText((CommonFunctions.convertToString(history!!.otherComments!!)))

        // outcome is also a position index into sp_outcome's entries.
        v.findViewById<Spinner>(R.id.sp_outcome).setSelection(history!!.outcome!!)
    }

    private fun initView(v: View) {
        et_date_of_assessment = v.findViewById(R.id.et_date_of_assessment)
        btn_close.setOnClickListener(View.OnClickListener {
        })
        bnt_save.setOnClickListener(View.OnClickListener { saveFormDetails() })

    }

    /**
     * requireContext and requireView throw if the fragment is detached or has no view, and
     * theResident!! throws when no resident was passed.
     */
    private fun saveFormDetails() {
        var requestJSON: RequestSaveScheduleForReviewForm =
            RequestSaveScheduleForReviewForm(requireContext(), theResident!!.patientReferenceNo)
        // The entered date text goes through CommonUtils to be converted from client format to
        // server format.
        requestJSON.reviewDate = CommonUtils.convertClienttoServer(et_date_of_assessment.text.toString())

        requestJSON.physiotherapyComment = CommonFunctions.convertToString(
            requireView().findViewById<EditText>(R.id.et_physiotherapy_comment).text.toString()
        )
        requestJSON.occupationalTherapyComment = CommonFunctions.convertToString(
            requireView().findViewById<EditText>(R.id.et_occupational_therapy_comment)
                .text.toString()
        )
        requestJSON.doctorComment = CommonFunctions.convertToString(
            requireView().findViewById<EditText>(R.id.et_doctor_comment).text.toString()
        )
        requestJSON.otherComments = CommonFunctions.convertToString(
            requireView().findViewById<EditText>(R.id.et_other_comment).text.toString()
        )
        // The request is serialised with Gson and logged under the tag requestJSON, which is the
        // method's last step.
        Log.d("requestJSON", Gson().toJson(requestJSON))

    }

    /**
     * Only the resident key is set, so history stays null and the form opens empty.
     */
    fun newInstance(theResident: PatientProfile?): ScheduleForReviewEntryFragment {
        val args: Bundle = Bundle()
        args.putSerializable("THE_RESIDENT", theResident)
        val fragment: ScheduleForReviewEntryFragment = ScheduleForReviewEntryFragment()
        fragment.setArguments(args)
        return fragment
    }

    /**
     * Both keys are set, so onCreateView pre-fills the form from history.
     */
    fun newInstance(
        theResident: PatientProfile?,
        history: GetScheduleForReviewFormResult
    ): ScheduleForReviewEntryFragment {
        val args: Bundle = Bundle()
        args.putSerializable("THE_RESIDENT", theResident)
        args.putSerializable("EXTRA_ARGUMENT1", history)
        val fragment: ScheduleForReviewEntryFragment = ScheduleForReviewEntryFragment()
        fragment.setArguments(args)
        return fragment
    }
}
