/*
 * Opens the neurological observation chart for one resident by placing
 * NeurologicalObservationChartListFragment in the content frame. getInstance packs the resident,
 * post-fall record id, record time and incident report id into an Intent under fixed keys.
 * onCreate reads them back under the same keys before building the fragment, so the two sets of
 * keys must stay in step. The refresh menu item is routed to the visible list fragment, while
 * other menu items and drawer selections go to the base activity's shared handlers.
 */
package com.garvotia.hopes.cura.view.assessment.neurologicalObservationChart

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
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment

import java.io.Serializable

class NeurologicalObservationChartActivity: MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    override fun onMenuResumed() {
    }

    var theResident : PatientProfile? = null
    var Postfallmonitoringrecordid : Int? = 0
    var PostFallRecordDateTime : String? = ""
    var IncidentReportID : Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)

        hidePageProgress()

        // The !! throws if the activity was started without any extras. getInt below returns 0
        // when a key is absent.
        theResident = intent.extras!!.get("THE_RESIDENT") as PatientProfile?
        Postfallmonitoringrecordid = intent.extras?.getInt("Postfallmonitoringrecordid")
        PostFallRecordDateTime = intent.extras?.getString("PostFallRecordDateTime")
        IncidentReportID = intent.extras?.getInt("IncidentReportID")

        setupLeftMenuDrawerForChild(theResident)
        setupRightMenuDrawerForChild()

        title = MenuResidentActivity.NEUROLOGICAL_OBSERVATION_CHART


        val fragment = NeurologicalObservationChartListFragment.newInstance(theResident,Postfallmonitoringrecordid, PostFallRecordDateTime, IncidentReportID)
        // The fragment is registered under its TAG, but the refresh handler finds it by type
        // rather than by this tag.
        AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame, fragment, false, NeurologicalObservationChartListFragment.TAG)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if(item.itemId == R.id.menu_refresh){

            // Only the first visible list fragment found is refreshed, after which the loop stops.
            if (supportFragmentManager.getFragments() != null && supportFragmentManager.getFragments().size > 0) {
                for (tempFrag in supportFragmentManager.getFragments()) {
                    if(tempFrag != null && tempFrag.isVisible() && tempFrag is NeurologicalObservationChartListFragment) {
                        (tempFrag as NeurologicalObservationChartListFragment).refreshFragment()
                        break
                    }
                }
            }

        }
        else {
            handleSelectedOption(item.itemId)
        }

        // Returning true for every item marks it handled here, so the superclass handler is not
        // called.
        return true
    }

    override fun onMenuActionSelected(menuItem: String) {
        // Drawers are closed before the action runs.
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuSelected(menuItem: String) {
        super.onMenuSelected(menuItem, theResident)
    }

    fun cancelFragment (v: View?) {
        onBackPressed()
    }
    companion object {

        val TAG = "NeurologicalObservationChartActivity"


        fun getInstance(context: Context?, theResidentt: PatientProfile?, postfallmonitoringrecordid: Int?, postFallRecordDateTime: String?, incidentReportID: Int?): Intent {
            val theIntent = Intent(context, NeurologicalObservationChartActivity::class.java)
            theIntent.putExtra("THE_RESIDENT", theResidentt as Serializable?)

            // A null record id is stored as 0, matching the 0 that onCreate would read for a
            // missing key.
            theIntent.putExtra("Postfallmonitoringrecordid", postfallmonitoringrecordid?:0)
            theIntent.putExtra("PostFallRecordDateTime", postFallRecordDateTime)
            theIntent.putExtra("IncidentReportID", incidentReportID as Serializable?)


            // With CLEAR_TOP, if this activity is already in the task, the activities above it are
            // finished instead of another copy being stacked on top.
            theIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            return theIntent
        }
    }
}
