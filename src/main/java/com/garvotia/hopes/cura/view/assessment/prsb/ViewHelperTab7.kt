/*
 * Fills the safety-plan tab of a PRSBEntryDialog from its recordTab7 list, rebuilding the
 * dynamicLayoutSafetyPlan container on every call. Each record becomes one inflated card, and
 * inside it three nested loops inflate views for trigger factors, for what should happen under
 * each factor, and for who should be contacted for each of those steps. The add button opens
 * AddSafetyPlanDialog for the resident, and each card's edit button opens SafetyPlanDialog with
 * that record. The dialog's view must already exist, since every lookup goes through requireView.
 */
package com.garvotia.hopes.cura.view.assessment.prsb

import android.text.Html
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.prsb.tab7.AddSafetyPlanDialog
import com.garvotia.hopes.cura.view.assessment.prsb.tab7.SafetyPlanDialog

/**
 * Stateless helper; everything it reads and writes lives on the PRSBEntryDialog passed in.
 */
object ViewHelperTab7 {

    /**
     * Can be called again for the same view, because each container is cleared before it is
     * refilled.
     */
    fun bindTab(f: PRSBEntryDialog){
        f.requireView().findViewById<Spinner>(R.id.spinnerSafetyPlan)?.onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // Clearing first keeps a repeated bind from stacking a second copy of every card.
        f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSafetyPlan)?.removeAllViews()
        f.requireView().findViewById<Button>(R.id.addSafetyPlan)?.setOnClickListener {
            val dialog : AddSafetyPlanDialog = AddSafetyPlanDialog.newInstance(f.theResident)
            dialog.show(f.childFragmentManager)
        }

        KtCommonUtils.getMasterLookPRSBJobRole(f.requireContext())

        // A null list leaves the container empty with only the add button working; an empty list
        // gives the same result.
        if (f.recordTab7 != null) {


            // Each card is added to the container before it is filled, so a record with no
            // triggers still shows its header fields.
            for (record in f.recordTab7!!) {
                val itemView: View =
                    f.layoutInflater.inflate(R.layout.item_prsb_tab7v2, null)
                f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSafetyPlan)
                    ?.addView(itemView)

                val planName = itemView.findViewById<TextView>(R.id.planName)
                val planLastUpdatedDate = itemView.findViewById<TextView>(R.id.planLastUpdatedDate)
                val planReviewDate= itemView.findViewById<TextView>(R.id.planReviewDate)
                // The view held in personName is the completedDate view and gets the completion
                // date, while roleName holds the personName view and gets the person's name.
                val personName= itemView.findViewById<TextView>(R.id.completedDate)
                val roleName= itemView.findViewById<TextView>(R.id.personName)
                val role= itemView.findViewById<TextView>(R.id.role)
                val contactDetails= itemView.findViewById<TextView>(R.id.contact)
                val edit= itemView.findViewById<View>(R.id.edit)
                val remove= itemView.findViewById<View>(R.id.remove)


                planName?.text = "${CommonUtils.convertString(record.planName)}"

                // Cleared for the same reason as the outer container, although a freshly inflated
                // card starts empty.
                itemView.findViewById<LinearLayout>(R.id.triggerFactorLayout)?.removeAllViews()
                // Inside this lambda, it is a trigger factor; the nested lambdas below rebind it
                // to their own items.
                record.triggerFactorList?.forEach {
                    val itemView2: View =
                        f.layoutInflater.inflate(R.layout.item_prsb_tab7v2_trigger_item, null)
                    itemView.findViewById<LinearLayout>(R.id.triggerFactorLayout)?.addView(itemView2)

                    itemView2.findViewById<TextView>(R.id.triggerFactorName)?.text = "${CommonUtils.convertString(it.description)}"

                    itemView2.findViewById<LinearLayout>(R.id.subLayoutSubWhatShouldHappen)?.removeAllViews()
                    // Here it is a what-should-happen entry of the current trigger factor, and its
                    // description is rendered as HTML.
                    it.whatShouldHappenList?.forEach {
                        val itemView3: View = f.layoutInflater.inflate(
                            R.layout.item_prsb_tab7_sub_what_should_happen,
                            null
                        )

                        itemView2.findViewById<LinearLayout>(R.id.subLayoutSubWhatShouldHappen)
                            ?.addView(itemView3)

                        itemView3.findViewById<TextView>(R.id.whatShouldHappen)?.text =
                            Html.fromHtml(CommonUtils.convertString(it.description))

                        itemView3.findViewById<LinearLayout>(R.id.dynamicLayoutSubWhoShouldBeContacted)
                            ?.removeAllViews()
                        // Here it is a contact of the current what-should-happen entry.
                        it.whoShouldBeContactedList?.forEach {

                            val itemView4: View = f.layoutInflater.inflate(
                                R.layout.item_prsb_tab7v3_sub_who_should_be_contacted,
                                null
                            )
                            itemView3.findViewById<LinearLayout>(R.id.dynamicLayoutSubWhoShouldBeContacted)
                                ?.addView(itemView4)

                            // Renders the contact name, a line break, then a bold Role label
                            // followed by the role name.
                            itemView4.findViewById<TextView>(R.id.text)?.text =
                                (Html.fromHtml(
                                    "${CommonUtils.convertString(it.contactName)}<br><b>Role : </b>${
                                        CommonUtils.convertString(
                                            it.roleName
                                        )
                                    }"
                                ))

                        }
                    }
                }

                // Dates are passed through convertServertoClientDateStr before being shown behind
                // bold labels.
                planLastUpdatedDate?.text = Html.fromHtml("<b>Plan Last Updated: </b>${CommonUtils.convertServertoClientDateStr(record.planLastUpdatedDate)}")
                planReviewDate?.text = Html.fromHtml("<b>Plan Review Date: </b>${CommonUtils.convertServertoClientDateStr(record.planReviewDate)}")
                personName?.text = Html.fromHtml("<b>Date Completed: </b>${CommonUtils.convertServertoClientDateStr(record.pcR_DateCompleted)}")
                roleName?.text = Html.fromHtml("<b>Name: </b>${CommonUtils.convertString(record.pcR_PersonName)}")
                // The role text is looked up from pcR_PersonRoleID through ViewHelperTab6, not
                // read as a name from the record.
                role?.text = Html.fromHtml("<b>Role: </b>${ViewHelperTab6.getRoleName(f.requireContext(), record.pcR_PersonRoleID)}")
                contactDetails?.text = Html.fromHtml("<b>Contact: </b>${CommonUtils.convertString(record.pcR_ContactDetails)}")

                // Each listener captures its own record, so editing a card opens the dialog for
                // that card's plan.
                edit?.setOnClickListener {
                    val dialog : SafetyPlanDialog = SafetyPlanDialog.newInstance(f.theResident, record)
                    dialog.show(f.childFragmentManager)
                }
                remove?.setOnClickListener {
                    KtCommonUtils.showConfirmDialog(f.requireContext(),f.getString(R.string.are_you_sure_delete)){ dialog, which ->

                    }
                }
            }
        }
    }
}
