/*
 * Shows the consent-to-photograph records of one resident as a list and opens a save form for
 * adding a new record. onCreate reads the resident from the arguments and the user from shared
 * preferences; onViewCreated wires the views and then applies the add permission to the add
 * button. loadData is triggered on start, on every spinner change and on resume when the shared
 * isRefreshRequired flag is set. It posts a BaseRequest through Retrofit and, on success, replaces
 * History and switches between the list and the empty text.
 */
package com.garvotia.hopes.cura.view.consentToPhotograph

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
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.BaseRequest
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetConsentPhotograph
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import kotlin.jvm.JvmStatic
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConsentPhotographListFragment : MobiFragment() {

    companion object {
        @JvmStatic
        fun newInstance(theResident: PatientProfile?): ConsentPhotographListFragment {
            val fragment = ConsentPhotographListFragment()
            val bundle = Bundle()
            bundle.putSerializable("THE_RESIDENT", theResident)
            fragment.arguments = bundle
            return fragment
        }
        var TAG: String = "ConsentPhotographListFragment"
        /**
         * Shared by all instances through the companion object, so other screens can set it to
         * request a reload; onResume reloads only when it is exactly true and then sets it back to
         * false.
         */
        var isRefreshRequired: Boolean? = false
    }

    var logedInUser: ResponseLoginUser? = null
    var theResident: PatientProfile? = null
    /**
     * Replaced as a whole on each successful load, and row clicks look up their record in it by
     * adapter position.
     */
    var History: ArrayList<RespondGetConsentPhotograph.Record>? = null
    var hasPermission: Boolean = false
    /**
     * Number of history records requested from the server; it starts at 10 and is replaced by
     * CommonUtils.getLastHistoryCount for the position chosen in the spinner.
     */
    var LastHistoryCount: Int? = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key has to match the one newInstance uses, and the cast yields null when no resident
        // was stored.
        theResident = requireArguments().getSerializable("THE_RESIDENT") as PatientProfile?
        logedInUser = SharedPreferenceUtils.getUserDetails(activity)

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_consent_photograph_list, container, false)


    }
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        initView(v)
        // Runs after initView, so the click listener on the add button already exists when its
        // enabled state is applied.
        handlePermission()
    }


    fun handlePermission() {
        // Either the add or the edit right enables the button, but the click handler checks only
        // the add right again, so a user with edit rights alone sees an enabled button and gets
        // the denied alert.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_CONSENT_PHOTOGRAPH") || PermissionHelper.ResidentMenuCanEdit("TABL_R_CONSENT_PHOTOGRAPH"))
            hasPermission = true
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.add), hasPermission, true)
    }

    override fun onStart() {
        super.onStart()
        // Because this runs on every start, coming back to this screen after it was stopped always
        // reloads the list.
        loadData(false)
    }

    fun refreshFragment() {
        loadData(true)
    }
    override fun onResume() {
        super.onResume()
        // Skips the subtitle update and any pending reload while the fragment is being removed.
        if (!isRemoving) {
            val actionBar = this.appActionBar
            actionBar?.subtitle = "List Screen"

            if (isRefreshRequired == true) {
                loadData(true)
                isRefreshRequired = false
            }
        }
    }
    fun initView(v: View) {
        val spinner: Spinner = v.findViewById(R.id.memoperiod)
        spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // Each selection maps the spinner position to a record count and reloads the list
                // with it right away.
                LastHistoryCount = CommonUtils.getLastHistoryCount(i)
                refreshFragment()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                // No UI change needed.
            }
        })

        val info = requireView().findViewById<ImageView>(R.id.info)
        info?.setOnClickListener(View.OnClickListener { view ->
            val alertDialog = AlertDialog.Builder(requireActivity()).create()
            alertDialog.setMessage(getString(R.string.info_dynamic_form_data_loading_3_month))
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK"
            ) { dialog, which -> dialog.dismiss() }
            alertDialog.show()
        })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        val llm = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = llm
        val dividerItemDecoration = DividerItemDecoration(requireContext(), llm.orientation)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)

        // A row tap indexes History with the tapped position, so it relies on the adapter built
        // from that same list.
        ItemClickSupport.addTo(requireView().findViewById(R.id.recyclerView))
                .setOnItemClickListener { recyclerView, position, v ->
                    showEntry(History!![position])
                }

        val add: Button? = requireView().findViewById(R.id.add)
        add?.setOnClickListener { view ->
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_CONSENT_PHOTOGRAPH")) {
                CommonUIFunctions.showAlertAddPermissionDenied(context)
            } else {
                // A new, empty Record is passed to the save form, so the form opens with blank
                // fields.
                showNewEntry(RespondGetConsentPhotograph.Record())
            }
            return@setOnClickListener
        }

        val close: Button? = requireView().findViewById(R.id.close)
        close?.setOnClickListener { view ->
            val activity = activity
            activity?.onBackPressed()
        }
    }

    fun loadData(bForceLoad: Boolean) {
        showProgressIndicator()
        val apiService: ApiInterface = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)

        val request = BaseRequest(requireContext())
        request.PatientReferenceNo = theResident?.patientReferenceNo


        // The elvis operator keeps whatever count BaseRequest sets by default when
        // LastHistoryCount is null.
        request.LastHistoryCount = LastHistoryCount ?: request.LastHistoryCount

        val call: Call<RespondGetConsentPhotograph> = apiService.GetConsentPhotographList(request)
        call.enqueue(object : Callback<RespondGetConsentPhotograph?> {
            override fun onResponse(call: Call<RespondGetConsentPhotograph?>, response: Response<RespondGetConsentPhotograph?>) {
                hideProgressIndicator()
                // The response can arrive after the view is destroyed; without this guard the
                // requireView calls below would throw.
                if (view == null) return
                // A missing body or an unsuccessful status leaves the current list and visibility
                // unchanged and shows no message.
                if (response.body()?.status?.success == true) {
                    History = response.body()?.result
                    // On a null or empty result the list is hidden and the empty text shown, and
                    // the early return keeps the previous adapter attached but invisible.
                    if (History == null || History!!.size <= 0) {
                        val vD: RecyclerView? = requireView().findViewById(R.id.recyclerView)
                        vD?.visibility = View.GONE

                        val vt: TextView? = requireView().findViewById(R.id.empty)
                        vt?.visibility = View.VISIBLE

                        return
                    } else {

                        val vE: RecyclerView? = requireView().findViewById(R.id.recyclerView)
                        vE?.visibility = View.VISIBLE

                        val vt: TextView? = requireView().findViewById(R.id.empty)
                        vt?.visibility = View.GONE
                    }
                    val vF: RecyclerView? = requireView().findViewById(R.id.recyclerView)
                    // A new adapter is created from History on each successful load instead of
                    // updating the old one.
                    vF?.adapter = ListAdapter(History)
                }
            }

            override fun onFailure(call: Call<RespondGetConsentPhotograph?>, t: Throwable) {
                hideProgressIndicator()
                // The context check avoids a crash when the fragment is already detached, and the
                // message shown is the saved_failed string.
                context?.let { Toast.makeText(it, R.string.saved_failed, Toast.LENGTH_SHORT).show() }
            }
        })
    }

    fun showNewEntry(record: RespondGetConsentPhotograph.Record) {
        val fragment = ConsentPhotographSaveFragment.newInstance(theResident, record)
        // The save form is added into content_list_fragment of the activity's fragment manager
        // under its TAG, which is the fragment type the activity's refresh item looks for.
        AppUtils.addFragmentPanel2(requireActivity().supportFragmentManager, R.id.content_list_fragment, fragment, true,
                ConsentPhotographSaveFragment.TAG)
    }

    /**
     * Does the same as refreshFragment and forces a full reload, and offers another entry point
     * for callers outside this fragment.
     */
    fun onReload() {
        refreshFragment()
    }

    fun showEntry(record: RespondGetConsentPhotograph.Record) {
    }

}
