/*
 * Hosts the PHQ-9 list screen for one resident inside the shared menu layout, with a left and a
 * right drawer. onCreate reads the resident and an optional AlertAssignToID from the intent
 * extras, sets up both drawers, sets the title and then adds PHQListFragment to content_frame.
 * getInstance builds the launching intent. The menu and drawer callbacks pass their selections on
 * to handlers in MobiFragmentActivity, adding the resident where the handler needs it.
 */
package com.garvotia.hopes.cura.view.PHQ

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

class PHQActivity : MobiFragmentActivity(),
    MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
    MenuResidentListFragment.OnMenuListSelectedListener {
    override fun onMenuResumed() {

    }
    var theResident : PatientProfile? = null
    var AlertAssignToID = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)

        hidePageProgress()
        // The extras bundle must be present, or the force-unwrap throws NullPointerException.
        // Intents from getInstance always carry THE_RESIDENT, so they satisfy this.
        theResident = intent.extras!!.get("THE_RESIDENT") as PatientProfile?
        AlertAssignToID = if (intent.extras?.get("AlertAssignToID") is Int) intent.extras?.get("AlertAssignToID") as Int else 0

        setupLeftMenuDrawerForChild(theResident)


        setupRightMenuDrawerForChild()
        setTitle("Patient Health Questionnaire (PHQ-9)")

        // The fragment receives both values read above and is registered under its own TAG, so it
        // can be found again by tag.
        val targetFragment = PHQListFragment.newInstance(theResident, AlertAssignToID)
        AppUtils.addFragmentPanel(
            supportFragmentManager,
            R.id.content_frame,
            targetFragment,
            false,
            PHQListFragment.TAG
        )
    }
    companion object {
        val TAG = "PHQActivity"

        /**
         * Only the resident is put into the intent.
         */
        fun getInstance(
            context : Context?,
            theResident: PatientProfile?,
            chartID : Int?,
            chartDateTime : String?
        ) : Intent {
            val intent = Intent(context, PHQActivity::class.java).apply {
                putExtra("THE_RESIDENT", theResident as Serializable?)
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing PHQActivity in the task and finishes
                // any activities above it, instead of stacking a second copy.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            return intent
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returning true consumes every item here, so no other handler receives it. Ids other than
     * refresh go to handleSelectedOption.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_refresh)
        {

            if (supportFragmentManager.fragments != null) {
                if (supportFragmentManager.fragments.size > 0) {
                    for (ft in supportFragmentManager.fragments) {
                        if ((ft != null) && (ft.isVisible)) {
                            if (ft is PHQListFragment) {
                                break
                            }
                        }
                    }
                }
            }

        }
        else {
            handleSelectedOption(item.itemId)
        }

        return true
    }

    /**
     * The drawers are closed before the action is handled, so the action does not run behind an
     * open menu.
     */
    override fun onMenuActionSelected(menuItem: String) {
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }

    /**
     * The current resident is forwarded so that the base handler acts for the patient shown on
     * this screen.
     */
    override fun onMenuSelected(menuItem: String) {
        super.onMenuSelected(menuItem, theResident)
    }

    /**
     * The View parameter matches the signature of a layout onClick handler. The call simply
     * behaves like the back button.
     */
    fun cancelFragment(v: View) {
        onBackPressed()
    }


}
