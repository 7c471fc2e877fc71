/*
 * Hosts the PBS V2 screens for one resident: it reads the resident and record ids from the intent,
 * sets up the left and right menu drawers and places a ListFragment in the content frame. The
 * refresh menu item reloads the first visible ListFragment, and every other menu item and drawer
 * action is passed to the base activity's handlers. The two getInstance factories build the launch
 * intent with the extras that onCreate reads back.
 */
package com.garvotia.hopes.cura.view.assessment.pbsv2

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
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment

class PBSV2Activity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {

    var theResident: PatientProfile? = null
    var recordID:Int? = 0
    var IncidentReportID:Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_menu)
        hidePageProgress()

        // Assumes the intent carries extras, which both getInstance factories always add; the
        // resident comes back as a Serializable and is cast.
        theResident = intent.extras!!.get("THE_RESIDENT") as PatientProfile?
        recordID = intent.extras?.getInt(("recordID"))
        IncidentReportID = intent.extras?.getInt(("IncidentReportID"))

        setupLeftMenuDrawerForChild(theResident)

        setupRightMenuDrawerForChild()
        setTitle(MenuResidentActivity.PBS_V2)

        //show list
        val fragment = ListFragment.newInstance(theResident, recordID)
        AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame, fragment, false, ListFragment.TAG)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.menu_refresh -> {
                // Only the first visible ListFragment is refreshed, and the break stops the loop
                // there; any other fragment type is skipped. Every item is reported as handled by
                // returning true.
                if (supportFragmentManager.fragments.size > 0) {
                    //get latest fragment and refresh data
                    for (fragment in supportFragmentManager.fragments) {
                        if (fragment != null && fragment.isVisible) {
                            if (fragment is ListFragment) {
                                fragment.refreshFragment()
                                break;
                            }
                        }
                    }
                }
            }
            else -> {
                super.handleSelectedOption(item.itemId);
            }
        }
        return true
    }

    override fun onMenuActionSelected(menuItem: String) {
        closeAllMenu()
        super.handleSelectedCommonAction(menuItem)
    }

    override fun onMenuSelected(menuItem: String) {
        super.onMenuSelected(menuItem, theResident)
    }

    /**
     * Takes a View so it can serve as a click handler, and acts the same as pressing back.
     */
    fun cancelFragment(view: View){
        onBackPressed()
    }

    override fun onMenuResumed() {

    }
    companion object{
        val TAG = "PBSV2Activity"

        @JvmStatic
        fun getInstance(context: Context, theResident: PatientProfile?, recordID: Int?): Intent {
            val intent = Intent(context, PBSV2Activity::class.java)
            intent.putExtra("THE_RESIDENT", theResident)
            intent.putExtra("recordID", recordID)
            // With CLEAR_TOP, if this activity is already in the task, the activities above it are
            // closed instead of stacking another copy on top.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }

        @JvmStatic
        fun getInstance(context: Context, theResident: PatientProfile?, recordID: Int?, incidentReportID:Int?): Intent {
            val intent = Intent(context, PBSV2Activity::class.java)
            intent.putExtra("THE_RESIDENT", theResident)
            intent.putExtra("recordID", recordID)
            intent.putExtra("IncidentReportID", incidentReportID)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }

    }
}
