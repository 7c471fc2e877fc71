/*
 * Receives events from the daily-report category picker. onSubmit turns the checked categories,
 * care plans and forms into the dialog's category label and sets the notify-kin checkbox. The
 * click methods open a care plan, its details dialog or an assessment form for the dialog's
 * resident.
 */
package com.garvotia.hopes.cura.view.forms.progressreport

import android.widget.CheckBox
import android.widget.TextView

import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMCarePlanForDailyReport
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.dashboard.LinkOpener

class DailyReportCallback(
    private val dialog: SaveDailyReportDialog
) : KtCommonUtils.CallBackDailyReport {

    override fun onSubmit(
        categoryList: ArrayList<SDMCarePlanForDailyReport.CategoryList>?,
        carePlanList: ArrayList<SDMCarePlanForDailyReport.CarePlanList>?,
        formsList: ArrayList<SDMCarePlanForDailyReport.FormList>?
    )
    {
        val stringBuilder = StringBuilder()
        // Becomes true once any checked category has IsSelectedNotifyToKin equal to "Y". Care
        // plans and forms never change it.
        var isKinNotify = false

        // Names are appended in order: categories, then care plans, then forms, each followed by
        // ", ". For example, checked "Falls" and "Diet" give "Falls, Diet, " before the result
        // goes to removeLastString.
        categoryList?.forEach {
            if (it.isChecked == true) {
                stringBuilder.append("${it.Name}, ")
            }
            if (!isKinNotify && it.isChecked == true && it.IsSelectedNotifyToKin=="Y") {
                isKinNotify = true
            }
        }
        carePlanList?.forEach {
            if (it.isChecked == true) {
                stringBuilder.append("${it.Name}, ")
            }
        }
        formsList?.forEach {
            if (it.isChecked == true) {
                stringBuilder.append("${it.Name}, ")
            }
        }

        var str = CommonUtils.removeLastString(stringBuilder.toString(),", ")
        // If nothing is checked or all lists are null, the label falls back to "Select".
        if (Strings.isEmptyOrWhitespace(str)) {
            str = "Select"
        }
        (dialog.view!!.findViewById(R.id.category) as TextView?)?.setText(str)
        (dialog.view!!.findViewById(R.id.notifyCuraKin) as CheckBox?)?.setChecked(isKinNotify)
    }

    override fun onClickCarePlan(carePlanID: Int) {
        // The cast needs the dialog's parent to be attached to a MobiFragmentActivity; a null
        // parent makes the cast throw.
        LinkOpener.openCarePlan(
            dialog.requireContext(),
            dialog.parent?.requireActivity() as MobiFragmentActivity, dialog.theResident, "", carePlanID
        )
    }

    override fun onClickCarePlanDetails(carePlanId: Int) {
        val detailsDialog = DynamicCarePlanDetailsDialog.newInstance(
            dialog.theResident, carePlanId, true
        )
        detailsDialog.show(this.dialog.childFragmentManager, DynamicCarePlanDetailsDialog.TAG)
    }

    override fun onClickForm(menuCode: String) {
        LinkOpener.openAssessmentForm(
            dialog.requireContext(),
            dialog.parent?.requireActivity() as MobiFragmentActivity, dialog.theResident, menuCode
        )
    }
}
