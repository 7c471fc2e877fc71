package com.garvotia.cura.common.kotlin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMCarePlanForDailyReport
import com.garvotia.hopes.cura.utils.CommonUtils

object KtCommonUtils {

    interface CallBackDailyReport {
        fun onSubmit(categoryList: ArrayList<SDMCarePlanForDailyReport.CategoryList>?, carePlanList: ArrayList<SDMCarePlanForDailyReport.CarePlanList>?, formList: ArrayList<SDMCarePlanForDailyReport.FormList>?)

        fun onClickForm(menuCode: String)

        fun onClickCarePlan(carePlanID: Int)

        fun onClickCarePlanDetails(carePlanID: Int)
    }

    /**
     * Shows a dialog that cannot be dismissed by back press or outside touch, so it only closes
     * through its two buttons, and both of them call onSubmit.
     */
    fun showDailyReportCategorySelection(ctx: Context, inflater: LayoutInflater, categoryList: ArrayList<SDMCarePlanForDailyReport.CategoryList>?, carePlanList: ArrayList<SDMCarePlanForDailyReport.CarePlanList>?,
                                         formList: ArrayList<SDMCarePlanForDailyReport.FormList>?, callBack: CallBackDailyReport?) {

        val view = inflater.inflate(R.layout.dialog_daily_report_category_selection, null)!!

        // Edits are made on copies; the caller's lists are only replaced when the selection is confirmed
        val categoryListTemp = ArrayList<SDMCarePlanForDailyReport.CategoryList>()
        val carePlanListTemp = ArrayList<SDMCarePlanForDailyReport.CarePlanList>()
        val formListTemp = ArrayList<SDMCarePlanForDailyReport.FormList>()

        categoryList?.forEach {
            categoryListTemp.add(SDMCarePlanForDailyReport.CategoryList().apply {
                this.CategoryID = it.CategoryID
                this.Name = it.Name
                this.Sequence = it.Sequence
                this.ActiveStatus = it.ActiveStatus
                this.IsSelectedNotifyToKin = it.IsSelectedNotifyToKin
                this.isChecked = it.isChecked
                // Recomputed rather than copied. A category named "Form-Behaviour" is skipped by
                // the select-all toggle and shows a details link instead of a checkbox.
                this.isReadOnly = CommonFunctions.ifStringsSame(it.Name, "Form-Behaviour")
            })
        }
        carePlanList?.forEach {
            carePlanListTemp.add(SDMCarePlanForDailyReport.CarePlanList().apply {
                this.CarePlanID = it.CarePlanID
                this.Name = it.Name
                this.Sequence = it.Sequence
                this.ActiveStatus = it.ActiveStatus
                this.IsSelectedNotifyToKin = it.IsSelectedNotifyToKin
                this.isChecked = it.isChecked
            })
        }
        formList?.forEach {
            formListTemp.add(SDMCarePlanForDailyReport.FormList().apply {
                this.FormID = it.FormID
                this.Name = it.Name
                this.Sequence = it.Sequence
                this.ActiveStatus = it.ActiveStatus
                this.IsSelectedNotifyToKin = it.IsSelectedNotifyToKin
                this.isChecked = it.isChecked
                this.MenuCode = it.MenuCode
            })
        }

        val displayWidth = ctx.resources.displayMetrics.widthPixels
        val displayHeigth = ctx.resources.displayMetrics.heightPixels
        val dialogWidth = (displayWidth * 1.0).toInt()
        val dialogHeight = (displayHeigth * .9).toInt()

        val alertDialog = AlertDialog.Builder(ctx)
        alertDialog.setView(view)
        alertDialog.setCancelable(false)
        // Cancel still reports through onSubmit, but with the caller's lists untouched, so the
        // previous selection stands.
        alertDialog.setNegativeButton(R.string.option_cancel) { p0, p1 ->
            callBack?.onSubmit(categoryList, carePlanList, formList)
        }
        alertDialog.setPositiveButton(R.string.select) { p0, p1 ->
            categoryList?.clear()
            carePlanList?.clear()
            formList?.clear()
            categoryListTemp?.forEach {
                categoryList?.add(it)
            }
            carePlanListTemp?.forEach {
                carePlanList?.add(it)
            }
            formListTemp?.forEach {
                formList?.add(it)
            }

            callBack?.onSubmit(categoryList, carePlanList, formList)
        }
        val alertDialog1 = alertDialog.create()
        alertDialog1.setCancelable(false)
        alertDialog1.setCanceledOnTouchOutside(false)
        alertDialog1.setOnShowListener {
            alertDialog1.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(ctx.resources.getColor(R.color.colorPrimaryText))
            alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(ctx.resources.getColor(R.color.link_color))
        }
        alertDialog1.show()
        // Applied after show(). The dialog is 100% of display width and 90% of height, e.g.
        // 1080x1920 gives 1080x1728.
        alertDialog1.getWindow()?.setLayout(dialogWidth, dialogHeight);

        val chkCategory = view.findViewById<CheckBox>(R.id.chkCategory)
        val chkForm = view.findViewById<CheckBox>(R.id.chkForm)
        val chkCarePlan = view.findViewById<CheckBox>(R.id.chkCarePlan)

        val dynamicLayout1 = view.findViewById<LinearLayout>(R.id.dynamicLayout1)
        val dynamicLayout2 = view.findViewById<LinearLayout>(R.id.dynamicLayout2)
        val dynamicLayout3 = view.findViewById<LinearLayout>(R.id.dynamicLayout3)

        // Select-all for categories leaves read-only entries as they are, then rebuilds every row
        // so the per-item checkboxes match.
        chkCategory.setOnCheckedChangeListener { buttonView, isChecked ->
            categoryListTemp?.forEach {
                if (!it.isReadOnly) it.isChecked = isChecked
            }
            bindSelection(inflater, dynamicLayout1, dynamicLayout2, dynamicLayout3, categoryListTemp, carePlanListTemp, formListTemp, callBack)
        }
        chkForm.setOnCheckedChangeListener { buttonView, isChecked ->
            formListTemp?.forEach {
                it.isChecked = isChecked
            }
            bindSelection(inflater, dynamicLayout1, dynamicLayout2, dynamicLayout3, categoryListTemp, carePlanListTemp, formListTemp, callBack)
        }
        // Only active care plans change, since inactive ones get no row and could not be unticked
        // again.
        chkCarePlan.setOnCheckedChangeListener { buttonView, isChecked ->
            carePlanListTemp?.forEach {
                if (CommonFunctions.isTrue(it.ActiveStatus)) {
                    it.isChecked = isChecked
                }
            }
            bindSelection(inflater, dynamicLayout1, dynamicLayout2, dynamicLayout3, categoryListTemp, carePlanListTemp, formListTemp, callBack)
        }

        // First render. Later renders happen only through the select-all listeners.
        bindSelection(inflater, dynamicLayout1, dynamicLayout2, dynamicLayout3, categoryListTemp, carePlanListTemp, formListTemp, callBack)
    }

    /**
     * Discards and re-inflates all rows on each call. Selection state therefore lives in the list
     * items, which each row's checkbox writes back to directly, not in the views.
     */
    fun bindSelection(inflater: LayoutInflater, dynamicLayout1: LinearLayout, dynamicLayout2: LinearLayout, dynamicLayout3: LinearLayout,
                      categoryList: ArrayList<SDMCarePlanForDailyReport.CategoryList>?, carePlanList: ArrayList<SDMCarePlanForDailyReport.CarePlanList>?,
                      formList: ArrayList<SDMCarePlanForDailyReport.FormList>?, callBack: CallBackDailyReport?) {
        dynamicLayout1.removeAllViews()
        dynamicLayout2.removeAllViews()
        dynamicLayout3.removeAllViews()
        categoryList?.forEach {
            val v = inflater.inflate(R.layout.content_save_daily_report_item_checkbox, null)
            dynamicLayout1?.addView(v)
            val chk = v.findViewById<CheckBox>(R.id.checkBox)
            val tv = v.findViewById<TextView>(R.id.name)
            tv.text = CommonUtils.convertString(it.Name)
            chk?.isChecked = it.isChecked
            chk.setOnCheckedChangeListener { buttonView, isChecked -> it.isChecked = isChecked }

            // The checkbox is INVISIBLE rather than GONE, so the row keeps its alignment with the
            // others.
            if (it.isReadOnly) {
                chk?.visibility = View.INVISIBLE

                v.findViewById<View>(R.id.linkLayout)?.visibility = View.VISIBLE
                v.findViewById<TextView>(R.id.details)?.setOnClickListener {
                    // Permission is checked on each click, not when the row is built.
                    if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBEHAVIORCHART"))
                        callBack?.onClickForm("TABL_R_ASSESSMENTBEHAVIORCHART")
                    else
                        Toast.makeText(it.context, "You don't have permission to view. Please check with Administrator", Toast.LENGTH_SHORT).show()
                }
            }
        }
        formList?.forEach {
            val v = inflater.inflate(R.layout.content_save_daily_report_item_checkbox_form, null)
            dynamicLayout2?.addView(v)
            val chk = v.findViewById<CheckBox>(R.id.checkBox)
            val tv = v.findViewById<TextView>(R.id.name)
            chk?.isChecked = it.isChecked
            chk.setOnCheckedChangeListener { buttonView, isChecked -> it.isChecked = isChecked }
            tv.text = CommonUtils.convertString(it.Name)
            // Tapping the name opens the form through its menu code, separate from ticking the
            // checkbox.
            tv.setOnClickListener { _ ->
                callBack?.onClickForm(CommonUtils.convertString(it.MenuCode))
            }
        }
        carePlanList?.forEach {
            // Inactive care plans get no row, so their isChecked keeps whatever value was copied
            // in.
            if (CommonFunctions.isTrue(it.ActiveStatus)) {
                val v = inflater.inflate(R.layout.content_save_daily_report_item_checkbox_careplan, null)
                dynamicLayout3?.addView(v)
                val chk = v.findViewById<CheckBox>(R.id.checkBox)
                val tv = v.findViewById<TextView>(R.id.name)
                val details = v.findViewById<TextView>(R.id.details)
                chk?.isChecked = it.isChecked
                chk.setOnCheckedChangeListener { buttonView, isChecked -> it.isChecked = isChecked }
                tv.text = CommonUtils.convertString(it.Name)
                tv.setOnClickListener { _ ->
                    callBack?.onClickCarePlan(it.CarePlanID)
                }
                details.setOnClickListener { _ ->
                    callBack?.onClickCarePlanDetails(it.CarePlanID)
                }
            }
        }

    }

}
