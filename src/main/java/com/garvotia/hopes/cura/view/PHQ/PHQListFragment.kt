/*
 * Lists a resident's PHQ assessment records and opens the save form for one of them. onCreate
 * reads the resident and alert id from the arguments, and onViewCreated wires the spinner, buttons
 * and list before setting the add button's state. loadData runs on start, on spinner choice and on
 * resume when the shared refresh flag is set. It posts lastHistoryCount and the resident's
 * reference number, sorts the returned records and binds them to the list. A row or the add button
 * opens PHQSaveFragment with that record and the whole history, and a positive alert id opens the
 * first record once after a load.
 */
package com.garvotia.hopes.cura.view.PHQ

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

import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.ResourceStringHelper
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.BaseRequest
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPHQ
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.Collections

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PHQListFragment : MobiFragment() {
    var theResident: PatientProfile? = null
    /**
     * Non-zero when built from an alert; loadData reads it and sets it back to 0 once it has
     * opened the save form.
     */
    var alertAssignToID: Int = 0

    /**
     * Only ever set to true, in handlePermission; nothing here resets it.
     */
    var hasPermission = false

    /**
     * Stays null until a successful load, then is replaced by each response; row positions and the
     * save form both use this same sorted list.
     */
    var history: ArrayList<RespondGetPHQ.Record>? = null
    var logedInUser: ResponseLoginUser? = null
    /**
     * Sent as request.LastHistoryCount; starts at 10 and is replaced through
     * CommonUtils.getLastHistoryCount when the spinner changes.
     */
    var lastHistoryCount: Int? = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was made without arguments, so it should be
        // built through newInstance; a null resident is allowed by the nullable cast.
        theResident = requireArguments().getSerializable(ARG_RESIDENT) as PatientProfile?
        alertAssignToID = requireArguments().getInt(ARG_PARAM2)
        logedInUser = SharedPreferenceUtils.getUserDetails(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_phq_list, container, false)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        handlePermission()
    }

    /**
     * Uses requireView, so it must run after the view exists; onViewCreated calls it after
     * initView. Either add or edit rights enable the add button.
     */
    fun handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_PHQASSESSMENT") || PermissionHelper.ResidentMenuCanEdit(
                "TABL_R_PHQASSESSMENT"
            )
        ) {
            hasPermission = true
        }
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(
            requireView().findViewById<Button?>(R.id.add),
            hasPermission, true
        )
    }

    override fun onStart() {
        super.onStart()
        loadData(false)
    }

    fun refreshFragment() {
        loadData(true)
    }

    /**
     * isRemoving skips the subtitle and the reload while the fragment is being taken off the
     * screen.
     */
    override fun onResume() {
        super.onResume()
        if (!isRemoving) {
            getAppActionBar()?.subtitle = "List Screen"
            // Compared with true because the flag is nullable; it is cleared only after the reload
            // has started.
            if (isRefreshRequired == true) {
                refreshFragment()
                isRefreshRequired = false
            }
        }
    }

    fun initView(v: View) {
        v.findViewById<Spinner>(R.id.missingpersonperiod)
            .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View,
                    position: Int, id: Long
                ) {
                    // Android usually reports the spinner's first selection as well, so this can
                    // fire a load on top of the one from onStart.
                    lastHistoryCount = CommonUtils.getLastHistoryCount(position);
                    refreshFragment()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            })

        val btnInfo = requireView().findViewById<ImageView?>(R.id.info)
        // The info button is optional in the layout, so it gets a listener only when it is found.
        if (btnInfo != null) btnInfo.setOnClickListener(View.OnClickListener {
            val alertDialog =
                AlertDialog.Builder(requireActivity()).create()
            alertDialog.setMessage(getString(R.string.info_dynamic_form_data_loading_3_month))
            alertDialog.setButton(
                DialogInterface.BUTTON_POSITIVE, "OK",
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        dialogInterface.dismiss()
                    }
                })

            alertDialog.show()
        })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)

        // use a linear layout manager
        val mLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(mLayoutManager)

        val dividerItemDecoration =
            DividerItemDecoration(requireContext(), mLayoutManager.orientation)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            dividerItemDecoration
        )
        // Click positions index history directly. This works because the adapter is given the same
        // list after it is sorted.
        ItemClickSupport.addTo(requireView().findViewById<RecyclerView>(R.id.recyclerView))
            .setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                override fun onItemClicked(
                    recyclerView: RecyclerView?,
                    position: Int,
                    v: View?
                ) {
                    // Rows exist only after a successful non-empty load has set history, so the
                    // non-null assertion holds when a row is tapped.
                    showNewEntry(history!![position])
                }
            })
        val btnAdd = requireView().findViewById<Button?>(R.id.add)
        // An empty Record is passed, so the save form opens blank as a new entry.
        if (btnAdd != null) btnAdd.setOnClickListener(View.OnClickListener { showNewEntry(RespondGetPHQ.Record()) })

        val btnClose = requireView().findViewById<Button?>(R.id.close)
        if (btnClose != null) btnClose.setOnClickListener(View.OnClickListener { if (activity != null) requireActivity().onBackPressed() })

        (v.findViewById<View>(R.id.btnDailyReportHistory) as Button).text =
            ResourceStringHelper.getDailyReportLabelUpdatedString(resources.getString(R.string.button_daily_reporty))
        // theResident!! throws here if the fragment was built without a resident.
        v.findViewById<View>(R.id.btnDailyReportHistory).setOnClickListener(View.OnClickListener {
            KtCommonUtils.showDailyReportHistory(
                requireActivity(),
                layoutInflater,
                "TABL_R_PHQASSESSMENT",
                0,
                theResident!!.patientReferenceNo
            )
        })
    }

    fun loadData(bForceLoad: Boolean) {

        // Both callbacks hide the indicator, so it is cleared on success and on failure alike.
        showProgressIndicator()
        val apiService =
            ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val request = BaseRequest(requireContext())
        request.LastHistoryCount = lastHistoryCount

        // With no resident the reference number is sent as null.
        request.PatientReferenceNo = theResident?.patientReferenceNo

        val call = apiService.GetPHQList(request)
        call!!.enqueue(object : Callback<RespondGetPHQ?> {
            override fun onResponse(
                call: Call<RespondGetPHQ?>,
                response: Response<RespondGetPHQ?>
            ) {
                hideProgressIndicator()
                // The call can finish after the view is gone, so the indicator is hidden first and
                // the rest is skipped.
                if (view == null) return
                val respond = response.body()
                val status = respond?.status

                // True only when there is a body, it has a status, and the status is a success.
                // Otherwise the list is left as it was and no message is shown.
                val status_code = status != null && status.success

                if (status_code) {
                    history = respond?.result?.PHQAssessmentDetail
                    // A null or empty result hides the list and shows the empty text instead.
                    if (history == null || history!!.size <= 0) {
                        requireView().findViewById<RecyclerView?>(R.id.recyclerView)?.visibility =
                            View.GONE
                        requireView().findViewById<TextView?>(R.id.empty)?.visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<RecyclerView?>(R.id.recyclerView)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView?>(R.id.empty)?.visibility =
                            View.GONE
                        // Sorted in place with the PHQList comparator before binding, so position
                        // 0 and the rows follow that order.
                        Collections.sort(
                            history,
                            SortHelperKotlin.PHQList()
                        )
                        requireView().findViewById<RecyclerView?>(R.id.recyclerView)?.adapter =
                            HistoryListAdapter(history)
                        // Opened from an alert: go straight to the latest entry
                        if (history!!.size > 0 && alertAssignToID > 0) {
                            // This runs once: alertAssignToID is cleared after the save form is
                            // opened, so later reloads do not open it again.
                            val form = PHQSaveFragment.newInstance(theResident, history!![0], history, alertAssignToID)
                            alertAssignToID = 0
                            // The alert form goes into content_frame, while showNewEntry uses
                            // content_list_fragment.
                            AppUtils.addFragmentPanel2(
                                requireActivity().supportFragmentManager,
                                R.id.content_frame,
                                form,
                                true,
                                PHQSaveFragment.TAG
                            )
                        }
                    }
                }
            }

            override fun onFailure(call: Call<RespondGetPHQ?>, t: Throwable) {
                hideProgressIndicator()
                // If the fragment is no longer attached, context is null and the toast is skipped;
                // the hide above still runs.
                Toast.makeText(context ?: return, R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun showEntry(pHQAssessmentRecord: RespondGetPHQ.Record) {
        PHQSaveFragment.newInstance(theResident, pHQAssessmentRecord, history, 0)
    }

    fun showNewEntry(pHQAssessmentRecord: RespondGetPHQ.Record) {
        // Passes alert id 0, so a form opened from the list or the add button is never treated as
        // an alert.
        AppUtils.addFragmentPanel2(
            requireActivity().supportFragmentManager,
            R.id.content_list_fragment,
            PHQSaveFragment.newInstance(theResident, pHQAssessmentRecord, history, 0),
            true,
            PHQSaveFragment.TAG
        )
    }

    /**
     * Same as refreshFragment: a load using the current lastHistoryCount.
     */
    fun onReload() {
        refreshFragment()
    }

    companion object {
        private const val ARG_RESIDENT: String = "THE_RESIDENT"
        private const val ARG_PARAM2: String = "AlertAssignToID"
        var TAG: String = "PHQListFragment"
        /**
         * Kept in the companion, so one flag is shared by all instances. onResume reloads when it
         * is true and then clears it.
         */
        var isRefreshRequired: Boolean? = false

        @JvmStatic
        fun newInstance(theResident: PatientProfile?, AlertAssignToID: Int): PHQListFragment {
            val args = Bundle()
            args.putSerializable(ARG_RESIDENT, theResident)
            args.putSerializable(ARG_PARAM2, AlertAssignToID)
            val f = PHQListFragment()
            f.setArguments(args)
            return f
        }
    }
}
