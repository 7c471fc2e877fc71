/*
 * Shows one resident's memo list in the fragment_memo_communication layout with the shared side
 * drawers. onCreate needs the extras that getInstance builds, reads the resident from them, sets
 * up both drawers, and adds a MemoListFragment for that resident to content_frame. The options
 * menu refreshes the first visible memo list and sends other items to handleSelectedOption. Drawer
 * picks go through closeAllMenu and handleSelectedCommonAction, or onMenuSelected with the
 * resident. Unlike MemoActivity, its launch Intent sets no flags, so each launch adds a new
 * instance to the back stack.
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

public class MemoCommunicationEntryDialog : MobiFragmentActivity() , MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener
{
    var theResident : PatientProfile? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_memo_communication)
        hidePageProgress()

        // Fails if started without extras. If the resident key is absent, theResident stays null
        // and is passed on as null.
        val parms = this.intent.extras!!
        this.theResident = parms.get(MemoCommunicationEntryDialog.THE_RESIDENT) as PatientProfile?
        this.setupLeftMenuDrawerForChild(this.theResident)
        this.setupRightMenuDrawerForChild()

        title = "Memo Communication"

        // The fragment gets the same possibly null resident that the drawers were set up with.
        val fragment = com.garvotia.hopes.cura.view.memo.MemoListFragment.newInstance(theResident)
        AppUtils.addFragmentPanel(this.supportFragmentManager, R.id.content_frame, fragment, false, com.garvotia.hopes.cura.view.memo.MemoListFragment.TAG)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)

        return super.onCreateOptionsMenu(menu)
    }



    // Refresh acts only on a visible MemoListFragment and stops at the first one found. Every
    // item, whether handled or not, returns true, so the base menu handling is never reached.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == R.id.menu_refresh)
        {
            // Refresh the first visible memo list
            if ((this.supportFragmentManager.fragments != null) && (this.supportFragmentManager.fragments.size > 0))
            {
                for (fragment in this.supportFragmentManager.fragments) {
                    if (fragment != null) {
                        if (fragment.isVisible) {
                            if (fragment is com.garvotia.hopes.cura.view.memo.MemoListFragment) {
                                val memoListFragment = fragment as com.garvotia.hopes.cura.view.memo.MemoListFragment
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
        // The drawers are closed before the action runs, so any screen the action opens is not
        // covered by an open drawer.
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuSelected(menuItem: String) {
        super.onMenuSelected(menuItem, theResident)
    }

    override fun onMenuResumed() {

    }

    // Has the View-taking signature of an XML onClick handler and behaves like pressing Back.
    fun cancelFragment(v: View?) {
        this.onBackPressed()
    }

    companion object{
        /**
         * Holds "MemoListFragment", not this class's name, so it is a different value from
         * MemoActivity.TAG.
         */
        val TAG = "MemoListFragment"
        internal const val THE_RESIDENT = "THE_RESIDENT"

        /**
         * The extra key matches the one onCreate reads. Because no launch flags are set, repeated
         * calls stack separate copies of this screen.
         */
        fun getInstance(context: Context?, theResident: PatientProfile?) : Intent {
            val i = Intent(context, MemoCommunicationEntryDialog::class.java)
            i.putExtra(THE_RESIDENT,theResident)
            return i
        }
    }
}
