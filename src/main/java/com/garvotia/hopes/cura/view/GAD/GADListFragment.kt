/*
 * Shows a resident's GAD assessment history as a list and opens GADSaveFragment to view, edit or
 * add entries. The arguments carry the resident and an alert assignment ID. onViewCreated wires
 * the views and the permission state. onStart, onResume, the period spinner and onReload all lead
 * into loadData, which posts the resident's reference number and history count to GetGADList and
 * sorts the returned records into history for HistoryListAdapter. history is shared with the click
 * handlers and handed to every GADSaveFragment opened from here.
 */
package com.garvotia.hopes.cura.view.GAD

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
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetGAD
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.io.Serializable
import java.util.ArrayList
import java.util.Collections

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GADListFragment : MobiFragment() {
    companion object {
        var TAG = "GADListFragment"
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, AlertAssignToID: Int): GADListFragment {
            val mArgs = Bundle()
            mArgs.putSerializable("THE_RESIDENT", theResident as Serializable?)
            mArgs.putSerializable("AlertAssignToID", AlertAssignToID)
            val mFragment = GADListFragment()
            mFragment.arguments = mArgs
            return mFragment
        }
        /**
         * Shared by every instance through the companion. Setting it to true makes the next
         * onResume of a list that is not being removed reload once and then clear the flag.
         */
        var isRefreshRequired: Boolean? = false
    }
    var theResident: PatientProfile? = null
    /**
     * Holds the records from the last successful GetGADList call, sorted in place. Row positions
     * index directly into it. It is null until a load succeeds.
     */
    var history: ArrayList<RespondGetGAD.Record>? = null
    /**
     * This is the number of past records requested from the server. It starts at 10 and is
     * replaced from the period spinner's position.
     */
    var lastHistoryCount: Int? = 10
    /**
     * It is nonzero only until it has been used once to open an entry automatically after a load.
     */
    var alertAssignToID: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        theResident = requireArguments().getSerializable("THE_RESIDENT") as PatientProfile?
        alertAssignToID  = requireArguments().getInt("AlertAssignToID")
        logedInUser = SharedPreferenceUtils.getUserDetails(activity)
    }

    var logedInUser: ResponseLoginUser? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_gad_list, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        initView(v)
        handlePermission()
    }

    var hasPermission: Boolean = false
    fun handlePermission() {
        // The add button is enabled if the user may either add or edit GAD assessment records.
        // Nothing here sets hasPermission back to false.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_GADASSESSMENT") || PermissionHelper.ResidentMenuCanEdit("TABL_R_GADASSESSMENT")){
            hasPermission = true
        }
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.add), hasPermission, true)
    }

    override fun onStart() {
        super.onStart()
        // Every start, including a return from the background, reloads the list with the current
        // history count.
        loadData(false)
    }

    fun refreshFragment() {
        loadData(true)
    }

    override fun onResume() {
        super.onResume()
        // The isRemoving check keeps a fragment that is being removed from starting a reload.
        if (!isRemoving && isRefreshRequired == true) {
            loadData(true)
            isRefreshRequired = false
        }
    }
    fun initView(v: View) {

        v.findViewById<Spinner>(R.id.missingpersonperiod).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                }
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // CommonUtils turns the spinner position into a record count, and the list is
                    // then fetched again with that count.
                    lastHistoryCount = CommonUtils.getLastHistoryCount(position)
                    refreshFragment()
                }
            }
        requireView().findViewById<ImageView>(R.id.info)?.setOnClickListener {
            val alertDialog: AlertDialog = AlertDialog.Builder(requireActivity()).create()
            alertDialog.setMessage(getString(R.string.info_dynamic_form_data_loading_3_month))
            alertDialog.setButton(
                DialogInterface.BUTTON_POSITIVE,
                "OK"
            ) { dialog, which -> dialog.dismiss() }
            alertDialog.show()
        }


        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
        val dividerItemDecoration = DividerItemDecoration(requireContext(), mLayoutManager.orientation)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)

        // A tap opens the tapped record. The position matches history because the adapter is built
        // from that same sorted list.
        ItemClickSupport.addTo(requireView().findViewById<RecyclerView>(R.id.recyclerView)).setOnItemClickListener { recyclerView, position, itemView ->
            showNewEntry(history!![position])
        }
        requireView().findViewById<Button>(R.id.add)?.run{
            // A blank Record opens the save screen for a new assessment.
            setOnClickListener { showNewEntry(RespondGetGAD.Record()) }
        }
        requireView().findViewById<Button>(R.id.close)?.run{
            setOnClickListener { activity?.onBackPressed() }
        }

        (v.findViewById<View>(R.id.btnDailyReportHistory) as Button).setText(
            ResourceStringHelper.getDailyReportLabelUpdatedString(
                resources.getString(R.string.button_daily_reporty)
            )
        )
        // theResident must be set here, because the !! throws if the fragment was created without
        // one.
        v.findViewById<View>(R.id.btnDailyReportHistory).setOnClickListener {
            KtCommonUtils.showDailyReportHistory(
                requireActivity(), layoutInflater, "TABL_R_GADASSESSMENT", 0,
                theResident!!.patientReferenceNo
            )
        }
    }


    fun loadData(bForceLoad: Boolean) {
        showProgressIndicator()
        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        // BaseRequest is built from the context. Only the history count and the patient's
        // reference number are set here.
        val request = BaseRequest(requireContext()).apply {
            LastHistoryCount = this@GADListFragment.lastHistoryCount
            PatientReferenceNo = theResident?.patientReferenceNo
        }
        val call = apiService.GetGADList(request)
        call!!.enqueue(object : Callback<RespondGetGAD?> {
            override fun onResponse(call: Call<RespondGetGAD?>, response: Response<RespondGetGAD?>) {
                // The callback can arrive after the fragment is detached or its view is destroyed.
                // In that case it returns before touching any UI, and the progress indicator is
                // left as it is.
                if (!isAdded || view == null) return
                hideProgressIndicator()
                // A response without a successful status only hides the progress indicator and
                // leaves the list and history unchanged.
                if (response.body()?.status?.success == true) {
                    history = response.body()?.result?.gadAssessmentDetail
                    if (history != null && this@GADListFragment.history!!.size > 0) {
                        view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
                        view?.findViewById<TextView>(R.id.empty)?.visibility = View.GONE

                        // The sort happens before the adapter is created, so adapter positions
                        // agree with history indices. SortHelperKotlin.GADList decides the order.
                        Collections.sort(history, SortHelperKotlin.GADList())

                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = HistoryListAdapter(history)

                        // With an alert ID such as 7, history[0] opens with that ID. The field and
                        // the stored argument are both reset to 0, so a later reload or a
                        // recreated fragment does not open it again.
                        if(history!!.size >0 && alertAssignToID>0){
                            var lstFragment = GADSaveFragment.newInstance(theResident, history!![0], history, alertAssignToID)
                            alertAssignToID = 0
                            requireArguments().putSerializable("AlertAssignToID", 0)
                            AppUtils.addFragmentPanel2(requireActivity().supportFragmentManager, R.id.content_frame, lstFragment,true, GADSaveFragment.TAG)
                            return
                        }

                    } else {
                        // A null or empty result replaces history and shows the empty message. Any
                        // earlier adapter stays attached to the hidden list.
                        view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                        view?.findViewById<TextView>(R.id.empty)?.visibility = View.VISIBLE
                    }



                }
            }

            override fun onFailure(call: Call<RespondGetGAD?>, t: Throwable) {
                if (!isAdded || view == null) return
                hideProgressIndicator()
                // A network or conversion failure only hides the progress indicator and shows a
                // short toast, leaving the list as it was.
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun showEntry(item: RespondGetGAD.Record) {
        GADSaveFragment.newInstance(theResident, item, history, 0)
    }

    fun showNewEntry(item: RespondGetGAD.Record) {
        // Every entry opened this way gets alert ID 0 and the full current history.
        val lstFragment = GADSaveFragment.newInstance(theResident, item, history, 0)
        AppUtils.addFragmentPanel2(requireActivity().supportFragmentManager, R.id.content_frame, lstFragment,true, GADSaveFragment.TAG)
    }

    fun onReload() {
        refreshFragment()
    }
}
