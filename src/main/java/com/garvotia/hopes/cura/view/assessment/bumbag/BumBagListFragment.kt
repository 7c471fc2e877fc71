/*
 * Shows a list of bum bag history records for one resident, or general records when no resident is
 * given, and opens an entry screen for an existing record or a new one. onCreate reads the
 * resident argument and cached users, and onViewCreated wires the RecyclerView, the info dialog
 * and the add button, then sets the add button's enabled state from permissions. onStart loads the
 * user list first when the cache is empty, and either path ends in loadData. loadData fills
 * HistoryList and MedicationList from the server, and the item clicks and showEntry read them. The
 * shared isRefreshRequired flag triggers a reload on resume.
 */
package com.garvotia.hopes.cura.view.assessment.bumbag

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

class BumBagListFragment : MobiFragment() {

    /**
     * A null resident selects general mode: it picks the general permission keys and sends a null
     * patient reference in the request.
     */
    var theResident: PatientProfile? = null
    /**
     * Replaced on each successful response and sorted in place before the adapter is built, so a
     * clicked row's position indexes the same record shown.
     */
    var HistoryList: ArrayList<RespondGetBumBagList.Record>? = null
    /**
     * Passed both to the adapter for medication name lookup and to the entry fragment.
     */
    var MedicationList: ArrayList<RespondGetBumBagList.Medication>? = null

    /**
     * Starts false and is only ever set to true here, never reset.
     */
    var hasPermission = false
    var logedInUser: ResponseLoginUser? = null
    var userModelList: ArrayList<UserModel>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs arguments to be set, as newInstance does, or this throws; the nullable cast lets a
        // missing resident fall through to general mode.
        theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
        userModelList = MobiApplication.userModelList
        logedInUser = SharedPreferenceUtils.getUserDetails(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bumbag_list, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        initView(v)
        handlePermission()
    }

    /* Permission handling */
    fun handlePermission() {
        if (theResident == null) {
            if (PermissionHelper.GeneralMenuCanAdd("TABL_G_BUMBAG") ||
                    PermissionHelper.GeneralMenuCanEdit("TABL_G_BUMBAG")) {
                hasPermission = true
            }
        } else {
            if (PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_BUMBAGFORM") ||
                    PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_BUMBAGFORM")) {
                hasPermission = true
            }
        }
        // Runs after initView in onViewCreated, so the view already exists for the non-null
        // assertion; calling this before the view is created would throw.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(view!!.findViewById<Button>(R.id.add), hasPermission, true)
    }

    override fun onStart() {
        super.onStart()
        // An empty or missing user cache goes through loadUsers, which calls loadData(true) once
        // the users arrive, so each start loads the data once.
        if (userModelList == null || userModelList!!.size == 0) {
            loadUsers()
        } else {
            loadData(false)
        }
    }
    /**
     * Does the same as onStart, but the direct path passes true.
     */
    fun refreshFragment() {
        if (userModelList == null || userModelList!!.size == 0) {
            loadUsers()
        } else {
            loadData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips the subtitle and reload while the fragment is being removed.
        if (!isRemoving) {
            appActionBar?.subtitle = "List Screen"
            // The flag sits in the companion, so it is shared by every instance; clearing it after
            // the reload makes it fire only once per request.
            if (isRefreshRequired == true) {
                loadData(true)
                isRefreshRequired = false
            }
        }
    }

    /**
     * Shows progress, then enqueues the history request for the resident's reference; Retrofit
     * delivers the callbacks asynchronously, so the lists stay unchanged until a response arrives.
     */
    fun loadData(bForceLoad: Boolean) {
        showProgressIndicator()
        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call = apiService?.GetBumbagHistory(RequestGetBumBagList(requireContext(), theResident?.patientReferenceNo))
        call!!.enqueue(object : Callback<RespondGetBumBagList?> {
            override fun onResponse(call: Call<RespondGetBumBagList?>, response: Response<RespondGetBumBagList?>) {
                hideProgressIndicator()
                // A response may arrive after the view is destroyed; then, as with a non-success
                // status, only the progress indicator is hidden and the lists keep their old
                // values.
                if (response.body()?.status?.success == true && view != null) {
                    MedicationList = response.body()?.result?.medicationList
                    HistoryList = response.body()?.result?.historyList
                    // A null or empty history hides the list and shows the empty text instead.
                    if (HistoryList != null && HistoryList!!.size > 0) {
                        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.empty)?.visibility = View.GONE
                        Collections.sort(HistoryList, SortHelperKotlin.BumBagHistory())
                        // A new adapter is built on every successful load rather than updating the
                        // old one.
                        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = ListAdapter(HistoryList, MedicationList)
                    } else {
                        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                        view!!.findViewById<TextView>(R.id.empty)?.visibility = View.VISIBLE
                    }
                }
            }

            override fun onFailure(call: Call<RespondGetBumBagList?>, t: Throwable) {
                hideProgressIndicator()
                // context may be null once the fragment is detached, so the toast is skipped then.
                context?.let { Toast.makeText(it, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show() }
            }
        })
    }

    fun loadUsers() {
        // The result is ignored if the fragment is no longer added; otherwise the users are stored
        // and a forced data load follows.
        MobiApplication.loadUsers(false) { data ->
            if (!isAdded) {
                return@loadUsers
            }
            userModelList = data
            loadData(true)
        }
    }
    fun initView(v: View) {
        view!!.findViewById<ImageView>(R.id.info)?.setOnClickListener(View.OnClickListener {
            val dialog = AlertDialog.Builder(activity!!).create()
            dialog.setMessage(getString(R.string.info_dynamic_form_data_loading_3_month))
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK") { dialog, which -> dialog.dismiss() }
            dialog.show()
        })
        // The RecyclerView is looked up through the fragment's view, so this must run after
        // onCreateView has returned it.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(requireContext(), layoutManager.orientation)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)
        // The position indexes HistoryList directly, which holds the records the adapter shows.
        ItemClickSupport.addTo(view!!.findViewById(R.id.recyclerView))
                .setOnItemClickListener { recyclerView, position, v -> showEntry(HistoryList!![position]) }
        // An empty Record opens the entry screen for a new entry; handlePermission may have
        // disabled this button.
        view!!.findViewById<Button>(R.id.add)?.setOnClickListener(View.OnClickListener { showEntry(RespondGetBumBagList.Record()) })
    }

    fun showEntry(record: RespondGetBumBagList.Record) {
        // The entry fragment gets the resident, the record and the current medication list, and is
        // added to the content_list_fragment container under its own TAG.
        AppUtils.addFragmentPanel2(activity!!.supportFragmentManager, R.id.content_list_fragment,
                BumBagEntryFragment.newInstance(theResident, record, MedicationList), true,
                BumBagEntryFragment.Companion.TAG)
    }

    companion object {
        var TAG: String? = "BumBagListFragment"
        /**
         * Nullable, so onResume compares it with == true.
         */
        var isRefreshRequired: Boolean? = false
        @JvmStatic
        fun newInstance(theResident: PatientProfile?): BumBagListFragment {
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            val fragment = BumBagListFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
