/*
 * Hosts the Positive Behaviour Support screen for one resident. Callers build the launch intent
 * with getInstance, which packs the resident, chart id and chart time as extras. onCreate reads
 * them back, sets up both side drawers and places a PBSListFragment in the content frame. The
 * toolbar refresh item is routed to the visible list fragment, while other menu items and drawer
 * selections go to the base activity's shared handlers.
 */
package com.garvotia.hopes.cura.view.assessment.PBS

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

class PBSActivity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    /**
     * Set from the launch extras in onCreate, then passed to the left drawer, the list fragment
     * and resident menu selections.
     */
    var theResident : PatientProfile? = null
    var chartID:Int? = 0
    var chartDateTime:String? = ""
    companion object{
        val TAG = "PBSActivity"
        fun getInstance(context: Context?, pp: PatientProfile?, chartID: Int?, chartDateTime: String?): Intent {
            val intent = Intent(context, PBSActivity::class.java)
            intent.putExtra("THE_RESIDENT", pp as Serializable?)
            intent.putExtra("chartID", chartID as Serializable?)
            intent.putExtra("chartDateTime", chartDateTime)
            // With FLAG_ACTIVITY_CLEAR_TOP, if this activity is already in the task, the
            // activities above it are closed instead of stacking another copy on top.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        hidePageProgress()

        theResident = intent.extras!!.get("THE_RESIDENT") as PatientProfile?
        chartID = intent.extras?.getInt("chartID")
        chartDateTime = intent.extras?.getString("chartDateTime")
        setupLeftMenuDrawerForChild(theResident)
        setupRightMenuDrawerForChild()
        title = "Positive Behaviour Support - GC"
        var fragment = PBSListFragment.newInstance(theResident, chartID, chartDateTime)
        AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame, fragment, false, PBSListFragment.TAG)
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_refresh) {
            // Only the first visible PBSListFragment found is refreshed. If none is visible,
            // refresh does nothing.
            if (supportFragmentManager.fragments != null && supportFragmentManager.fragments.size > 0) {
                for (fragment in supportFragmentManager.fragments) {
                    if (fragment != null && fragment.isVisible) {
                        if (fragment is PBSListFragment) {
                            (fragment as PBSListFragment).refreshFragment()
                            break
                        }
                    }
                }
            }
        } else handleSelectedOption(item.itemId)
        // Returns true for every item, which marks it as handled here.
        return true
    }
    override fun onMenuActionSelected(menuItem: String) {
        // The drawers are closed before the selected action runs.
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }
    override fun onMenuSelected(menuItem: String) { super.onMenuSelected(menuItem, theResident) }
    override fun onMenuResumed() {}

    fun cancelFragment(v:View?){
        onBackPressed()
    }
}
