/*
 * Shows the working-policy screen for one resident. onCreate reads the resident and two optional
 * values from the launching intent, sets up both side drawers, and places a
 * WorkingPolicyListFragment in the content frame. Menu and drawer callbacks hand off to helpers in
 * MobiFragmentActivity. getInstance builds the intent that starts this screen.
 */
package com.garvotia.hopes.cura.view.workingPolicy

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

class WorkingPolicyActivity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
    MenuResidentListFragment.OnMenuListSelectedListener {

    /**
     * Set once in onCreate from the intent extras, and later passed to the left drawer and to menu
     * handling so both act on the same resident.
     */
    var theResident: PatientProfile?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        hidePageProgress()
        val bundle = intent.extras
        // The !! means onCreate expects the intent to carry extras; getInstance always adds
        // THE_RESIDENT.
        theResident = bundle!!.get("THE_RESIDENT") as PatientProfile?
        setupLeftMenuDrawerForChild(theResident)
        setupRightMenuDrawerForChild()

        title = MenuResidentActivity.WORKING_POLICY

        // Open fragment in panel
            val IsFormRequireReadAck:String? = intent?.extras?.getString("IsFormRequireReadAck")
            // getInt gives 0 when the key is absent, so the fallback on the next line only matters
            // when the intent has no extras at all.
            val AlertAssignToID: Int? = intent?.extras?.getInt("AlertAssignToID")
         val fragment = WorkingPolicyListFragment.newInstance(theResident,IsFormRequireReadAck,AlertAssignToID ?: 0)
            AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame, fragment, false, WorkingPolicyListFragment.TAG)

    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = getMenuInflater()
        menuInflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.menu_refresh -> {
                if (supportFragmentManager.fragments != null && supportFragmentManager.fragments.size > 0) {
                    for (fragment in supportFragmentManager.fragments) {
                        if (fragment != null && fragment is WorkingPolicyListFragment && fragment.isVisible) {
                            break
                        }
                    }
                }
            }
            else -> handleSelectedOption(item.itemId)
        }
        // Returns true for every item, including those passed to handleSelectedOption.
        return true
    }
    override fun  onMenuResumed(){

    }
    override fun onMenuActionSelected(menuItem: String) {
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuSelected(menuItem: String) {
        // Adds the resident stored in onCreate so the base handler can act for that resident.
        super.onMenuSelected(menuItem, theResident)
    }

    fun cancelFragment(v: View?) {
        onBackPressed()
    }

    companion object {
        val TAG = "WorkingPolicyActivity"

        fun getInstance(context: Context?, theResident: com.garvotia.hopes.cura.model.common.PatientProfile?): android.content.Intent {
            val i = android.content.Intent(context, WorkingPolicyActivity::class.java)
            i.putExtra("THE_RESIDENT", theResident)
            // With CLEAR_TOP, if this screen is already in the task, the activities above it are
            // closed instead of a second copy being stacked on top.
            i.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return i
        }
    }

}
