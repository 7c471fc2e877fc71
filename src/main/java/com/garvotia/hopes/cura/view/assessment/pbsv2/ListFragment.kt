/*
 * Shows a resident's PBS V2 history as a list and opens an entry dialog for viewing, editing or
 * adding a record. onCreate reads the resident and user from arguments and preferences,
 * onViewCreated wires the spinner, list, info, add and close controls and applies the permission
 * check, and onStart runs the first load. loadData fetches the history over Retrofit and sorts it
 * before handing it to the adapter, so the row order and the first-row edit rule match. The entry
 * dialog calls back through onReload, and the companion flag isRefreshRequired asks for a reload
 * on the next resume.
 */
package com.garvotia.hopes.cura.view.assessment.pbsv2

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
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetPBSV2History
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSV2History
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.Collections

class ListFragment : MobiFragment(), PBSV2EntryDialog.CallBack {

    var logedInUser: ResponseLoginUser? = null
    var theResident: PatientProfile? = null
    /**
     * Number of recent records sent with each history request; it stays 10 until the spinner maps
     * a position to a count.
     */
    var LastHistoryCount: Int? = 10
    var recordID: Int? = 0

    var AccessRightsUsers: ArrayList<RespondGetPBSV2History.AccessRightsUsers>? = null
    var HistoryList: ArrayList<RespondGetPBSV2History.Record>? = null

    var hasPermission = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        theResident = arguments?.getSerializable("THE_RESIDENT") as PatientProfile?
        recordID = arguments?.getInt("recordID")
        logedInUser = SharedPreferenceUtils.getUserDetails(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_pbsv2_list, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)

        handlePermission()
    }

    /**
     * The add button stays enabled if either add or edit rights exist on the permission key; the
     * click handler checks hasPermission again, so a greyed button and a denied tap both follow
     * this one flag.
     */
    fun handlePermission() {
        //CHECK PERMISSION
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_PBSPLANPKZ") || PermissionHelper.ResidentMenuCanEdit("TABL_R_PBSPLANPKZ")){
            hasPermission = true
        }
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView()?.findViewById<Button>(R.id.add), hasPermission, true)
    }

    override fun onStart() {
        super.onStart()
        loadData(false)
    }

    fun refreshFragment(){
        loadData(true)
    }

    override fun onResume() {
        super.onResume()
        // Skips title and reload work while the fragment is leaving, for example during a back
        // press.
        if(!isRemoving) {
            setTitle(MenuResidentActivity.PBS_V2)
            appActionBar?.subtitle = "List Screen"
            // The flag is shared by every instance through the companion object; it is cleared
            // before reloading so that a single request causes one reload.
            if (isRefreshRequired == true){
                isRefreshRequired = false
                loadData(true) //reload data
            }
        }
    }

    fun initView(view: View) {

            view.findViewById<Spinner>(R.id.last_record_selector).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                    // Every change of the spinner stores the new count and reloads at once, so the
                    // list always reflects the current selection.
                    LastHistoryCount = CommonUtils.getLastHistoryCount(i)
                    refreshFragment()
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {

                }
            }

        val info = requireView().findViewById<ImageView>(R.id.info)
        info?.setOnClickListener {
            val alertDialog = androidx.appcompat.app.AlertDialog.Builder(requireActivity()).create()
            alertDialog?.let {
                it.setMessage(getString(R.string.info_dynamic_form_data_loading_40_records))
                it.setButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE,
                        "OK"
                ) { dialog, which -> dialog.dismiss() }
                it.show()
            }
        }

        //RecyclerView
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(layoutManager)
        val dividerItemDecoration = DividerItemDecoration(requireContext(), layoutManager.orientation)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)
        //RecyclerView Click Listener, only the first record opens with save enabled
        ItemClickSupport.addTo(requireView().findViewById<RecyclerView>(R.id.recyclerView)).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                // Position 0 is the first record after the sort in loadData, so only that one
                // opens with saving enabled and older rows are read-only.
                val canEdit: Boolean = position == 0

                // Rows exist only after loadData has set an adapter from a non-empty HistoryList,
                // so the list is not null when a row is tapped.
                showEntry(HistoryList!![position], canEdit)

            }
        })

        view?.findViewById<Button>(R.id.add)?.apply{
            this.setOnClickListener{
                //CHECK PERMISSION
                if (!hasPermission){
                    CommonUIFunctions.showAlertAddPermissionDenied(requireContext())
                    return@setOnClickListener
                }
                // A blank Record starts a new entry; showEntry turns its missing recordID into 0.
                showEntry(RespondGetPBSV2History.Record(), true)
            }
        }
        view?.findViewById<Button>(R.id.close)?.apply{
            setOnClickListener { this@ListFragment.activity?.onBackPressed() }
        }
    }


    /**
     * Each call shows the progress indicator and starts one request, and the callbacks hide it
     * again; users are fetched first only while the cached list is empty.
     */
    fun loadData(bForceLoad: Boolean){

        showProgressIndicator()
        if (userList == null || userList?.size == 0) loadUsers()
        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call = apiService?.GetPBSV2History(RequestGetPBSV2History(requireContext(), theResident?.patientReferenceNo, LastHistoryCount))
        call!!.enqueue(object : Callback<RespondGetPBSV2History> {
            override fun onResponse(call: Call<RespondGetPBSV2History?>, response: Response<RespondGetPBSV2History?>) {
                hideProgressIndicator()
                // The response can arrive after the view is destroyed; returning here keeps
                // requireView from throwing.
                if (view == null) return
                // An unsuccessful status changes nothing on screen and shows no message, so the
                // previous list stays visible.
                if (response?.body()?.status?.success == true){
                    AccessRightsUsers = response?.body()?.result?.accessRightsUsers
                    HistoryList = response?.body()?.result?.historyList
                    // An empty or missing list hides the RecyclerView and shows the empty label; a
                    // non-empty one does the reverse.
                    if (HistoryList != null && HistoryList!!.size > 0) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                            visibility = View.VISIBLE
                        }
                        requireView().findViewById<TextView>(R.id.empty)?.apply {
                            visibility = View.GONE
                        }

                        // Sorts HistoryList in place, so the adapter and the row-click lookup see
                        // the same order.
                        Collections.sort(HistoryList, SortHelperKotlin.PBSV2History())
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = ListAdapter(HistoryList)
                    }else {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                            visibility = View.GONE
                        }
                        requireView().findViewById<TextView>(R.id.empty)?.apply {
                            visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun onFailure(call: Call<RespondGetPBSV2History?>, t: Throwable) {
                hideProgressIndicator()
                if (view == null) return
                Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
            }
        })
    }

    var userList: ArrayList<User> = ArrayList()
    var userModelList = ArrayList<UserModel>()
    fun loadUsers() {
        // The callback swaps in the fetched list, or an empty one for null, so a failed or empty
        // fetch leaves the list empty and the next loadData tries again.
        if (userList == null || userList?.size == 0) {
            MobiApplication.loadUsersByWardOrBranchAccessRight(requireContext(), theResident?.patientReferenceNo,
                object : MobiApplication.WardUserCallBack {
                    override fun onFinished(userList: ArrayList<User>?, userModelList: ArrayList<UserModel?>?) {
                        this@ListFragment.userList = userList?:ArrayList<User>()
                    }
                })
        }
    }

    fun showEntry(item: RespondGetPBSV2History.Record?, canEdit: Boolean){
        if(isRemoving()) return
        // Records without an id are passed as 0, the same value used for a new entry.
        val recordID = item?.recordID ?: 0
        val dlg = PBSV2EntryDialog.newInstance(theResident, recordID, AccessRightsUsers, userList, canEdit)
        // Shown through childFragmentManager so the dialog is a child of this fragment and can
        // reach it through PBSV2EntryDialog.CallBack.
        dlg.show(childFragmentManager)
    }

    /**
     * Called by the entry dialog through its callback; forces a fresh fetch with the current
     * count.
     */
    override fun onReload() {
        refreshFragment()
    }

    companion object {
        var isRefreshRequired: Boolean? = false
        var TAG = "ListFragment"
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, recordID: Int?) =
                ListFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("THE_RESIDENT", theResident)
                        // A null recordID is stored as 0, because a Bundle int cannot hold null.
                        putInt("recordID", recordID?:0)
                    }
                }
    }


}
