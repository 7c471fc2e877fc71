/*
 * Shows one resident's Abbreviated Mental Test history as a sorted list, with dialogs to add an
 * entry or open an existing one. onCreate takes the resident from the arguments and starts the
 * first fetch, using the default count of 10, before any view exists. onViewCreated then runs
 * initView to wire the spinner, info dialog, list and buttons, and after that handlePermission
 * sets the add button's state. A successful loadData response stores the records in History, sorts
 * them and binds a ListAdapterHistory. Item clicks read the same list by position.
 */
package com.garvotia.hopes.cura.view.assessment.abbreviatedmentaltestform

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
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetAbbreviatedTestList
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAbbreviatedTestList
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable
import java.util.Collections

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AbbreviatedMentalListFragment : MobiFragment() {

    var logedInUser: ResponseLoginUser? = null
   
    var theResident: PatientProfile? = null
    /**
     * Holds the last successful result; it is null until a response arrives, and the click handler
     * indexes it.
     */
    var History : ArrayList<RespondGetAbbreviatedTestList.HistoryItem>? = null
    /**
     * Only ever set to true, so once granted it stays granted for this instance.
     */
    var hasPermission = false

    /**
     * Sent as the count argument of each list request; later it holds the spinner's selected
     * position rather than 10.
     */
    var LastHistoryCount: Int = 10

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        var bundle = arguments
                // The key matches the one newInstance writes.
                theResident = bundle!!.getSerializable("THE_RESIDENT") as PatientProfile?
                logedInUser = SharedPreferenceUtils.getUserDetails(activity)
       
        // The request starts before the view exists. The response handler skips the list update
        // when no view exists at the time the response arrives.
        loadData(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_abbreviated_mental_test_list, container, false)

        return view
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        initView(v)
        handlePermission()
    }

    fun handlePermission() {

        // Either the add right or the edit right on this table is enough to enable the add button.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_Abbreviated_Mental_Test") ||
                PermissionHelper.ResidentMenuCanEdit("TABL_R_Abbreviated_Mental_Test")) {
            hasPermission = true
        }
        // Runs after initView, so the click listener is already attached when the button's enabled
        // state is set.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(view!!.findViewById<Button>(R.id.add), hasPermission, true)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()

        // Skips the subtitle update while the fragment is being removed.
        if (!this.isRemoving) {
            val ab = appActionBar
            ab?.subtitle = "List Screen"

            // The shared flag is only cleared here; no reload follows from it.
            if (isRefreshRequired == true) {
                isRefreshRequired = false
            }
        }
    }

    fun initView(v: View) {
        val spHistoryCount = v.findViewById<Spinner>(R.id.spHistoryCount)
        spHistoryCount.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parentView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position is stored as the count itself, so picking the third entry sends 2
                // on the next request. A Spinner also reports its initial selection after layout,
                // which overwrites the default of 10.
                LastHistoryCount = position
                refreshFragment()
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }

        val ivInfo = view!!.findViewById<ImageView>(R.id.info)
        ivInfo?.setOnClickListener {
            val dialog = AlertDialog.Builder(activity!!).create()
            dialog.setMessage(getString(R.string.info_dynamic_form_data_loading_3_month))
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK") { dialog, which -> dialog.dismiss() }
            dialog.show()
        }

        val rv = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        rv.setHasFixedSize(true)
        val llm = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = llm

        val dividerItemDecoration = DividerItemDecoration(requireContext(), llm.orientation)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)

        // The position indexes History directly; this matches the rows because the adapter is
        // built from that same list after it is sorted in place.
        ItemClickSupport.addTo(view!!.findViewById(R.id.recyclerView)).setOnItemClickListener { recyclerView, position, v2 -> showEntryOld(History!!.get(position)) }


        val addButton = view!!.findViewById<Button>(R.id.add)
        addButton?.setOnClickListener { showEntry() }

        val closeButton = view!!.findViewById<Button>(R.id.close)
        closeButton?.setOnClickListener { activity?.onBackPressed() }


    }

    fun loadData(bForceLoad: Boolean) {
        showProgressIndicator()
        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        // The request carries the resident reference, which is null if there is no resident, and
        // the current count.
        val call: Call<RespondGetAbbreviatedTestList>? = apiService?.GetAbbreviatedMentalTestList(RequestGetAbbreviatedTestList(requireContext(), theResident?.patientReferenceNo, LastHistoryCount))


        call!!.enqueue(object : Callback<RespondGetAbbreviatedTestList> {

            override fun onResponse(call: Call<RespondGetAbbreviatedTestList>, response: Response<RespondGetAbbreviatedTestList>) {

                hideProgressIndicator()
                var isSuccess = false

                // Success needs a body, a non-null status and a true success flag. Retrofit gives
                // a null body for non-2xx replies, so those leave the list untouched, like a
                // failed status does.
                if (response.body() != null) {
                    if (response.body()!!.status != null) {
                        if (response.body()!!.status!!.success) {
                            isSuccess = true
                        }
                    }
                }

                if (isSuccess) {
                    // Stored before the view check, so the newest result is kept even when the
                    // view was destroyed while the call was running.
                    History = response.body()!!.result!!.history
                    if (view == null) return

                    // A null or empty history shows the empty text and hides the list.
                    if (History!=null && History!!.size > 0) {
                        if (view!!.findViewById<RecyclerView>(R.id.recyclerView) != null) {
                            view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        }
                        if (view!!.findViewById<TextView>(R.id.empty) != null) {
                            view!!.findViewById<TextView>(R.id.empty).visibility = View.GONE
                        }

                        // Sorting in place keeps History and the adapter in the same order, so
                        // click positions pick the record shown in that row.
                        Collections.sort(History,  SortHelperKotlin.AbbreviatedMentalTestHistory());

                        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = ListAdapterHistory(History)
                    } else {
                        if (view!!.findViewById<RecyclerView>(R.id.recyclerView) != null) {
                            view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        }
                        if (view!!.findViewById<TextView>(R.id.empty) != null) {
                            view!!.findViewById<TextView>(R.id.empty).visibility = View.VISIBLE
                        }
                    }
                }

            }


            override fun onFailure(call: Call<RespondGetAbbreviatedTestList>, t: Throwable) {
                TODO("Not yet implemented")
            }
        })
    }

    
    fun showEntry() {
        // The add dialog is shown on the child fragment manager, so it belongs to this fragment.
        val fragment = AbbreviatedMentalSaveFragment.newInstance(theResident)
        fragment.show(childFragmentManager)
    }

    fun showEntryOld(record: RespondGetAbbreviatedTestList.HistoryItem) {
        // Opens the tapped record in its own dialog, together with the same resident.
        val f = AbbreviatedMentalSingleEntryDialog.newInstance(theResident, record)
        f.show(childFragmentManager)
    }

    fun refreshFragment() {
    }


    companion object {

        /**
         * Companion state is shared by every instance of this fragment; onResume resets it to
         * false.
         */
        var isRefreshRequired: Boolean? = false
        var TAG = "AbbreviatedMentalListFragment"

        @JvmStatic
        fun newInstance(theResident: PatientProfile?): AbbreviatedMentalListFragment {
            val fragment = AbbreviatedMentalListFragment()
            val args = Bundle()
            // The cast selects the Serializable overload; onCreate reads the value back under the
            // same key.
            args.putSerializable("THE_RESIDENT", theResident as Serializable?)
            fragment.arguments = args
            return fragment
        }
    }
}
