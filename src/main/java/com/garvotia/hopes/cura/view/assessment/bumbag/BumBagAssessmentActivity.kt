/*
 * Shows the BumBag sign-in/out list for one resident. onCreate reads the resident from the launch
 * intent, sets up both side drawers and adds the list fragment to the content frame. The resident
 * is kept in theResident, which is later passed on when a left-drawer entry is picked. Refresh in
 * the options menu is routed to the visible list fragment. Other menu items and common drawer
 * actions go to the handlers inherited from MobiFragmentActivity.
 */
package com.garvotia.hopes.cura.view.assessment.bumbag

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment
import java.io.Serializable

/**
 * "BumBag Signing In/Out" of one resident: hosts BumBagListFragment, which opens
 * BumBagEntryFragment for a new or a tapped record. Launch through getInstance.
 */
class BumBagAssessmentActivity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    companion object {
        val TAG = "BumBagAssessmentActivity"
        /**
         * The resident goes in as a Serializable extra under "THE_RESIDENT", and onCreate reads it
         * back under the same key, so the two keys must match. A null resident is stored as a null
         * extra.
         */
        fun getInstance(context: Context?, theResident: PatientProfile?): Intent {
            val intent = Intent(context, BumBagAssessmentActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident as Serializable?)
            return intent
        }
    }

    /**
     * Set once in onCreate and shared by the left drawer, the list fragment and onMenuSelected; it
     * stays null when the intent carried no resident.
     */
    var theResident: PatientProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        hidePageProgress()

        // A missing extra, or an intent with no extras, leaves theResident null rather than
        // failing.
        theResident = intent.extras?.get("THE_RESIDENT") as PatientProfile?

        setupLeftMenuDrawerForChild(theResident)
        setupRightMenuDrawerForChild()

        setTitle("BumBag Signing In/Out")

        val fragList = BumBagListFragment.newInstance(theResident)
        AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame, fragList as Fragment, false, BumBagListFragment.TAG)
    }

    override fun onMenuResumed() {
        //do nothing
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Refresh reaches only the first visible BumBagListFragment; if none is visible nothing is
     * refreshed. Every path returns true, so the item always counts as handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_refresh) {
            for (fragm in supportFragmentManager.fragments) {
                if (fragm != null && fragm.isVisible && fragm is BumBagListFragment) {
                    fragm.refreshFragment()
                    return true
                }
            }
        } else {
            handleSelectedOption(item.itemId)
        }
        return true
    }

    override fun onMenuActionSelected(menuItem: String) {
        // The drawers are closed before the common action runs.
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuSelected(menuItem: String) {
        // The resident read in onCreate is handed to the base handler along with the picked entry.
        super.onMenuSelected(menuItem, theResident)
    }
}
