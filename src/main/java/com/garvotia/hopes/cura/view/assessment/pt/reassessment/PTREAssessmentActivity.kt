/*
 * Hosts the PT re-assessment screen for one resident. onCreate takes the PatientProfile from the
 * "THE_RESIDENT" intent extra and stores it in theResident. It uses that resident to set up the
 * left drawer and to create a PTREAssessmentListFragment shown in content_frame. The stored
 * resident is passed along again whenever a resident menu entry is chosen, and the refresh item is
 * sent to the visible list fragment.
 */
package com.garvotia.hopes.cura.view.assessment.pt.reassessment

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

class PTREAssessmentActivity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {

    var theResident: PatientProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme is in place when the layout is inflated.
        setTheme(R.style.MaterialComponent_DarkActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        hidePageProgress()

        val extras = intent.extras
        // Requires the intent to have extras; a missing resident entry yields null, which is
        // passed on as is.
        theResident = extras!!.get("THE_RESIDENT") as PatientProfile?
        setupLeftMenuDrawerForChild(theResident)
        setupRightMenuDrawerForChild()
        title = "PT Re-Assessment Form"

        val frag = PTREAssessmentListFragment.newInstance(theResident)
        AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame, frag, false, PTREAssessmentListFragment.TAG)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Loops over the attached fragments and refreshes only the first visible
        // PTREAssessmentListFragment; other items go to handleSelectedOption. true is returned in
        // both cases.
        if (item.itemId == R.id.menu_refresh) {
            if (supportFragmentManager.fragments != null && supportFragmentManager.fragments.size > 0) {
                for (currentFragment in supportFragmentManager.fragments) {
                    if (currentFragment != null && currentFragment.isVisible) {
                        if (currentFragment is PTREAssessmentListFragment) {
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
        // Menus are closed before the chosen common action is handled.
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuSelected(menuItem: String) {
        super.onMenuSelected(menuItem, theResident)
    }

    fun cancelFragment(viewCurr: View) {
        // The View argument is unused; this simply performs back navigation.
        onBackPressed()
    }

    companion object {
        val TAG = "PTREAssessmentActivity"
    }
}
