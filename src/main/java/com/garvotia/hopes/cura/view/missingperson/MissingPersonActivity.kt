/*
 * Hosts the missing-person screens for one resident inside the shared menu activity layout.
 * onCreate reads the resident from the launching intent, sets up both menu drawers with it, and
 * places the missing-person list fragment in content_frame. The companion getInstance builds that
 * launching intent. Menu drawer callbacks are routed to the base class handlers, and the resident
 * is passed along whenever a resident menu item is chosen.
 */
package com.garvotia.hopes.cura.view.missingperson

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

class MissingPersonActivity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    var theResident: PatientProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        hidePageProgress()

        // The intent must carry extras, as getInstance provides. With none, the !! throws, while a
        // missing or null THE_RESIDENT extra leaves theResident null.
        theResident = intent.extras!!.get("THE_RESIDENT") as PatientProfile?
        setupLeftMenuDrawerForChild(theResident)
        setupRightMenuDrawerForChild()
        this.title = "Missing person"
        // The list fragment receives the same resident object that the drawers were set up with.
        AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame, MissingPersonListFragment.newInstance(theResident), false, MissingPersonListFragment.TAG)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val mi = menuInflater
        mi.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_refresh -> {
                // Looks for the visible save fragment; no refresh action is taken on it
                if (supportFragmentManager.fragments != null && supportFragmentManager.fragments.size > 0)
                    for (frg in supportFragmentManager.fragments)
                        if (frg != null && frg.isVisible) {
                            if (frg is MissingPersonSaveFragment)
                                break
                        }
            }
            else -> handleSelectedOption(item.itemId)
        }
        // Returns true for every item, so no item falls through to the superclass's
        // onOptionsItemSelected.
        return true
    }

    override fun onMenuActionSelected(menuItem: String) {
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuSelected(menuItem: String) {
        super.onMenuSelected(menuItem, theResident)
    }

    fun cancelFragment(v: View?) {
        // Closing a fragment is done through the ordinary back action, so it pops the back stack
        // or finishes the activity, just as the back button would.
        onBackPressed()
    }

    override fun onMenuResumed() {
    }

    companion object {
        val TAG = "MissingPersonActivity"

        fun getInstance(context: Context?, theResident: PatientProfile?, chartID: Int?, chartDateTime: String?): Intent {
            val intent = Intent(context, MissingPersonActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident as Serializable?)
            // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of this
            // activity in the task, rather than stacking a second copy on top.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }
}
