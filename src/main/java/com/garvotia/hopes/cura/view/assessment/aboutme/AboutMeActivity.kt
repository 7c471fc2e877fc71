/*
 * Hosts the About Me screen for one resident. getInstance packs the resident into the launching
 * intent, and onCreate unpacks it, builds both side menu drawers and places an AboutMeListFragment
 * in the content frame. Refresh goes to that fragment, while other options and drawer actions go
 * to handlers in the base activity. Resident menu picks go back to the base along with the stored
 * resident.
 */
package com.garvotia.hopes.cura.view.assessment.aboutme

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.fragment.app.Fragment

import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment

import java.io.Serializable

@Deprecated("Currently no need to use this activity now")
class AboutMeActivity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {

	companion object {
		val TAG = "AboutMeActivity"

		fun getInstance(context: Context?, theResident:PatientProfile?): Intent {
			val theIntent = Intent(context, AboutMeActivity::class.java)

			// The resident travels as a Serializable extra under this key, which onCreate reads
			// back, and a null resident is allowed.
			theIntent.putExtra("THE_RESIDENT", theResident as Serializable?)

			// If an instance already exists in the task, the activities above it are cleared
			// instead of a new one being stacked on top.
			theIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
			return theIntent
		}
	}
	var theResident:PatientProfile? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_menu)
		hidePageProgress()

		val bundle:Bundle
		// Extras must be present, so the activity has to be started with an intent such as the one
		// getInstance returns.
		bundle = intent.extras!!
		theResident = bundle.get("THE_RESIDENT") as PatientProfile?

		setupLeftMenuDrawerForChild(theResident)
		setupRightMenuDrawerForChild()

		title = "About Me"
		var fragment:Fragment = AboutMeListFragment.newInstance(theResident)
		AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame, fragment, false, AboutMeListFragment.TAG)
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		val inflater: MenuInflater = menuInflater
		inflater.inflate(R.menu.menu_menu, menu)

		setMenuLabel(menu)
		return super.onCreateOptionsMenu(menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if(item.itemId==R.id.menu_refresh){
			if(supportFragmentManager.fragments!=null && supportFragmentManager.fragments.size>0) {
				supportFragmentManager.fragments.forEach {
					(it)?.apply {
						if(it.isVisible){
							if(it is AboutMeListFragment) {
								it.refreshFragment()
								// Only the first visible AboutMeListFragment is refreshed, and the
								// loop stops there.
								return true
							}
						}
					}
				}
			}
		}
		else {
			handleSelectedOption(item.itemId)
		}
		// Every item is reported as handled, including refresh when no visible list fragment is
		// found.
		return true
	}

	override fun onMenuActionSelected(menuItem: String) {
		closeAllMenu()
		handleSelectedCommonAction(menuItem)
	}


	override fun onMenuSelected(menuItem: String) {
		super.onMenuSelected(menuItem, theResident)
	}


	override fun onMenuResumed() {
	}

	fun cancelFragment (v: View?) {
		onBackPressed()
	}
}
