/*
 * Hosts one resident's memo list inside the drawer layout. onCreate reads the resident that
 * getInstance put under THE_RESIDENT, sets up the left and right drawers for it, and adds a
 * MemoListFragment for it to content_frame. The refresh menu item reloads the visible memo list.
 * Other menu and drawer choices go to handleSelectedOption, handleSelectedCommonAction and
 * onMenuSelected. The class carries @Deprecated, so Kotlin code that uses it gets a compiler
 * warning.
 */
package com.garvotia.hopes.cura.view.memo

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

@Deprecated(message = "Currently no need to use this activity now")
class MemoActivity : MobiFragmentActivity() , MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener
{
    var theResident : PatientProfile? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        hidePageProgress()

        // The Intent must carry extras, and getInstance always adds them; a launch with no extras
        // throws here. A missing resident only leaves theResident null, and that null reaches the
        // drawers and the fragment.
        val parms = this.intent.extras!!
        this.theResident = parms.get(MemoActivity.THE_RESIDENT) as PatientProfile?
        this.setupLeftMenuDrawerForChild(this.theResident)
        this.setupRightMenuDrawerForChild()

        title = "Memo Communication"

        val fragment = MemoListFragment.newInstance(theResident)
        AppUtils.addFragmentPanel(this.supportFragmentManager, R.id.content_frame, fragment, false, MemoListFragment.TAG)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)

        return super.onCreateOptionsMenu(menu)
    }


    // For refresh, fragments are checked in manager order and only the first visible
    // MemoListFragment is refreshed; with none visible nothing happens. Every other item goes to
    // handleSelectedOption, and true is returned in every case, so the item counts as handled.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == R.id.menu_refresh)
        {
            // Refresh the first visible memo list
            if ((this.supportFragmentManager.fragments != null) && (this.supportFragmentManager.fragments.size > 0))
            {
                for (fragment in this.supportFragmentManager.fragments) {
                    if (fragment != null) {
                        if (fragment.isVisible) {
                            if (fragment is MemoListFragment) {
                                val memoListFragment = fragment as MemoListFragment
                                memoListFragment.refreshFragment()
                                break
                            }
                        }
                    }
                }
            }
        }else
            this.handleSelectedOption(item.itemId)
        return true
    }

    override fun onMenuActionSelected(menuItem: String) {
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuSelected(menuItem: String) {
        // Forwards the choice together with the current resident, which may be null.
        super.onMenuSelected(menuItem, theResident)
    }

    override fun onMenuResumed() {

    }

    // The View parameter gives it the signature an XML onClick handler needs; it acts like the
    // Back key.
    fun cancelFragment(v: View?) {
        this.onBackPressed()
    }

    companion object{
        val TAG = "MemoActivity"
        internal const val THE_RESIDENT = "THE_RESIDENT"

        /**
         * The resident must be Serializable or Parcelable for putExtra to accept it; a null
         * resident is stored and read back as null.
         */
        fun getInstance(context: Context?, theResident: PatientProfile?) : Intent {
            val i = Intent(context, MemoActivity::class.java)
            i.putExtra(THE_RESIDENT,theResident)
            // With CLEAR_TOP, if a MemoActivity is already in the task, the activities above it
            // are finished instead of another copy being stacked on top.
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return i
        }
    }

}
