/*
 * Hosts the consent-to-photograph screens for a single resident. getInstance builds the launching
 * Intent with the resident under the "THE_RESIDENT" extra, and onCreate reads it back, sets up the
 * left and right menu drawers and adds the list fragment into the content frame. Selections from
 * the drawers and the options menu are passed to handlers inherited from MobiFragmentActivity,
 * with the stored resident supplied where the drawer menu needs it.
 */
package com.garvotia.hopes.cura.view.consentToPhotograph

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

class ConsentPhotographActivity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {

    /**
     * Set in onCreate from the launching intent and then handed to the left drawer, the list
     * fragment and onMenuSelected, so it is null only when the intent carried no resident.
     */
    var theResident: PatientProfile? = null

    public companion object{
        val TAG= "ConsentPhotographActivity"

        /**
         * Only the resident goes into the extras. FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an
         * instance of this activity already in the task and finish the activities above it,
         * instead of stacking a second copy.
         */
        fun getInstance(context: Context?, theResident: PatientProfile?, chartID: Int?, chartDateTime: String?): Intent {
            val intent = Intent(context, ConsentPhotographActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        hidePageProgress()

        // The !! throws when the activity is started without any extras, so it has to be launched
        // with an intent like the one getInstance builds.
        val extras = intent.extras!!
        this.theResident = extras!!.get("THE_RESIDENT") as PatientProfile?
        setupLeftMenuDrawerForChild(this.theResident)
        setupRightMenuDrawerForChild()
        title= "Consent to Photograph"
        // The list fragment gets the same resident object and is tagged with its TAG so it can be
        // found in the fragment manager later.
        AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame, ConsentPhotographListFragment.newInstance(this.theResident),
                false, ConsentPhotographListFragment.TAG)
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val buuton = menuInflater
        buuton.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_refresh -> {
                // Stops at the first visible save fragment; no further action is taken.
                val fragments = supportFragmentManager.fragments
                if (fragments != null && fragments.size > 0) {
                    for (fragment in fragments) {
                        if (fragment != null && fragment.isVisible && fragment is ConsentPhotographSaveFragment) {
                            break
                        }
                    }
                }
            }
            else -> {
                handleSelectedOption(item.itemId)
            }
        }

        // Returning true for every item reports all selections as handled, the refresh item
        // included.
        return true
    }

    /**
     * The single View parameter matches the signature Android expects for onClick handlers
     * declared in layouts, and the call behaves exactly like the back key.
     */
    fun cancelFragment(v: View){
        onBackPressed()
    }

    override fun onMenuActionSelected(menuItem: String) {
        closeAllMenu()
        // The drawers are closed before the action is dispatched, so whatever the action opens is
        // not hidden behind an open drawer.
        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuSelected(menuItem: String) {
        super.onMenuSelected(menuItem, theResident)
    }

    override fun onMenuResumed() {
    }

}
