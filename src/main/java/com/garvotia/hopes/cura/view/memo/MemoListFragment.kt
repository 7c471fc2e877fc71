/*
 * Shows a resident's memo records in a list loaded from the server, and lets the user open a
 * record in a dialog or start a new one in a separate panel. onCreate reads the resident from the
 * fragment arguments and the user from shared preferences. onViewCreated wires the views and then
 * enables the add button according to permissions. onStart, a spinner selection, onReload and a
 * flagged resume all call loadData, which sends the request with the resident's reference number
 * and LastHistoryCount. On success loadData sorts and binds the records, or shows the empty text
 * when there are none. History holds the last loaded list, and item clicks index into it.
 */
package com.garvotia.hopes.cura.view.memo

import android.content.Context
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
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestMemoList
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMemo
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.Collections

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MemoListFragment : MobiFragment() {

    /**
     * Replaced on each successful load. The click handler reads it by adapter position, so it must
     * stay the same list object that the current adapter was built from.
     */
    var History: ArrayList<RespondGetMemo.Record>? = null
    var theResident: PatientProfile? = null
    var logedInUser: ResponseLoginUser? = null
    var hasPermission:Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one written in newInstance. Without arguments the !! throws.
        theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
        logedInUser = SharedPreferenceUtils.getUserDetails(activity as Context?)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_memo_list, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        initView(v)
        handlePermission()
    }

    /**
     * Either add or edit rights enable the add button. The flag is only ever set to true here and
     * is never cleared.
     */
    fun handlePermission() {
        if(PermissionHelper.ResidentMenuCanAdd("TABL_R_Memo_Communication") || PermissionHelper.ResidentMenuCanEdit("TABL_R_Memo_Communication")) {
            hasPermission = true
        }
        // requireView throws before the view exists, which is why this runs from onViewCreated
        // after initView.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.add), hasPermission, true)
    }

    override fun onStart() {
        super.onStart()
        loadData(false)
    }

    fun refreshFragment() {
        loadData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isRemoving) {
            appActionBar?.setSubtitle("List Screen")
            // The flag lives in the companion object and is shared by every instance. It is
            // cleared right after the reload it triggers.
            if (isRefreshRequired == true) {
                loadData(true)
                isRefreshRequired = false
            }
        }
    }

    fun initView(v: View) {
        v.findViewById<Spinner>(R.id.memoperiod).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // Maps the selected spinner index to the record count sent with the next request,
                // then reloads.
                LastHistoryCount = CommonUtils.getLastHistoryCount(i)
                refreshFragment()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }

        })


        // Shows a fixed informational message in a dialog with a single OK button that dismisses
        // it.
        requireView().findViewById<ImageView>(R.id.info)?.setOnClickListener { view: View? ->
            val dialog = AlertDialog.Builder(activity!!).create()
            dialog.setMessage(getString(R.string.info_dynamic_form_data_loading_3_month))
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
            dialog.show() }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        val manager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(manager)
        val decoration = DividerItemDecoration(requireContext(), manager.getOrientation())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(decoration)

        // The position is valid for History because the adapter is created from that same list
        // after it has been sorted in place.
        ItemClickSupport.addTo(requireView().findViewById<RecyclerView>(R.id.recyclerView)).setOnItemClickListener { recyclerView, position, v -> showEntry(History!![position]) }

        // A new memo starts from an empty Record.
        requireView().findViewById<Button>(R.id.add)?.setOnClickListener { v -> showNewEntry(RespondGetMemo.Record()) }

        requireView().findViewById<Button>(R.id.close)?.setOnClickListener { v -> activity?.onBackPressed() }
    }


    /**
     * Sent as the history count with every request until a spinner selection changes it.
     */
    var LastHistoryCount: Int? = 10
    fun loadData(bForceLoad: Boolean) {
        // The progress indicator is hidden in both callbacks before the isAdded check, so it is
        // cleared even if the fragment has been detached.
        showProgressIndicator()
        val client: ApiInterface = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        var rrl = RequestMemoList(requireContext(), theResident?.patientReferenceNo, LastHistoryCount)
        rrl.LastHistoryCount = rrl.LastHistoryCount
        var call = client.GetMemoList(rrl)

        call!!.enqueue(object : Callback<RespondGetMemo> {
            override fun onResponse(call: Call<RespondGetMemo>, response: Response<RespondGetMemo>) {
                hideProgressIndicator()
                // The reply can arrive after the fragment has left the screen. requireView would
                // then throw, so it returns early.
                if (!isAdded || view == null) return
                // Counts as success only when status.success is exactly true. A null body or null
                // status leaves the screen showing whatever it showed before.
                val isSucceed = response.body()?.status?.success == true
                if(isSucceed){
                    History = response.body()?.result?.memoList
                    if (History!=null && History!!.size > 0) {
                        // Show List
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView>(R.id.empty)?.setVisibility(View.GONE)

                        // Sorts in place before the adapter is built, so the displayed row order
                        // matches the History indexes used on click.
                        Collections.sort(History, SortHelperKotlin.MemoCommunication())
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = ListAdapter(History)
                    } else {
                        // Hide List
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.setVisibility(View.GONE)
                        requireView().findViewById<TextView>(R.id.empty)?.setVisibility(View.VISIBLE)
                    }
                }
            }

            override fun onFailure(call: Call<RespondGetMemo>, t: Throwable) {
                hideProgressIndicator()
                if (!isAdded || view == null) return
                // On a network failure the user gets a short toast, and the list keeps its
                // previous content.
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }


        })
    }

    fun showEntry(record: RespondGetMemo.Record) {
        var theDialog = MemoSingleEntryDialog.newInstance(theResident, record)
        // Shown through the child fragment manager, so the dialog is tied to this fragment's
        // lifecycle.
        theDialog.show(childFragmentManager)
    }

    fun showNewEntry(record: RespondGetMemo.Record) {
        // Adds MemoSaveFragment into the content_list_fragment container under its TAG. activity!!
        // throws if the fragment is detached.
        AppUtils.addFragmentPanel2(activity!!.supportFragmentManager, R.id.content_list_fragment, MemoSaveFragment.newInstance(theResident, record), true, MemoSaveFragment.TAG)
    }

    fun onReload() {
        refreshFragment()
    }

    companion object {
        /**
         * Other code can set this so the list reloads on its next resume.
         */
        var isRefreshRequired: Boolean? = false

        var TAG = "MemoListFragment"

        // newInstance constructor for creating fragment with arguments
        @JvmStatic
        fun newInstance(theResident: PatientProfile?): MemoListFragment {
            // The resident is stored under THE_RESIDENT, which onCreate reads back and requires.
            val fragment = MemoListFragment()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            fragment.setArguments(args)
            return fragment
        }
    }
}
