/*
 * Hosts the nursing care entry screen for one resident. getInstance packs the resident into the
 * intent, and onCreate reads it back, sets up both menu drawers and adds the entry fragment. The
 * toolbar and drawer callbacks then route refresh, common actions and resident menu picks.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.content.Context
import android.content.Intent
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
import java.io.Serializable

class NursingCareAssessmentActivity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    companion object {
        val TAG = "NursingCareAssessmentActivity"
        /**
         * Stores the resident under THE_RESIDENT as Serializable; onCreate reads the same key, so
         * the two must stay matched.
         */
        fun getInstance(context: Context?, theResident: PatientProfile?): Intent {
            val intent = Intent(context, NursingCareAssessmentActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident as Serializable?)
            return intent
        }
    }

    var theResident: PatientProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        hidePageProgress()

        // Throws if the activity is started without extras, so launch it through getInstance.
        val i = intent.extras!!
        theResident = i.get("THE_RESIDENT") as PatientProfile?

        setupLeftMenuDrawerForChild(theResident)
        setupRightMenuDrawerForChild()

        setTitle(R.string.nursing_care_assessment)

        val fragNursingCareEntry = NursingCareEntryFragment.newInstance(theResident)
        AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame, fragNursingCareEntry as Fragment, false, NursingCareEntryFragment.TAG)

    }

    override fun onMenuResumed() {
        //do nothing
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        if (item.itemId == R.id.menu_refresh) {
            // Refresh goes only to the first visible NursingCareEntryFragment; if none is visible,
            // the item is still reported as handled.
            if (supportFragmentManager.fragments != null) {
                if (supportFragmentManager.fragments.size > 0) {
                    for (fragm in supportFragmentManager.fragments) {
                        if (fragm != null && fragm.isVisible) {
                            if (fragm is NursingCareEntryFragment) {
                                fragm.refreshFragment()
                                return true
                            }

                        }
                    }
                }
            }
        } else {
            // Any other item is passed by id to the base activity's handler.
            handleSelectedOption(item.itemId)
        }
        // Returns true for every item, so the superclass onOptionsItemSelected is never reached.
        return true
    }

    override fun onMenuActionSelected(menuItem: String) {
        // Closes the drawers before running the chosen common action.
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuSelected(menuItem: String) {
        // Forwards the choice together with the resident read in onCreate.
        super.onMenuSelected(menuItem, theResident)
    }

    /**
     * Has the View-taking signature used by layout onClick handlers and acts as a back press.
     */
    fun cancelFragment(v: View?) {
        onBackPressed()
    }
}
