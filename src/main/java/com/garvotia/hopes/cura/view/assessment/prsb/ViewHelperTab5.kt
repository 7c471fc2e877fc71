/*
 * Rebuilds the dynamicLayoutTab5 list in PRSBEntryDialog from f.recordTab5, inflating one
 * item_prsb_tab5 row per record and filling its name, relationship, relationship type, contact
 * details and comment. The container is cleared first, so repeated calls replace rows instead of
 * appending. Every field passes through convertString, with no date handling here.
 */
package com.garvotia.hopes.cura.view.assessment.prsb

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils

object ViewHelperTab5 {
    fun bindTab(f: PRSBEntryDialog){
        f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab5)?.removeAllViews()
        // A null recordTab5 leaves the container empty; the implicit it is the record here but
        // becomes the clicked View inside the lambdas below.
        f.recordTab5?.forEach {
            val addView = f.layoutInflater.inflate(R.layout.item_prsb_tab5, null)
            f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab5)?.addView(addView)

            val pcName = addView.findViewById<TextView>(R.id.pcName)
            // These ids are spelled pcRelationShip and pccontactDetails in this layout; if one is
            // absent, findViewById returns null and the safe calls skip that field.
            val pcRelationship = addView.findViewById<TextView>(R.id.pcRelationShip)
            val pcType = addView.findViewById<TextView>(R.id.pcType)
            val pcContactDetails = addView.findViewById<TextView>(R.id.pccontactDetails)
            val pcComments = addView.findViewById<TextView>(R.id.pcComments)
            val editBtn = addView.findViewById<View>(R.id.edit)
            val deleteBtn = addView.findViewById<View>(R.id.remove)

            pcName?.text = CommonUtils.convertString(it.Name)
            pcRelationship?.text = CommonUtils.convertString(it.RelationshipName)
            pcType?.text = CommonUtils.convertString(it.RelationshipTypeName)
            pcContactDetails?.text = CommonUtils.convertString(it.ContactDetails)
            pcComments?.text = CommonUtils.convertString(it.Comment)

            editBtn?.setOnClickListener {

            }
            deleteBtn?.setOnClickListener {
                KtCommonUtils.showConfirmDialog(f.requireContext(), f.getString(R.string.are_you_sure_delete)) { _, _ -> }
            }
        }
    }
}
