/*
 * Shows a resident's assessment form records in a list screen and lets a user with add or edit
 * rights open an entry dialog with a blank record. The resident arrives in the fragment arguments,
 * and each load sends its reference number and the current history count to the server through
 * Retrofit. The response callback then shows either the sorted History list or the empty text.
 * Loads run on start, when the count spinner changes, through onReload (the CallBack method this
 * fragment implements), and on resume when the shared isRefreshRequired flag is set.
 */
package com.garvotia.hopes.cura.view.assessment.residentassessmentform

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
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetResidentAssessmentForm
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetResidentAssessmentForm
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetResidentAssessmentForm.Record
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.util.Collections

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResidentAssessmentListFragment : MobiFragment(),
    ResidentAssessmentFormEntryDialog.CallBack {
    var logedInUser: ResponseLoginUser? = null
    /**
     * Set once in onCreate from the arguments; if it is null, each request carries a null
     * reference number.
     */
    var theResident: PatientProfile? = null
    /**
     * Rows the list shows; if this is null or empty after a successful load, the screen switches
     * to the empty text.
     */
    var History: ArrayList<Record>? = null
    /**
     * Sent as the record count of each request; it starts at 10 and is replaced by the spinner's
     * selected position, so choosing the third entry sends 2.
     */
    var LastHistoryCount: Int? = 10
    /**
     * Set true in handlePermission when either right is granted; nothing here sets it back to
     * false.
     */
    var hasPermission = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was built without arguments, so instances must come from
        // newInstance, which stores the resident under this same key.
        theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
        logedInUser = SharedPreferenceUtils.getUserDetails(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_resident_assessment_list, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // initView runs first, and handlePermission then looks up the add button in the finished
        // view to enable or disable it.
        initView(v)
        handlePermission()
    }

    fun handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_ASSESSMENT_FORM")
            || PermissionHelper.ResidentMenuCanEdit("TABL_R_RESIDENT_ASSESSMENT_FORM")
        ) {
            hasPermission = true
        }
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.add), hasPermission, true)
    }


    override fun onStart() {
        super.onStart()
        // Every return to the started state reloads, so coming back from another screen refreshes
        // the list.
        loadData(false)
    }

    fun refreshFragment() {
        loadData(true)
    }

    fun loadData(bForceLoad: Boolean) {
        // Hidden again in both callbacks, so every enqueued call clears the indicator whether it
        // succeeds or fails.
        showProgressIndicator()
        val apiInterface =
            ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call =
            apiInterface?.GetResidentAssessmentForm(
                RequestGetResidentAssessmentForm(requireContext(), theResident?.patientReferenceNo, LastHistoryCount)
            )

        // Retrofit calls back on the main thread after the request ends, possibly after the view
        // is gone; the view?. and context?. calls then skip the UI work.
        call!!.enqueue(object : Callback<RespondGetResidentAssessmentForm> {
            override fun onResponse(
                call: Call<RespondGetResidentAssessmentForm>,
                response: Response<RespondGetResidentAssessmentForm>
            ) {
                hideProgressIndicator()
                val body = response.body()
                // A missing body or a non-success status leaves the current list and visibility as
                // they were.
                if ((body?.status?.success == true)) {
                    if (History != null && History!!.size > 0) {
                        view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
                        view?.findViewById<TextView>(R.id.empty)?.visibility = View.GONE
                        // Sorted in place with the shared comparator, then a new adapter is built
                        // over the same list.
                        Collections.sort(History, SortHelperKotlin.ResidentAssessmentForm())
                        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = ListAdapter(History!!)
                    } else {
                        view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                        view?.findViewById<TextView>(R.id.empty)?.visibility = View.VISIBLE
                    }
                }
            } //endonResponse

            override fun onFailure(call: Call<RespondGetResidentAssessmentForm>, t: Throwable) {
                hideProgressIndicator()
                context?.let { Toast.makeText(it, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show() }
            }


        })
    }

    override fun onResume() {
        super.onResume()
        // Skipped while the fragment is being removed, so a closing screen neither changes the
        // subtitle nor starts a load.
        if (!isRemoving) {
            getAppActionBar()?.subtitle = "List Screen"
            // The flag lives in the companion, so all instances share it; setting it to true makes
            // the next resume reload once, because it is cleared right after the load starts.
            if (isRefreshRequired == true) {
                loadData(true)
                isRefreshRequired = false
            }
        }
    }


    fun initView(v: View) {
        // Android also reports a selection when the spinner is first laid out, so this listener
        // can start a load in addition to the one from onStart.
        v.findViewById<Spinner>(R.id.spinner).onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ) {
                // The selected position is passed on as the history count to load
                LastHistoryCount = position
                refreshFragment()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // Shows a fixed info message in a dialog whose OK button only dismisses it.
        requireView().findViewById<ImageView>(R.id.info)?.setOnClickListener { view ->
            val dialog =
                AlertDialog.Builder(requireActivity()).create()
            dialog?.apply {
                setMessage(getString(R.string.info_dynamic_form_data_loading_40_records))
                setButton(
                    AlertDialog.BUTTON_POSITIVE, "OK",
                    DialogInterface.OnClickListener { _, _ ->
                        dialog.dismiss()
                    })
                show()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                layoutManager.orientation
            )
        )

        ItemClickSupport.addTo(requireView().findViewById<RecyclerView>(R.id.recyclerView))
            .setOnItemClickListener { recyclerView, position, v ->

            }
        requireView().findViewById<Button>(R.id.add)?.setOnClickListener {
            // Opens the entry dialog with a new, empty Record.
            showEntry(Record())
        }

        requireView().findViewById<Button>(R.id.close)?.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    fun showEntry(record: Record?) {
        val dialog = ResidentAssessmentFormEntryDialog.newInstance(theResident, record)
        // Shown through childFragmentManager, so the dialog is a child of this fragment.
        dialog.show(childFragmentManager)
    }

    /**
     * The CallBack implementation; it reloads the list.
     */
    override fun onReload() {
        refreshFragment()
    }

    companion object {
        var isRefreshRequired: Boolean? = false
        var TAG: String = "ResidentAssessmentListFragment"

        @JvmStatic
        fun newInstance(theResident: PatientProfile?): ResidentAssessmentListFragment {
            val fragment = ResidentAssessmentListFragment()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            fragment.arguments = args
            return fragment
        }
    }
}
