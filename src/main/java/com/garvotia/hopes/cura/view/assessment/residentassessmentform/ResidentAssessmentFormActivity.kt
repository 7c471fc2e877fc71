/*
 * Hosts the resident assessment form screen. getInstance builds the launching Intent, which
 * carries the resident under "THE_RESIDENT". onCreate reads the resident back, sets up both menu
 * drawers and the title, and places ResidentAssessmentListFragment into content_frame. The refresh
 * menu item reaches the visible list fragment's refreshFragment. Other menu items and drawer
 * selections go to handlers inherited from MobiFragmentActivity.
 */
package com.garvotia.hopes.cura.view.assessment.residentassessmentform

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.garvotia.cura.common.ResourceStringHelper
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment

class ResidentAssessmentFormActivity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener
{
	companion object {
		fun getInstance(context: Context?, theResident: PatientProfile?): Intent {
			var intent = Intent(context, ResidentAssessmentFormActivity::class.java)
			intent.putExtra("THE_RESIDENT", theResident)
			// With CLEAR_TOP, if this activity already exists in the task, the activities above it
			// are closed instead of a second copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			return intent
		}
		val TAG = ResidentAssessmentFormActivity::class.java.simpleName
	}

	var theResident: PatientProfile? = null
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_menu)

		hidePageProgress()
		// Requires extras on the Intent, so the activity must be started through getInstance; the
		// resident itself may be null.
		theResident = (intent!!.extras!!.get("THE_RESIDENT") as PatientProfile?)
		setupLeftMenuDrawerForChild(theResident)
		setupRightMenuDrawerForChild()
		// replace changes every case-sensitive occurrence of "Resident" in the title constant to
		// the configured label text.
		this.setTitle(MenuResidentActivity.RESIDENT_ASSESSMENT_FORM.replace("Resident", ResourceStringHelper.getResidentLabelText(), false))

		val fragment: ResidentAssessmentListFragment = ResidentAssessmentListFragment.newInstance(theResident)
		AppUtils.addFragmentPanel(this.supportFragmentManager, R.id.content_frame, fragment, false, ResidentAssessmentListFragment.TAG)
	}
	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		var inflater = menuInflater
		inflater.inflate(R.menu.menu_menu, menu)
		setMenuLabel(menu)
		return super.onCreateOptionsMenu(menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean
	{
		var id = item.itemId
		if (id == R.id.menu_refresh) {
			// Refreshes only the first visible ResidentAssessmentListFragment; if none is visible,
			// the refresh item does nothing.
			if (supportFragmentManager.fragments != null && supportFragmentManager.fragments.size > 0) {
				for (fragment in supportFragmentManager.fragments) {
					if (fragment != null && fragment.isVisible) {
						if (fragment is ResidentAssessmentListFragment) {
							fragment.refreshFragment()
							break
						}
					}
				}
			}
		}
		else
			handleSelectedOption(id)
		// Returns true for every item, marking it as handled here.
		return true
	}

	// Closes the drawers before acting on the chosen common action.
	override fun onMenuActionSelected(menuItem: String) {
		closeAllMenu()
		handleSelectedCommonAction(menuItem)
	}

	// Passes the current resident along, so the base handler can open the chosen menu for that
	// resident.
	override fun onMenuSelected(menuItem: String) {
		super.onMenuSelected(menuItem, theResident)
	}

	override fun onMenuResumed() {
	}
	// Acts the same as a back press; the View argument is ignored.
	fun cancelFragment(v:View?) {
		this.onBackPressed()
	}
}
