/*
 * Rebuilds the dynamicLayoutTab4 list in PRSBEntryDialog from f.recordTab4, inflating one
 * item_prsb_tab4 row per record and filling its name, role, contact details and start and end
 * dates. The container is cleared first, so repeated calls replace rows instead of appending. Each
 * text view is set through a safe call, so an id missing from the layout is simply skipped.
 */
package com.garvotia.hopes.cura.view.assessment.prsb

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils

object ViewHelperTab4 {
    fun bindTab(f: PRSBEntryDialog){
        f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab4)?.removeAllViews()
        // A null recordTab4 leaves the container empty; the implicit it here is the record, but
        // inside the click lambdas below it is shadowed by the clicked View.
        f.recordTab4?.forEach {
            val addView = f.layoutInflater.inflate(R.layout.item_prsb_tab4, null)
            f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab4)?.addView(addView)

            val pcName = addView.findViewById<TextView>(R.id.pcName)
            val pcRole = addView.findViewById<TextView>(R.id.pcRole)
            val pcContactDetails = addView.findViewById<TextView>(R.id.pcContactDetails)
            val pcStartDate = addView.findViewById<TextView>(R.id.pcStartDate)
            val pcEndDate = addView.findViewById<TextView>(R.id.pcEndDate)
            val editBtn = addView.findViewById<View>(R.id.edit)
            val deleteBtn = addView.findViewById<View>(R.id.remove)

            pcName?.text = CommonUtils.convertString(it.Name)
            pcRole?.text = CommonUtils.convertString(it.RoleName)
            pcContactDetails?.text = CommonUtils.convertString(it.ContactDetails)
            // Dates arrive in server format and go through convertServertoClientDateStr, while the
            // plain text fields use convertString.
            pcStartDate?.text = CommonUtils.convertServertoClientDateStr(it.StartDate)
            pcEndDate?.text = CommonUtils.convertServertoClientDateStr(it.EndDate)

            editBtn?.setOnClickListener {

            }
            deleteBtn?.setOnClickListener {
                KtCommonUtils.showConfirmDialog(f.requireContext(), f.getString(R.string.are_you_sure_delete)) { _, _ -> }
            }
        }
    }
}
