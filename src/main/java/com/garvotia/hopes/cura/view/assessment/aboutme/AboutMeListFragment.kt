/*
 * Shows a resident's About Me history as a list, with a spinner choosing how many records to
 * request and buttons to add an entry, open one or close. The resident arrives through the
 * arguments set by newInstance; onViewCreated wires the views, then the permission check enables
 * or disables the add button. Each load goes through loadData, which asks the API for that
 * resident's history, sorts the records in place and builds a new ListAdapter over that same list,
 * so row positions index straight into history. Opening a record or a blank one shows
 * AboutMeSaveFragment, and the shared isRefreshRequired flag makes the next onResume reload.
 */
package com.garvotia.hopes.cura.view.assessment.aboutme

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
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetAboutMe
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAboutMe
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import java.util.Collections
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AboutMeListFragment : MobiFragment() {
    var logedInUser: ResponseLoginUser? = null
    var theResident: PatientProfile? = null;
    /**
     * Holds the last successful result, sorted; row clicks index into it, so it must stay the list
     * the current adapter shows.
     */
    var history: ArrayList<RespondGetAboutMe.Record>? = null;
    /**
     * Sent as the record count in each request; starts at 10 and is then replaced by the spinner's
     * selected position, so picking the first item sends 0.
     */
    var lastHistoryCount: Int? = 10;
    /**
     * Only ever switched to true, by handlePermission; it drives the enabled state of the add
     * button.
     */
    var hasPermission = false;


    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws if the fragment was built without arguments, so create it through
        // newInstance, which always sets THE_RESIDENT.
        theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?;
        logedInUser = SharedPreferenceUtils.getUserDetails(activity)
    }//end onCreate()

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_about_me_list, container, false)
    }

    override
    fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // Both steps look views up through requireView(), which works from here on because the
        // view now exists.
        initView(v);
        handlePermission();
    }   //end onViewCreated()

    fun handlePermission(){

        // Either add or edit rights on the About Me table enable the add button; with neither, the
        // flag keeps its default false.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ABOUT_ME") || PermissionHelper.ResidentMenuCanEdit("TABL_R_ABOUT_ME"))
            hasPermission = true ;

        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.add), hasPermission, true);

    }   //end handlePermission()

    override
    fun onStart() {
        super.onStart();
        // Loads on every start, so coming back to this screen fetches the list again.
        loadData(false);
    }   //end onStart()

    fun refreshFragment(){
        loadData(true);
    }   //end refreshFragment()

    override
    public fun onResume() {
        super.onResume()
        //manually refresh the screen
        if (!this.isRemoving) {
            // Update the appbar Subtitle
            val appActionBar = getAppActionBar();
            if (appActionBar != null) {
                appActionBar.setSubtitle("List Screen");
            }//end if
            // The flag lives in the companion object and is shared by every instance; clearing it
            // after the reload means one refresh request triggers one load.
            if(isRefreshRequired == true){
                loadData(true);
                isRefreshRequired = false;
            }
        }//end if
    }//end onResume()

    fun initView(v: View) {
        v.findViewById<Spinner>(R.id.reportRange).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The position index itself becomes the count sent in the next request, and
                    // the list reloads straight away.
                    lastHistoryCount = position;
                    refreshFragment();
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }

        val info = requireView().findViewById<ImageView>(R.id.info)
        info?.setOnClickListener {
            val alertDialog = AlertDialog.Builder(activity!!).create()
            alertDialog.setMessage(getString(R.string.info_dynamic_form_data_loading_3_month))
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { dialog, _ -> dialog.dismiss() }
            alertDialog.show()

        }

        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        mRecyclerView.setHasFixedSize(true)

        // use a linear layout manager
        var mLayoutManager = LinearLayoutManager(context)

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(DividerItemDecoration(requireContext(), mLayoutManager.orientation));

        // Clicks read history at the clicked position, which lines up with the rows because the
        // adapter is built from the same sorted list.
        ItemClickSupport.addTo(requireView().findViewById(R.id.recyclerView)).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                showEntry(history!!.get(position));
            }
        });

        requireView().findViewById<Button>(R.id.add)?.setOnClickListener {
            // An empty Record opens the save screen for creating a new entry rather than editing
            // one.
            showEntry((RespondGetAboutMe.Record()));
        }

        requireView().findViewById<Button>(R.id.close)?.setOnClickListener {
            activity?.onBackPressed()
        }

    }   //end initView()



    fun loadData(bForceLoad: Boolean) {
        showProgressIndicator()
        // The request carries the resident's reference number and lastHistoryCount; a null
        // resident sends a null reference number.
        val provisionStatus = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)?.GetAboutMe(RequestGetAboutMe(requireContext(), theResident?.patientReferenceNo, lastHistoryCount));
        provisionStatus!!.enqueue(object : Callback<RespondGetAboutMe> {
            override fun onResponse(call: Call<RespondGetAboutMe>, response: Response<RespondGetAboutMe>) {
                hideProgressIndicator()
                // The response can arrive after the view is destroyed, when requireView() below
                // would throw, so the result is dropped.
                if (view == null) return

                // Only a response whose status reports success changes the screen; any other
                // answer leaves the previous list and visibility as they were.
                if (response.body()?.status?.success == true) {
                    history = response.body()?.result?.history
                    if (history != null && history!!.isNotEmpty()) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = (View.VISIBLE)
                        requireView().findViewById<TextView>(R.id.empty)?.visibility = (View.GONE)

                        // Sorting in place before building the adapter keeps row positions and
                        // history indexes the same.
                        Collections.sort(history, SortHelperKotlin.AboutMeHistory())
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = ListAdapter(history)
                    } else {
                        // A null or empty history hides the list and shows the empty message
                        // instead.
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = (View.GONE)
                        requireView().findViewById<TextView>(R.id.empty)?.visibility = (View.VISIBLE)
                    }
                }
            }

            override fun onFailure(call: Call<RespondGetAboutMe>, t: Throwable) {
                hideProgressIndicator()

                // Once the fragment is detached there is no context for the toast, so the failure
                // is ignored.
                if (context == null) return
                Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
            }

        })
    }   //end loadData()

    fun showEntry(record: RespondGetAboutMe.Record) {
        // Opens AboutMeSaveFragment for this resident and record in the content_list_fragment
        // container.
        AppUtils.addFragmentPanel2(activity!!.supportFragmentManager, R.id.content_list_fragment, AboutMeSaveFragment.newInstance(theResident, record), true, AboutMeSaveFragment.TAG)
    }   //end showEntry()


    companion object {
        /**
         * When true, the next onResume of a list fragment reloads the data and resets it to false.
         */
        var isRefreshRequired: Boolean? = false;
        var TAG = "AboutMeListFragment"

        @JvmStatic
        fun newInstance(theResident: PatientProfile?): AboutMeListFragment {
            val fragment = AboutMeListFragment()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            fragment.arguments = args
            return fragment
        }   //end newInstance()
    }

}
