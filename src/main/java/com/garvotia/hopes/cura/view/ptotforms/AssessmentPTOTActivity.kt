/*
 * Hosts the PT/OT forms list for one resident inside the shared menu layout with left and right
 * drawers. onCreate reads the resident from the launching intent, wires the drawers, and adds a
 * PTOTFormsListFragment on first creation only. The refresh menu item then reaches back into that
 * fragment, while drawer selections go to the base activity along with the resident.
 */
package com.garvotia.hopes.cura.view.ptotforms

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment

class AssessmentPTOTActivity: MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    var theResident: PatientProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so the inflated views pick it up.
        setTheme(R.style.MaterialComponent_DarkActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        hidePageProgress()
        // The intent must carry extras holding the resident under THE_RESIDENT, or this throws.
        val args = getIntent().extras!!
        theResident = args.get("THE_RESIDENT") as PatientProfile?
        setupLeftMenuDrawerForChild(theResident)
        setupRightMenuDrawerForChild()
        setTitle(MenuResidentActivity.PT_OT_FORMS)
        // After a recreation the fragment manager restores the list itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            val f = PTOTFormsListFragment.newInstance(theResident)
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, f, false, PTOTFormsListFragment.TAG)
        }
    }

    override fun onMenuResumed() {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = getMenuInflater()
        inflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == R.id.menu_refresh) {
            if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size > 0) {

                // Only the first visible forms list is refreshed
                for (f in getSupportFragmentManager().getFragments()) {
                    if (f != null && f.isVisible()) {

                        if (f is PTOTFormsListFragment) {
                            (f as PTOTFormsListFragment).refreshFragment()
                            break
                        }
                    }
                }
            }
        } else {
            handleSelectedOption(item.getItemId())
        }
        // Every item is reported as handled, including a refresh when no forms list is visible.
        return true
    }

    override fun onMenuSelected(menuItem: String) {
        super.onMenuSelected(menuItem, theResident)
    }

    override fun onMenuActionSelected(menuItem: String) {
        // The drawers close before the common action is handled.
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }

    fun cancelFragment(v: View?) {
        onBackPressed()
    }

    companion object {
        val TAG = "AssessmentPTOTActivity"
    }
}
