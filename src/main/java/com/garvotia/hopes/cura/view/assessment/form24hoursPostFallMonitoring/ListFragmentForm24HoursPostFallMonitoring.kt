/*
 * Shows one resident's 24-hour post-fall monitoring records as a list and opens an entry screen
 * for a chosen or new record. The resident comes from the fragment arguments, and the user list
 * comes from the application. Once the view is built, onStart either loads the users first or goes
 * straight to loadData. loadData sends a GetBumbagHistory request, stores the returned medication
 * and history lists, sorts the history and binds it to the RecyclerView. Row clicks and the add
 * button both go through showEntry, which passes the resident, the record and the stored
 * medication list to the entry fragment.
 */
package com.garvotia.hopes.cura.view.assessment.form24hoursPostFallMonitoring

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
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
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetBumBagList
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetBumBagList
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils

import java.util.Collections

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ListFragmentForm24HoursPostFallMonitoring : MobiFragment(){

    var theResident: PatientProfile? = null

    /**
     * Both lists are replaced only by a successful response. The row click handler indexes
     * HistoryList by adapter position, so HistoryList must stay the same sorted list that the
     * adapter was built from.
     */
    var MedicationList: java.util.ArrayList<RespondGetBumBagList.Medication>? = null
    var HistoryList: java.util.ArrayList<RespondGetBumBagList.Record>? = null

    /**
     * This starts as the application's cached list. When it is null or empty, onStart and
     * refreshFragment call loadUsers before any data load.
     */
    var userModelList: java.util.ArrayList<UserModel>? = null
    var logedInUser: ResponseLoginUser? = null
    var hasPermission: Boolean = false

    companion object {
        /**
         * This flag lives in the companion object, so every instance shares it. It is nullable and
         * tested with == true, so null counts as no refresh.
         */
        var isRefreshRequired:Boolean? = false
        var TAG: String = "ListFragmentForm24HoursPostFallMonitoring"

        @JvmStatic
        fun newInstance(theResident: PatientProfile?): ListFragmentForm24HoursPostFallMonitoring {
            val bundle = Bundle()
            // The resident is stored as a Serializable under THE_RESIDENT, and onCreate reads it
            // back from the same key. A fragment created without newInstance has no arguments, so
            // the !! in onCreate would throw.
            bundle.putSerializable("THE_RESIDENT", theResident)

            val fragment = ListFragmentForm24HoursPostFallMonitoring()
            fragment.arguments = bundle
            return fragment
        }
    }
    

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        theResident =
            arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?

        userModelList = MobiApplication.userModelList
        logedInUser = SharedPreferenceUtils.getUserDetails(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_24hours_post_fall_monitoring_list, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        initView(v)


        handlePermission()

    }

    fun handlePermission() {
        // Permission is granted when either add or edit is allowed for this menu key. The flag is
        // only ever set to true here, never back to false.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_24_Hours_Post_Falls_Monitoring") || PermissionHelper.ResidentMenuCanEdit("TABL_R_24_Hours_Post_Falls_Monitoring")) {
            hasPermission = true
        }

        // The add button's enabled state follows hasPermission. requireView succeeds because this
        // runs from onViewCreated, after the view exists.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.add), hasPermission, true)
    }

    override fun onStart() {
        super.onStart()

        // Both branches end in loadData. With a cached user list it runs at once; otherwise it
        // runs from the loadUsers callback.
        if (userModelList != null && userModelList!!.size != 0) {
            loadData(false)
        } else {
            loadUsers()
        }
    }

    fun refreshFragment() {
        if (userModelList != null && userModelList!!.size != 0) {
            loadData(true)
        } else {
            loadUsers()
        }
    }

    override fun onResume() {
        super.onResume()
        // This skips the subtitle and refresh while the fragment is being removed. A pending
        // refresh is cleared only after loadData has been started.
        if (!isRemoving) {
            val mActionBar = appActionBar
            if (mActionBar != null) {
                mActionBar.subtitle = "List Screen"
            }
            if (isRefreshRequired == true) {
                loadData(true)
                isRefreshRequired = false
            }
        }
    }

    fun loadData(bForceLoad: Boolean) {
        showProgressIndicator()
        val RESTClient = ApiClient.getClient(requireContext())!!.create(ApiInterface::class.java)
        var ADLTreatBedCall: Call<RespondGetBumBagList>? = null
        if (RESTClient != null) {
            // The request carries the context and the resident's patientReferenceNo. If
            // theResident is null, the reference sent is null.
            ADLTreatBedCall = RESTClient.GetBumbagHistory(
                RequestGetBumBagList(requireContext(), theResident?.patientReferenceNo)
            )
        }
        ADLTreatBedCall!!.enqueue(object : Callback<RespondGetBumBagList?> {
            override fun onResponse(
                call: Call<RespondGetBumBagList?>,
                response: Response<RespondGetBumBagList?>
            ) {
                hideProgressIndicator()
                // The response can arrive after the view is destroyed. The progress indicator is
                // hidden first and the UI updates are then skipped.
                if (view == null) return
                // Only a body whose status is non-null and marked success changes anything. Any
                // other response leaves both lists and the views as they were.
                if (response.body() != null && response.body()!!.status != null && response.body()!!.status!!.success) {
                    MedicationList = response.body()?.result?.medicationList
                    HistoryList = response.body()?.result?.historyList
                    // For example, three returned records make the list visible, hide the empty
                    // label, sort the records and bind them. A null or empty history shows the
                    // empty label instead.
                    if (HistoryList != null && HistoryList!!.size > 0) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.empty)?.visibility = View.GONE

                        // The records are sorted in place before the adapter is built. Because of
                        // this, click positions map onto the sorted HistoryList.
                        Collections.sort(HistoryList, SortHelperKotlin.BumBagHistory())

                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = ListAdapter(HistoryList, MedicationList)
                    }else{
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.empty)?.visibility = View.VISIBLE
                    }
                }
            }

            override fun onFailure(call: Call<RespondGetBumBagList?>, t: Throwable) {
                hideProgressIndicator()
                // The toast appears only while a context is still attached. The lists and views
                // keep their previous contents.
                context?.let { Toast.makeText(it, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show() }
            }
        })
    }

    fun loadUsers() {
        // The callback does nothing once the fragment is detached. Otherwise it caches the users
        // on this fragment and then loads the records.
        MobiApplication.loadUsers(false) { userModelList ->
            if (!isAdded) {
                return@loadUsers
            }
            this@ListFragmentForm24HoursPostFallMonitoring.userModelList = userModelList
            loadData(true)
        }
    }

    fun initView(v: View) {

        // The info icon opens a plain dialog with the informational text and an OK button that
        // dismisses it.
        requireView().findViewById<ImageView>(R.id.info)?.setOnClickListener { v ->
            val dialog = AlertDialog.Builder(activity!!).create()
            dialog.setMessage(
                getString(R.string.info_dynamic_form_data_loading_3_month)
            )
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK") { dialog, which ->
                dialog.dismiss()
            }
            dialog.show()
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(layoutManager)
        val dividerItemDecoration =
            DividerItemDecoration(requireContext(), layoutManager.orientation)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)

        // Tapping a row opens the record at that position in HistoryList.
        ItemClickSupport.addTo(requireView().findViewById<RecyclerView>(R.id.recyclerView))
            .setOnItemClickListener(ItemClickSupport.OnItemClickListener { recyclerView, position, v -> showEntry(HistoryList!![position]) })

        // The add button opens the entry screen with a new, empty Record.
        requireView().findViewById<Button>(R.id.add)?.setOnClickListener { v ->
            showEntry(RespondGetBumBagList.Record())
        }
    }

    fun showEntry(record: RespondGetBumBagList.Record) {
        // The entry fragment is added into content_list_fragment with its own TAG. MedicationList
        // is passed as currently stored, so it is null if no successful load has happened yet.
        AppUtils.addFragmentPanel2(
            activity!!.supportFragmentManager,
            R.id.content_list_fragment,
            EntryFragment24HoursPostFallMonitoring.newInstance(theResident, record, MedicationList),
            true,
            EntryFragment24HoursPostFallMonitoring.TAG
        )
    }


}
