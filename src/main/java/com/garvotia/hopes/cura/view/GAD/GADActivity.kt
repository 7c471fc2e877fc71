/*
 * Hosts the GAD-7 assessment screen. An Intent built by getInstance carries the resident, and
 * onCreate reads it back, sets up both menu drawers and places a GADListFragment in the content
 * frame. Drawer and options-menu selections other than refresh go to handleSelectedOption,
 * handleSelectedCommonAction or the superclass onMenuSelected, with the resident passed along for
 * list selections.
 */
package com.garvotia.hopes.cura.view.GAD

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

class GADActivity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {

    companion object {
        val TAG = "GADActivity"

        fun getInstance(
            context: Context,
            theResident: PatientProfile?,
            chartID: Int?,
            chartDateTime: String?
        ): Intent {
            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing GADActivity in the
            // task, so this screen is not stacked twice.
            val instance = Intent(context, GADActivity::class.java)
            // The cast picks the Serializable overload of putExtra and lets a null resident
            // through; a PatientProfile that is not Serializable would throw ClassCastException
            // here.
            instance.putExtra("THE_RESIDENT", theResident as Serializable?)
            instance.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return instance
        }
    }

    var theResident: PatientProfile? = null
    /**
     * Read from the "AlertAssignToID" extra. It stays 0 when that extra is missing or is not an
     * Int, which is always the case for intents from getInstance.
     */
    var AlertAssignToID: Int = 0

    override fun onCreate(instanceState: Bundle?) {
        super.onCreate(instanceState)
        // The layout is inflated first because the drawer setup and the fragment transaction below
        // attach to its views.
        setContentView(R.layout.activity_menu)
        hidePageProgress()

        // The !! throws only when the intent has no extras at all. getInstance always adds this
        // key, so its intents pass, and a null resident stays null.
        theResident = intent.getExtras()!!.get("THE_RESIDENT") as PatientProfile?
        AlertAssignToID = intent.extras?.get("AlertAssignToID") as? Int ?: 0

        setupLeftMenuDrawerForChild(theResident)
        setupRightMenuDrawerForChild()

        title = "Generalised anxiety disorder assessment (GAD-7)"

        val gadListFragment = GADListFragment.newInstance(theResident, AlertAssignToID)
        // Registering under GADListFragment.TAG lets the fragment be looked up again by that tag.
        AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame, gadListFragment, false, GADListFragment.TAG)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_refresh) {
            if (supportFragmentManager.fragments != null && supportFragmentManager.fragments.size > 0) {
                for (fragment in supportFragmentManager.fragments) {
                    if (fragment != null && fragment.isVisible) {
                        if (fragment is GADListFragment) {
                            // Refresh takes no action on the visible list fragment.
                        }
                    }
                }
            }
        } else {
            handleSelectedOption(item.itemId)
        }
        // Returning true for every item marks the event as consumed, so the superclass
        // onOptionsItemSelected is never reached.
        return true
    }

    override fun onMenuActionSelected(menuItem: String) {
        // The drawers are closed before the action runs, so the action's result is not hidden
        // behind an open menu.
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuSelected(menuItem: String) {
        super.onMenuSelected(menuItem, theResident)
    }

    override fun onMenuResumed() {}

    fun cancelFragment(v: View?) {
        // Behaves exactly like a back press.
        onBackPressed()
    }

}
