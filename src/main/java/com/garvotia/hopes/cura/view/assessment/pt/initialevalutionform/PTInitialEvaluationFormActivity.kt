/*
 * Hosts the PT initial evaluation screen for one resident. onCreate reads the PatientProfile
 * passed under the "THE_RESIDENT" extra and keeps it in theResident. It hands that resident to the
 * left drawer setup and to a new PTInitialEvaluationEntryFragment placed in content_frame. Later
 * menu callbacks reuse theResident; the refresh item goes to that fragment and every other item
 * goes to the inherited handlers.
 */
package com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform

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

class PTInitialEvaluationFormActivity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {

    var theResident: PatientProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // picks it up.
        setTheme(R.style.MaterialComponent_DarkActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        hidePageProgress()

        val extras = intent.extras
        // The launching intent must carry extras. The cast accepts a null resident, which then
        // flows unchanged to the drawer and the fragment.
        theResident = extras!!.get("THE_RESIDENT") as PatientProfile?
        setupLeftMenuDrawerForChild(theResident)
        setupRightMenuDrawerForChild()
        title = "PT Initial Evaluation Form"
        val frag = PTInitialEvaluationEntryFragment.newInstance(theResident)
        AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame, frag, false, PTInitialEvaluationEntryFragment.TAG)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Refresh reaches only the first visible PTInitialEvaluationEntryFragment; if none is
        // visible, nothing happens. Returning true below marks every item as handled here.
        if (item.itemId == R.id.menu_refresh) {
            if (supportFragmentManager.fragments != null && supportFragmentManager.fragments.size > 0) {
                for (currentFragment in supportFragmentManager.fragments) {
                    if (currentFragment != null && currentFragment.isVisible) {
                        if (currentFragment is PTInitialEvaluationEntryFragment) {
                            currentFragment.refreshFragment()
                            break
                        }
                    }
                }
            }
        } else {
            handleSelectedOption(item.itemId)
        }
        return true
    }

    override fun onMenuResumed() {}

    override fun onMenuActionSelected(menuItem: String) {
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuSelected(menuItem: String) {
        // Forwards to the inherited overload together with the resident read in onCreate.
        super.onMenuSelected(menuItem, theResident)
    }

    fun cancelFragment(viewCurr: View) {
        // The View argument is ignored; the call behaves like pressing back.
        onBackPressed()
    }

    companion object {
        val TAG = "PTInitialEvaluationFormActivity"
    }
}
