/*
 * Screen that hosts MoodChartListFragment for one resident inside the shared menu layout. The
 * companion factories build the launching Intent by writing the resident, chart id, incident
 * report id and chart date-time extras. onCreate reads those extras back into its fields and
 * passes the resident, chart id and date-time to the fragment. The refresh option reloads the
 * visible list fragment, and other menu and drawer selections go to the base activity's handlers.
 */
package com.garvotia.hopes.cura.view.assessment.moodchart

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

import java.io.Serializable

class MoodChartActivity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {

    /**
     * These fields are filled in onCreate from the launch extras.
     */
    var theResident: PatientProfile? = null
    var chartID: Int? = 0
    var chartDateTime: String? = ""

    var IncidentReportID:Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_menu)
        hidePageProgress()

        // The launching Intent must carry extras, or this call throws. The resident is read back
        // as the Serializable that the factories stored.
        theResident = intent.extras!!.get("THE_RESIDENT") as PatientProfile?
        chartID = intent.extras?.getInt("chartID")
        chartDateTime = intent.extras?.getString("chartDateTime")
        // getInt returns 0 when the key is absent. For example, the first getInstance never writes
        // IncidentReportID, so the field becomes 0.
        IncidentReportID = intent.extras?.getInt("IncidentReportID")

        setupLeftMenuDrawerForChild(theResident)
        setupRightMenuDrawerForChild()
        this.setTitle(MenuResidentActivity.MOOD_CHART)

        // The fragment is built only from the resident, chart id and date-time; IncidentReportID
        // stays on the activity.
        val mMoodChartListFragment = MoodChartListFragment.newInstance(theResident,chartID,chartDateTime)
        AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame, mMoodChartListFragment, false, MoodChartListFragment.TAG)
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
                val fragments = supportFragmentManager.fragments

                // The loop refreshes only the first visible MoodChartListFragment and then stops.
                // If no such fragment is shown, the refresh does nothing.
                if (fragments != null && fragments.size > 0) {
                    for (f in fragments) {
                        if (f != null && f.isVisible) {
                            if (f is MoodChartListFragment) {
                                f.refreshFragment()
                                break
                            }
                        }
                    }
                }
            }
            else -> {
                handleSelectedOption(item.itemId)
            }
        }

        // Every item is reported as handled, including ones passed to handleSelectedOption.
        return true
    }

    override fun onMenuActionSelected(menuItem: String) {
        // The drawers are closed before the common action runs.
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuSelected(menuItem: String) {
        // The current resident is forwarded so the base handler acts on the same resident.
        super.onMenuSelected(menuItem, theResident)
    }

    override fun onMenuResumed() {

    }

    /**
     * The single View parameter matches the signature of a layout onClick handler. The call
     * behaves like pressing back.
     */
    fun cancelFragment(v: View) {
        onBackPressed()
    }

    companion object {

        val TAG = "MoodChartActivity"

        @JvmStatic
        fun getInstance(context: Context?, theResident: PatientProfile?, chartID: Int?, chartDateTime: String?):Intent {
            val intent = Intent(context, MoodChartActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident as Serializable?)
            intent.putExtra("chartID", chartID)
            intent.putExtra("chartDateTime", chartDateTime)
            // With CLEAR_TOP, if this activity is already in the task, the activities above it are
            // removed instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }

        @JvmStatic
        fun getInstance(context: Context?, theResident: PatientProfile?, chartID: Int?,IncidentReportID:Int?,chartDateTime: String?):Intent {
            val intent = Intent(context, MoodChartActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident as Serializable?)
            intent.putExtra("chartID", chartID)
            intent.putExtra("IncidentReportID", IncidentReportID)
            intent.putExtra("chartDateTime", chartDateTime)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }

        @JvmStatic
        fun getInstanceFromIncidentReport(context: Context?, theResident: PatientProfile?, IncidentReportID:Int?,chartDateTime: String?):Intent {
            val intent = Intent(context, MoodChartActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident as Serializable?)
            intent.putExtra("IncidentReportID", IncidentReportID)
            intent.putExtra("chartDateTime", chartDateTime)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }
}
