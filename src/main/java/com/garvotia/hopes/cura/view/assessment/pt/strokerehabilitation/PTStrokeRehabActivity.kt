/*
 * Hosts the PT stroke rehabilitation follow-up screen for one resident. onCreate reads the
 * resident from the intent extra "THE_RESIDENT", builds both menu drawers and places a
 * PTStrokeRehabListFragment for that resident in content_frame. The toolbar refresh item tells the
 * visible list fragment to reload. Other toolbar items and drawer selections go to handlers
 * inherited from MobiFragmentActivity. theResident is set once in onCreate and read again whenever
 * a resident-menu item is chosen.
 */
package com.garvotia.hopes.cura.view.assessment.pt.strokerehabilitation

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.fragment.app.Fragment

import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment

class PTStrokeRehabActivity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {

    var theResident: PatientProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it is already in force when the layout
        // and action bar are built.
        setTheme(R.style.MaterialComponent_DarkActionBar)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_menu)
        hidePageProgress()
        // The !! throws if the intent has no extras at all, but the cast to PatientProfile? still
        // accepts a missing resident entry as null.
        theResident = intent.extras!!["THE_RESIDENT"] as PatientProfile?
        setupLeftMenuDrawerForChild(theResident)
        setupRightMenuDrawerForChild()
        title = "PT Stroke Rehabilitation Followup"

        val theFragment : Fragment = PTStrokeRehabListFragment.newInstance(theResident)
        AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame,theFragment,false, PTStrokeRehabListFragment.TAG)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_menu, menu)

        setMenuLabel(menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        when (item.itemId) {
            R.id.menu_refresh -> {
                //Refresh List Fragment

                if (supportFragmentManager.fragments != null && supportFragmentManager.fragments.size > 0) {
                    for (fragment in supportFragmentManager.fragments) {
                        // Only the first visible list fragment is refreshed, and any other visible
                        // fragment types are skipped.
                        if (fragment != null && fragment.isVisible && fragment is PTStrokeRehabListFragment) {
                            fragment.refreshFragment()
                            break
                        }
                    }
                }

            }
            else -> {
                this@PTStrokeRehabActivity.handleSelectedOption(item.itemId)
            }
        }
        // Returning true marks every item as handled, including those passed on to
        // handleSelectedOption.
        return true
    }

    override fun onMenuResumed() {
    }

    override fun onMenuActionSelected(menuItem: String) {
        //Closing side menu to perform action
        closeAllMenu()
        //Handling event
        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuSelected(menuItem: String) {
        // The resident is passed along so the inherited handler can act for this resident.
        super.onMenuSelected(menuItem, theResident)
    }

    /**
     * Has the same effect as the back button, popping a fragment or closing the screen.
     */
    fun cancelFragment(v: View) {

        this@PTStrokeRehabActivity.onBackPressed()

    }


    companion object {
        val TAG = PTStrokeRehabActivity::class.java.simpleName
    }


}
