/*
 * Makes a tap on the viewAboutMe chip open AboutMeSingleEntryDialog for the dialog's resident over
 * its child fragment manager; nothing binds if the view or chip is absent.
 */
package com.garvotia.hopes.cura.view.assessment.prsb

import android.view.View
import com.google.android.material.chip.Chip
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.view.assessment.aboutme.AboutMeSingleEntryDialog

object ViewHelperTab3 {
    fun bindTab(f: PRSBEntryDialog){
        f.view?.findViewById<Chip>(R.id.viewAboutMe)?.setOnClickListener(View.OnClickListener {
            AboutMeSingleEntryDialog.newInstance(f.theResident).show(f.childFragmentManager)
        })
    }
}
