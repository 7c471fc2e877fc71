/*
 * Hosts the 24-hour post-fall monitoring list for a single resident. getInstance builds the launch
 * Intent with the resident under "THE_RESIDENT". onCreate reads that extra back, sets up both
 * drawers with it, and adds ListFragmentForm24HoursPostFallMonitoring to content_frame. The
 * refresh menu item reloads only the visible list fragment. Other options, drawer actions and menu
 * selections go to the MobiFragmentActivity handlers, with theResident passed along where needed.
 */
package com.garvotia.hopes.cura.view.assessment.form24hoursPostFallMonitoring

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

class Form24HoursPostFallMonitoringActivity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    /**
     * Set once in onCreate from the launch extra. It may be null if the Intent carried a null
     * resident.
     */
    var theResident: PatientProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        hidePageProgress()
        val bundle = intent.extras
        // bundle!! throws if the activity is started without any extras, so launch it through
        // getInstance.
        theResident = bundle!!.get("THE_RESIDENT") as PatientProfile?
        setupLeftMenuDrawerForChild(theResident)
        setupRightMenuDrawerForChild()
        title = "24 Hours Post Falls Monitoring"
        val f = ListFragmentForm24HoursPostFallMonitoring.newInstance(theResident)
        AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame, f, false, ListFragmentForm24HoursPostFallMonitoring.TAG)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Refresh is handled here. Every other item is passed to handleSelectedOption.
        if (item.itemId == R.id.menu_refresh) {
            if (supportFragmentManager.fragments != null && supportFragmentManager.fragments.size > 0) {
                // Stops at the first visible list fragment. If none is visible, refresh does
                // nothing.
                for (f in supportFragmentManager.fragments) {
                    if (f != null && f.isVisible) {
                        if (f is ListFragmentForm24HoursPostFallMonitoring) {
                            f.refreshFragment()
                            break
                        }
                    }
                }
            }
        } else {
            handleSelectedOption(item.itemId)
        }
        // Returns true for every item, so each selection counts as consumed.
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

    fun cancelFragment(view: View) {
        onBackPressed()
    }

    companion object {
        val TAG = "Form24HoursPostFallMonitoringActivity"
        fun getInstance(context: Context?, theResident: PatientProfile?): Intent {
            val intent = Intent(context, Form24HoursPostFallMonitoringActivity::class.java)
            // The Serializable cast selects the putExtra(String, Serializable) overload. The same
            // key is read back in onCreate.
            intent.putExtra("THE_RESIDENT", theResident as Serializable?)
            return intent
        }
    }

}
