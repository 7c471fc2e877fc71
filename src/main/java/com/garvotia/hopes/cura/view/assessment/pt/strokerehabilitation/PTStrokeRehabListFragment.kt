/*
 * Shows one patient's stroke rehabilitation follow-up history as a scrolling list, with an
 * empty-state message when there are no entries. The patient arrives through the arguments bundle
 * built in newInstance and is read back in onCreate. onStart and refreshFragment pass the
 * patient's reference number to loadData, which sends an asynchronous Retrofit request. Its
 * callback stores the result, switches between the list and the empty message, and hands the
 * history to bindData. The add button opens the entry fragment as a panel over content_frame.
 */
package com.garvotia.hopes.cura.view.assessment.pt.strokerehabilitation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.hopes.cura.view.assessment.pt.strokerehabilitation.adapter.ListAdapter

import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTStrokeRehabFollowUpForm
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestPTStrokeRehabFollowUpForm
import com.garvotia.hopes.cura.utils.AppUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PTStrokeRehabListFragment : MobiFragment()
{
	/**
	 * Read from the arguments in onCreate; when newInstance was given null it stays null, and no
	 * fetch ever runs.
	 */
	private var theResident: PatientProfile? = null
    /**
     * Taken from the application-wide user list, or an empty list when that is null, so it is
     * non-null after onCreate.
     */
    private var userList: ArrayList<User>? = null


    companion object {
		const val PARAM_THE_RESIDENT = "PARAM_THE_RESIDENT"
		val TAG = PTStrokeRehabListFragment::class.java.simpleName

		/**
		 * The patient is stored as a Serializable argument, so the framework can restore it when
		 * it recreates the fragment.
		 */
		@JvmStatic fun newInstance(theResident: PatientProfile?) = PTStrokeRehabListFragment().apply {
			arguments = Bundle().apply {
				putSerializable(PARAM_THE_RESIDENT, theResident)
			}
		}
	}
	/**
	 * Holds the last result from a valid response; a failed or invalid response leaves the earlier
	 * value in place.
	 */
	var result : ResponsePTStrokeRehabFollowUpForm.Result? = null
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		var bundle: Bundle = requireArguments();
		if (bundle!= null)
		{
			theResident = bundle.getSerializable(PARAM_THE_RESIDENT) as PatientProfile?
		}
        userList = MobiApplication.userList?:ArrayList<User>()
    }

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val rootView = inflater.inflate(R.layout.fragment_pt_stroke_rehab_follow_up_list, container, false)
		return rootView
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		init(view)
		handlePermission()
	}

	/**
	 * Fetching here reloads the list every time the fragment returns to the started state, not
	 * only the first time.
	 */
	override fun onStart() {
		super.onStart()
		if (theResident!=null)
		{
			loadData(theResident!!.patientReferenceNo, true)
		}
	}

    fun init(v:View)
    {
		// If the close button is missing the method returns at once, so the add button gets no
		// listener either.
		var btnClose = view!!.findViewById(R.id.close) as Button? ?: return
		btnClose.setOnClickListener {
			requireActivity().onBackPressed()
		}
		view!!.findViewById<Button>(R.id.add)?.setOnClickListener {
			showEntryFragment(null, false)
		}
    }
    fun handlePermission()
    {

    }

	/**
	 * Public hook for re-fetching the list on demand, for example from a host's refresh action.
	 */
	fun refreshFragment() {
		showProgressIndicator()
		if (theResident!=null)
		{
			loadData(theResident!!.patientReferenceNo, true)
		}
	}

	/**
	 * Shows the progress indicator before enqueueing; both callbacks hide it, so each request
	 * pairs one show with one hide.
	 */
	private fun loadData(patientReferenceNo: String?, forceLoad : Boolean)
	{
		showProgressIndicator()
		val apiService : ApiInterface? = ApiClient.getClient(requireContext())!!.create(ApiInterface::class.java)

		val call : Call<ResponsePTStrokeRehabFollowUpForm>? = if (apiService != null) apiService.getPTStrokeRehabFollowUpForm(RequestPTStrokeRehabFollowUpForm(requireContext(), patientReferenceNo)) else null
		call!!.enqueue(object : Callback<ResponsePTStrokeRehabFollowUpForm> {
			override fun onResponse(call : Call<ResponsePTStrokeRehabFollowUpForm>, response: Response<ResponsePTStrokeRehabFollowUpForm>) {
				hideProgressIndicator()
				// Counts as valid only when body, status and success are all present and success
				// is true; otherwise the screen is left as it was.
				var valid = (response.body()?.status?.success == true)

				if (valid)
				{
					if (response.body() != null && response.body()!!.result != null)
					{
						result = response.body()!!.result
						// The response can arrive after the view is destroyed; the result is still
						// kept, but nothing is drawn.
						if (view == null) return
						// A null or zero-size history counts as empty. For example, an empty
						// historyList hides the RecyclerView and shows the empty text.
						if (result!!.historyList == null || result!!.historyList!!.size <=0)
						{
							view!!.findViewById<RecyclerView>(R.id.recyclerViewPTREAssessment)?.visibility = View.GONE
							view!!.findViewById<TextView>(R.id.empty)?.visibility = View.VISIBLE
							return
						}
						view!!.findViewById<RecyclerView>(R.id.recyclerViewPTREAssessment)?.visibility = View.VISIBLE
						view!!.findViewById<TextView>(R.id.empty)?.visibility = View.GONE
						bindData(result!!.historyList)
					}
				}
			}

			// On a network failure, both the list and the empty message are hidden, so neither
			// shows.
			override fun onFailure(call: Call<ResponsePTStrokeRehabFollowUpForm>, t: Throwable) {
				hideProgressIndicator()
				if (view == null) return
				view!!.findViewById<RecyclerView>(R.id.recyclerViewPTREAssessment)?.visibility = View.GONE
				view!!.findViewById<TextView>(R.id.empty)?.visibility = View.GONE
			}
		})
	}

	/**
	 * Sets a new layout manager and a new adapter on each call, which replaces the whole list
	 * instead of updating it.
	 */
	fun bindData(selectedRecords: ArrayList<ResponsePTStrokeRehabFollowUpForm.Record>?)
	{
		view!!.findViewById<RecyclerView>(R.id.recyclerViewPTREAssessment)?.apply {
			setHasFixedSize(true)
			layoutManager = LinearLayoutManager(requireContext())
			adapter = ListAdapter(selectedRecords)
		}
	}

	/**
	 * The add button calls this with null and false, which opens the entry screen for a new,
	 * non-draft record.
	 */
	fun showEntryFragment(record: ResponsePTReAssessmentForm.Record?, isDraft: Boolean)
	{
		// This list holds no option lists to hand on.
		AppUtils.addFragmentPanel(requireActivity().supportFragmentManager, R.id.content_frame, PTStrokeRehabEntryFragment.newInstance(theResident, record, isDraft, null, null, null, null, null), true, PTStrokeRehabEntryFragment.TAG)
	}

}
