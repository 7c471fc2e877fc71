/*
 * Shows the fall risk assessment screen for one resident. getInstance builds an intent with the
 * resident under "THE_RESIDENT", and onCreate reads it back. onCreate then sets up both menu
 * drawers for that resident and places FallRiskAssessmentListFragment in the content frame. The
 * refresh option reaches into the fragment manager and reloads the visible list fragment. Other
 * options, common actions and menu selections go to the base class handlers, and menu selections
 * carry the resident along.
 */
package com.garvotia.hopes.cura.view.assessment.fallRiskAssessment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment

import java.io.Serializable

@Deprecated("Currently no need to use this activity now")
class FallRiskAssessmentActivity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {

    var theResident:PatientProfile? = null

    companion object {
        val TAG = "FallRiskAssessmentActivity"

        fun getInstance(context: Context, theResident: PatientProfile?): Intent {
            val intent = Intent(context, FallRiskAssessmentActivity::class.java)
            // The cast picks the Serializable overload of putExtra, and a null resident is stored
            // as a null extra, which onCreate reads back as null.
            intent.putExtra("THE_RESIDENT", theResident as Serializable?)
            // If an instance of this activity is already in the task, the activities above it are
            // cleared rather than a second copy being stacked.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        hidePageProgress()
        val i = this.intent
        val b = i.extras
        // b!! throws if the intent carries no extras at all, so the activity must be started with
        // an intent from getInstance, which always adds the extra.
        theResident = b!!.get("THE_RESIDENT") as PatientProfile?

        setupLeftMenuDrawerForChild(theResident)
        setupRightMenuDrawerForChild()

        this.title = "Fall Risk Assessment (Detail)"
        val fragment = FallRiskAssessmentListFragment.newInstance(theResident)
        AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame, fragment, false, FallRiskAssessmentListFragment.TAG)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_menu, menu)
        super.setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_refresh) {
            // Only the first visible FallRiskAssessmentListFragment is refreshed, which forces a
            // reload, and the break stops the search there. The item is reported as handled even
            // when no such fragment is found.
            if (supportFragmentManager.fragments != null && supportFragmentManager.fragments.size > 0) {
                for (f in supportFragmentManager.fragments) {
                    if (f != null && f.isVisible) {
                        if (f is FallRiskAssessmentListFragment) {
                            (f as FallRiskAssessmentListFragment).refreshFragment()
                            break
                        }
                    }
                }
            }
            return true
        } else {
            // Every other menu id is handed to the base class, and the item is still reported as
            // consumed.
            handleSelectedOption(id)
        }

        return true
    }

    override fun onMenuActionSelected(menuItem: String) {
        // The drawers are closed before the action runs, so the action's result is not left behind
        // an open menu.
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuResumed() {

    }

    override fun onMenuSelected(menuItem: String) {
        super.onMenuSelected(menuItem, theResident)
    }

    fun cancelFragment(v: View) {
        this.onBackPressed()
    }
}
