/*
 * Hosts the Abbreviated Mental Test list for one resident. getInstance packs the resident into the
 * launch intent, and onCreate reads it back, sets up both menu drawers and adds an
 * AbbreviatedMentalListFragment into content_frame. Menu and drawer callbacks go to the base
 * activity's handlers, and resident-menu selections also receive the resident. The toolbar refresh
 * action goes to the visible list fragment instead.
 */
package com.garvotia.hopes.cura.view.assessment.abbreviatedmentaltestform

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

@Deprecated("Currently no need to use this activity now")
class AbbreviatedMentalActivity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {

    var theResident: PatientProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        hidePageProgress()

        val intent = intent
            val extras = intent.extras
            // The !! means the activity must be started with extras, as getInstance does. The key
            // must match the one written there; a missing key gives a null resident, which is
            // passed on to the drawers and the fragment.
            theResident = (extras!!.get("THE_RESIDENT")  as PatientProfile?)

            setupLeftMenuDrawerForChild(theResident)
            setupRightMenuDrawerForChild()
            title = "Abbreviated Mental Test"

            val fragment = AbbreviatedMentalListFragment.newInstance(theResident)
            // The fragment is registered under its own TAG, and the resident travels on in its
            // arguments.
            AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame, fragment, false, AbbreviatedMentalListFragment.TAG)

          }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_refresh) {
            // Only the first visible list fragment gets the refresh, then the loop stops; hidden
            // fragments and other fragment types are skipped.
            if (supportFragmentManager.fragments != null && supportFragmentManager.fragments.size > 0) {
                for (fragment in supportFragmentManager.fragments) {
                    if (fragment != null) {
                        if (fragment.isVisible) {
                            if (fragment is AbbreviatedMentalListFragment) {
                                fragment.refreshFragment()
                                break
                            }
                        }
                    }
                }
            }
        } else {
            handleSelectedOption(item.itemId)
        }

        // Every item is reported as handled, so selections never fall through to the superclass.
        return true
    }

    override fun onMenuActionSelected(menuItem: String) {
        // Both drawers are closed before the chosen action runs.
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuSelected(menuItem: String) {
        super.onMenuSelected(menuItem, theResident)
    }

    fun cancelFragment(v: View?) {
        // The View argument is ignored, and this behaves exactly like the back action.
        onBackPressed()
    }

    override fun onMenuResumed() {

    }

    companion object {

        val TAG = "AbbreviatedMentalActivity"

        fun getInstance(context: Context?, theResident: PatientProfile?): Intent {
            val intent = Intent(context, AbbreviatedMentalActivity::class.java)
            // The cast picks the Serializable overload of putExtra; a non-null PatientProfile that
            // is not Serializable would make the cast throw.
            intent.putExtra("THE_RESIDENT", theResident as Serializable?)
            // With CLEAR_TOP alone, an instance already in the task has the activities above it
            // removed and is itself recreated with this intent.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }
}
