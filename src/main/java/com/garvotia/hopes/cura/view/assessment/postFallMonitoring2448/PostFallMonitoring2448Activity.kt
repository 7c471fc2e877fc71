/*
 * Hosts the 24/48-hour post-fall monitoring screen for one resident inside the shared menu layout
 * with left and right drawers. Callers build the launching intent with one of the companion
 * factories. onCreate reads those extras back and passes them to a
 * PostFallMonitoring2448ListFragment placed in the content frame. The refresh item in the options
 * menu reloads that fragment, while other menu and drawer selections go to the base activity's
 * handlers.
 */
package com.garvotia.hopes.cura.view.assessment.postFallMonitoring2448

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

import kotlin.jvm.JvmStatic

class PostFallMonitoring2448Activity : MobiFragmentActivity(),
    MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
    MenuResidentListFragment.OnMenuListSelectedListener {

    /**
     * Filled from the intent extras in onCreate and handed on to the drawer menus and the list
     * fragment.
     */
    var theResident: PatientProfile? = null
    var chartID:Int? = 0
    var chartDateTime:String? = ""
    var IncidentReportID:Int? = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_menu)
        hidePageProgress()

        // Throws if the activity was started without extras, so it has to be launched with an
        // intent from one of the factories below.
        val extras = intent.extras!!
        this.theResident = extras.get("THE_RESIDENT") as PatientProfile?

        this.chartID = extras.getInt("chartID")
        this.chartDateTime = extras.getString("chartDateTime")
        this.IncidentReportID = extras.getInt("IncidentReportID")

        // The left drawer is built for the resident read above, so this has to follow the extras
        // lookup.
        setupLeftMenuDrawerForChild(theResident)
        setupRightMenuDrawerForChild()

        setTitle(MenuResidentActivity.POST_FALL_MONITORING_24_48)

        // Passes all four values read from the intent on to the list fragment.
        val fragment = PostFallMonitoring2448ListFragment.newInstance(theResident, chartID, chartDateTime, IncidentReportID)
        AppUtils.addFragmentPanel(
            supportFragmentManager,
            R.id.content_frame,
            fragment,
            false,
            PostFallMonitoring2448ListFragment.TAG
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Refresh is handled here and every other item goes to handleSelectedOption. True is
        // returned for all items, marking each selection as consumed.
        if (item.itemId == R.id.menu_refresh) {
            val lstFragment = supportFragmentManager.fragments
            if (lstFragment != null && lstFragment.size > 0) {
                // Refresh the first visible list fragment
                for (fragment in supportFragmentManager.fragments) {
                    // Only the first fragment that is both visible and of the list type is
                    // refreshed, and the loop stops there.
                    if (fragment != null && fragment.isVisible && fragment is PostFallMonitoring2448ListFragment) {
                        fragment.refreshFragment()
                        break
                    }
                }
            }
        } else {
            handleSelectedOption(item.itemId)
        }
        return true
    }


    override fun onMenuActionSelected(menuItem: String) {
        // The menus are closed before the chosen action runs.
        closeAllMenu()
        handleSelectedCommonAction(menuItem)

    }

    override fun onMenuSelected(menuItem: String) {

        // Forwards the selection together with the current resident.
        super.onMenuSelected(menuItem, theResident)
    }

    override fun onMenuResumed() {

    }


    /**
     * Takes a View in the form of a layout onClick handler and behaves like the back button.
     */
    fun cancelFragment(v: View?) {
        onBackPressed()
    }

    companion object {

        val TAG = "PostFallMonitoring2448Activity"

         /**
          * The three factories differ only in which ids they set. This one sets chartID but no
          * IncidentReportID, the next sets both, and getInstanceFromIncidentReport sets
          * IncidentReportID but no chartID. Each sets FLAG_ACTIVITY_CLEAR_TOP, so an instance
          * already in the task is reused with the activities above it cleared.
          */
         @JvmStatic
         fun getInstance(
             context: Context,
             theResident: PatientProfile?,
             chartID:Int?,
             chartDateString: String?
         ): Intent {
             val intent = Intent(context, PostFallMonitoring2448Activity::class.java)
             intent.putExtra("THE_RESIDENT", theResident)
             intent.putExtra("chartID", chartID)
             intent.putExtra("chartDateTime", chartDateString)
             intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
             return intent
        }

        @JvmStatic
        fun getInstance(context: Context, theResident: PatientProfile?, chartID:Int?, integer: Int?, chartDateString: String?): Intent {
            val intent = Intent(context, PostFallMonitoring2448Activity::class.java)

            intent.putExtra("THE_RESIDENT", theResident)
            intent.putExtra("chartID", chartID)
            intent.putExtra("IncidentReportID", integer)
            intent.putExtra("chartDateTime", chartDateString)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }

        @JvmStatic
        fun getInstanceFromIncidentReport(context: Context, theResident: PatientProfile?, integer: Int?, chartDateString: String?): Intent {
            val intent = Intent(context, PostFallMonitoring2448Activity::class.java)

            intent.putExtra("THE_RESIDENT", theResident)
            intent.putExtra("IncidentReportID", integer)
            intent.putExtra("chartDateTime", chartDateString)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent

        }


    }



}
