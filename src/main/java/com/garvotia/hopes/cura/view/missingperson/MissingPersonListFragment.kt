/*
 * Shows a resident's missing-person history as a sorted list loaded from the server through
 * Retrofit, and opens MissingPersonSaveFragment to view or add a record. The resident arrives in
 * the fragment arguments set by newInstance. loadData runs from onStart, from onResume when the
 * shared refresh flag is set, and from each spinner selection, always with the current
 * history-count filter. Each call bumps a generation counter so only the newest response updates
 * the list. The add button's enabled state follows the add-or-edit permission, which is checked
 * once the view exists.
 */
package com.garvotia.hopes.cura.view.missingperson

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
import com.garvotia.hopes.cura.apiServicesRetrofit.request.BaseRequest
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMissingPersonHistory
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.Collections

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MissingPersonListFragment : MobiFragment(){
    var logedInUser: ResponseLoginUser?=null
    var theResident: PatientProfile? = null
    var hasPermission: Boolean = false
    /**
     * Starts at 10, is replaced by CommonUtils.getLastHistoryCount for the chosen spinner
     * position, and is copied into every history request.
     */
    var LastHistoryCount: Int? = 10
    /**
     * Holds the list last received on success, sorted in place; row clicks index into it by
     * adapter position, so it must stay the same list the adapter shows.
     */
    var History: ArrayList<RespondGetMissingPersonHistory.Record>? = null
    /**
     * Each loadData call increments this and captures the result; a response whose captured value
     * no longer matches is dropped, so a slower older request cannot overwrite the list for a
     * newer filter.
     */
    private var loadGeneration = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was built without arguments; newInstance always
        // sets them, though the stored resident may be null.
        theResident = this.requireArguments().getSerializable(THE_RESIDENT) as PatientProfile?
        logedInUser = SharedPreferenceUtils.getUserDetails(activity)


    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_missing_person_list, container, false)


        return view
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        initView(v)
        // handlePermission calls requireView, so it can only run once the view exists, which is
        // why it sits here and not in onCreate.
        handlePermission()

    }

    fun handlePermission() {
        // hasPermission is only ever set to true, never reset; either the add or the edit right
        // enables the button, although the click handler below rechecks only the add right.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_MISSING_PERSON") || PermissionHelper.ResidentMenuCanEdit("TABL_R_MISSING_PERSON"))
        {
            hasPermission = true
        }
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.add), hasPermission, true)

    }

    override fun onStart() {
        super.onStart()
        // Reloads each time the fragment starts; a spinner selection may trigger another load
        // right after, and the generation check discards whichever result is superseded.
        loadData(false)
    }

    fun refreshFragment() {
        loadData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isRemoving) {
            val actionBar = appActionBar
            if (actionBar != null) {
                actionBar.subtitle = "List Screen"
            }

            // The flag lives in the companion object and is shared by all instances; comparing
            // with true copes with its nullable type, and clearing it stops the next resume from
            // reloading again.
            if (isRefreshRequired == true) {
                loadData(true)
                isRefreshRequired = false
            }
        }
    }

    fun initView(v: View) {
        v.findViewById<Spinner>(R.id.missingpersonperiod).onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // The selected position goes through CommonUtils.getLastHistoryCount to get the
                // new count, and refreshFragment then reloads with it.
                LastHistoryCount = CommonUtils.getLastHistoryCount(i)
                refreshFragment()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

        // requireView works here because initView is called from onViewCreated, after the
        // fragment's view has been set.
        val ibInfo=requireView().findViewById<ImageView>(R.id.info)
        if (ibInfo!=null){
            ibInfo.setOnClickListener{
                val alertDialog = AlertDialog.Builder(requireActivity()).create()
                alertDialog.setMessage(getString(R.string.info_dynamic_form_data_loading_3_month))
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK"
                ) { dialog, which -> dialog.dismiss() }
                alertDialog.show()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        val itemDecoration = DividerItemDecoration(requireContext(), layoutManager.orientation)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(itemDecoration)

        // The tapped position indexes History directly; this lines up because the adapter is given
        // that same sorted list.
        ItemClickSupport.addTo(requireView().findViewById<RecyclerView>(R.id.recyclerView))
                .setOnItemClickListener { recyclerView, position, v ->
                    showNewEntry(History!![position])
                }


        val btnAdd = requireView().findViewById<Button>(R.id.add)
        btnAdd?.setOnClickListener {
            // Only the add right is checked here, so a user with only the edit right sees an
            // enabled button but gets the permission-denied alert.
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_MISSING_PERSON")) {
                CommonUIFunctions.showAlertAddPermissionDenied(context)
            } else
                showNewEntry(record = RespondGetMissingPersonHistory.Record())
        }
        requireView().findViewById<Button>(R.id.close)?.setOnClickListener { activity?.onBackPressed() }
    }

    fun loadData(bForceLoad: Boolean) {
        // Both callbacks hide the indicator before any early return, so a dropped or failed
        // response never leaves it showing.
        showProgressIndicator()
        val generation = ++loadGeneration

        val apiService = ApiClient.getClient(requireContext()!!).create(ApiInterface::class.java)
        val request = BaseRequest(requireContext()!!)
        request.LastHistoryCount = LastHistoryCount
        request.PatientReferenceNo = theResident?.patientReferenceNo
        val call = apiService.GetMissingPersonHistory(request)
        call!!.enqueue(object : Callback<RespondGetMissingPersonHistory> {
            override fun onResponse(call: Call<RespondGetMissingPersonHistory>, response: Response<RespondGetMissingPersonHistory>) {
                hideProgressIndicator()
                // A null view means the fragment's view has been destroyed; a generation mismatch
                // means a newer load has started since this call.
                if (view == null || generation != loadGeneration) return

                // Success needs a body, a status object and a true success flag; otherwise the
                // current list and visibility stay as they were and no message is shown.
                val rawResponse = response.body() != null
                        && response.body()!!.status != null
                        && response.body()!!.status!!.success

                if (rawResponse) {
                    History = response.body()?.result?.historyList
                    if (History != null && History!!.size > 0) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = (View.VISIBLE)
                        requireView().findViewById<TextView>(R.id.empty)?.visibility = View.GONE

                        // Sorted in place with the SortHelperKotlin.MissingPerson comparator
                        // before the adapter is created, so row positions match the sorted order.
                        Collections.sort(History, SortHelperKotlin.MissingPerson())
                        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView) ?: return
                        recyclerView.adapter = HistoryListAdapter(History)

                    } else {
                        // A null or empty result hides the list and shows the empty text, while
                        // History keeps that null or empty value.
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility =  View.GONE
                        requireView().findViewById<TextView>(R.id.empty)?.visibility = View.VISIBLE
                    }
                }
            }

            // Unlike onResponse, this path does not check the generation, so a failed superseded
            // request still shows the toast.
            override fun onFailure(call: Call<RespondGetMissingPersonHistory>, t: Throwable) {
                hideProgressIndicator()
                if (view == null) return
                Toast.makeText(requireContext(),R.string.saved_failed,Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun showEntry(record: RespondGetMissingPersonHistory.Record) {




        MissingPersonSaveFragment.newInstance(theResident, record)


    }
    fun showNewEntry(record: RespondGetMissingPersonHistory.Record) {

        // The save fragment goes into the R.id.content_list_fragment container under
        // MissingPersonSaveFragment.TAG; the same resident is passed along with either the tapped
        // record or a fresh empty one.
        AppUtils.addFragmentPanel2(requireActivity().supportFragmentManager
                , R.id.content_list_fragment, MissingPersonSaveFragment.newInstance(theResident, record)
                , true, MissingPersonSaveFragment.TAG)

    }

    fun onReload() {
        refreshFragment()
    }

    companion object {
        private val THE_RESIDENT = "THE_RESIDENT"
        /**
         * Kept at companion level so its value is shared across instances; onResume reads it and
         * resets it after reloading.
         */
        var isRefreshRequired: Boolean? = false
        var TAG: String = "MissingPersonListFragment"
        @JvmStatic
        fun newInstance(theResident: PatientProfile?): MissingPersonListFragment? {
            val args = Bundle()
            // Stored as Serializable under THE_RESIDENT; onCreate reads it back with the same key
            // and casts it to PatientProfile.
            args.putSerializable(THE_RESIDENT, theResident)
            val fragment = MissingPersonListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
