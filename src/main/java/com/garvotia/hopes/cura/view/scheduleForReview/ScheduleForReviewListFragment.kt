/*
 * Shows a resident's schedule-for-review history as a vertical list and opens
 * ScheduleForReviewEntryFragment in content_frame, either for a tapped history entry or, from the
 * add button, for a new one. The resident is passed into the fragment through newInstance's
 * argument bundle and read back in onCreate, before any view exists. onCreateView finds the views
 * and sets up the RecyclerView's layout, and onStart and refreshFragment then rebuild the adapter
 * over the history list. Both ways of opening the entry fragment go through
 * AppUtils.addFragmentPanel with the same container and tag.
 */
package com.garvotia.hopes.cura.view.scheduleForReview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetScheduleForReviewFormHistoryList
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.view.otInitialAssessment.adapters.ScheduleForReviewHistoryListAdapter

class ScheduleForReviewListFragment :
	Fragment(), View.OnClickListener {
	/**
	 * Read from the arguments in onCreate; it stays null if newInstance was given null, and it is
	 * passed unchanged to every entry fragment this screen opens.
	 */
	var theResident: PatientProfile? = null
	var rv_initial_schedules_review_list: RecyclerView? = null
	var progressBar: ProgressBar? = null
	var btn_close: Button? = null
	var btn_add: Button? = null
	/**
	 * The same list instance is handed to every adapter built in setHistoryAdapter, so whatever it
	 * holds is what the list shows.
	 */
	var history =
		ArrayList<ResponseGetScheduleForReviewFormHistoryList.GetScheduleForReviewFormResult>()
	var historyListAdapter: ScheduleForReviewHistoryListAdapter? = null

	companion object {
		@JvmField
		var TAG = "ScheduleForReviewListFragment"
		@JvmStatic
		fun newInstance(theResident: PatientProfile?): ScheduleForReviewListFragment {
			var fragment = ScheduleForReviewListFragment()
			var args = Bundle()

			args.putSerializable("THE_RESIDENT", theResident)
			fragment.arguments = args

			return fragment
		}
	}

	/**
	 * Runs each time the fragment starts, so the adapter is rebuilt on every start and not only
	 * the first.
	 */
	override fun onStart() {
		super.onStart()
		loadData( true)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments!!.apply {
			theResident = this!!.getSerializable("THE_RESIDENT") as PatientProfile?
		}

	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val view = inflater.inflate(R.layout.fragment_schedule_for_review_list, container, false)
		// Must run before onStart, because setHistoryAdapter force-unwraps the RecyclerView that
		// is assigned here.
		initView(view!!)
		handlePermission()
		return view
	}

	private fun initView(v: View) {
		rv_initial_schedules_review_list =
			v.findViewById(R.id.rv_initial_schedules_review_list) as RecyclerView
		progressBar = v.findViewById(com.microsoft.identity.msal.R.id.progressBar) as ProgressBar
		btn_close = v.findViewById(R.id.btn_close) as Button
		btn_add = v.findViewById(R.id.btn_add) as Button
		btn_add!!.setOnClickListener(this)

		rv_initial_schedules_review_list!!.apply {
			setHasFixedSize(true)
			layoutManager =
				LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
		}

	}

	fun refreshFragment() {
		loadData( true)
	}

	private fun loadData(isForceLoad: Boolean) {
		setHistoryAdapter()
	}

	private fun setHistoryAdapter() {
		// Each call creates a new adapter and listener, and these replace the ones attached
		// earlier.
		historyListAdapter = ScheduleForReviewHistoryListAdapter(requireContext(), history)

		rv_initial_schedules_review_list!!.adapter = historyListAdapter
		historyListAdapter!!.setListener(object:
			ScheduleForReviewHistoryListAdapter.Listener {
			override fun onSummaryForReviewHistoryItemSelected(
				history: ResponseGetScheduleForReviewFormHistoryList.GetScheduleForReviewFormResult,
				position: Int
			) {
				// Passes the tapped record along with the resident; showEntryFragment passes only
				// the resident, which is how the two ways of opening differ.
				var intent = ScheduleForReviewEntryFragment().newInstance(
					theResident,
					history

				)
				AppUtils.addFragmentPanel(
					activity!!.supportFragmentManager,
					R.id.content_frame,
					intent,
					true,
					ScheduleForReviewEntryFragment.TAG
				)
			}
		})
	}

	override fun onClick(v: View) {
		// btn_add is the only view given this listener in initView, so it is the only id handled.
		when (v.id) {
			R.id.btn_add -> showEntryFragment()
		}
	}

	private fun showEntryFragment() {
		var intent = ScheduleForReviewEntryFragment().newInstance(
			theResident
		)
		AppUtils.addFragmentPanel(
			activity!!.supportFragmentManager,
			R.id.content_frame,
			intent,
			true,
			ScheduleForReviewEntryFragment.TAG
		)
	}

	private fun handlePermission(){
	}

}
