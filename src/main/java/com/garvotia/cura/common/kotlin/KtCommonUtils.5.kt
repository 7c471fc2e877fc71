package com.garvotia.cura.common.kotlin

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetDailyReportByForm
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetHighCareRemark
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetDailyReportByForm
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetHighCareList
import com.garvotia.hopes.cura.model.request.SDMCarePlanForDailyReport
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Collections
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KtCommonUtils {
    interface FilterCallBack {
        fun onClickFilter(selectedItems: ArrayList<Int>, checkedItems: ArrayList<Boolean>)
        fun onClickClear()
    }

    interface FilterAllCallBack {
        fun onClickFilter(selectedItems: ArrayList<String>, checkedItems: ArrayList<Boolean>)
        fun onClickClear()
    }

    companion object {

        /**
         * Callable from Java as a static method. Nothing is shown when the status is not
         * successful or the body is null; only a network failure reaches the failure toast.
         */
        @JvmStatic
        fun showDailyReportHistory(
            ctx: Context,
            inflater: LayoutInflater,
            menuCode: String,
            formId: Int?,
            date: String?) {
            val apiInterface = ApiClient.getClient(ctx).create(ApiInterface::class.java)
            var callFn: Call<RespondGetDailyReportByForm>? = null
            callFn =
                apiInterface?.GetDailyReportByForm(RequestGetDailyReportByForm(ctx, menuCode, formId, date))
            // On Android, Retrofit runs these callbacks on the main thread, which the toasts and
            // dialog building below rely on.
            callFn!!.enqueue(object : Callback<RespondGetDailyReportByForm> {
                override fun onResponse(
                    call: Call<RespondGetDailyReportByForm>,
                    response: Response<RespondGetDailyReportByForm>
                ) {
                    val success = response.body()?.status?.success ?: false
                    if (success) {
                        response.body()?.result?.let { result ->
                            result.dailyReportHistory?.size!!.let {
                                // An empty history gives a toast instead of an empty dialog.
                                if (it == 0) {
                                    Toast.makeText(ctx,R.string.no_record_found,Toast.LENGTH_SHORT).show()
                                } else {
                                    // Sorts the response list in place, so rows are added in
                                    // comparator order.
                                    Collections.sort(result.dailyReportHistory,SortHelperKotlin.DailyReportHistoryByForm())
                                    val view = inflater.inflate(R.layout.dialog_dailyreport_history, null)
                                    val width:Int = ctx.resources.displayMetrics.widthPixels
                                    val height:Int = ctx.resources.displayMetrics.heightPixels
                                    val pixel = ctx.resources.displayMetrics.heightPixels
                                    val alert = ctx.resources.displayMetrics.widthPixels
                                    val c = ctx.resources.displayMetrics.heightPixels
                                    val dialogBuilder = AlertDialog.Builder(ctx)
                                    dialogBuilder.setView(view)
                                    dialogBuilder.setNegativeButton(R.string.option_ok,
                                        DialogInterface.OnClickListener { dialog, id ->
                                            if (dialog != null) {
                                                dialog.dismiss()
                                            }
                                        })
                                    // The dialog is shown before its rows are added. It is the
                                    // same view instance, so rows added afterwards still appear.
                                    dialogBuilder.show()
                                    val layHistoryList = view?.findViewById<LinearLayout>(R.id.layHistoryList)
                                    // Clears any children the layout was inflated with, so only
                                    // history rows remain.
                                    layHistoryList?.removeAllViews()

                                    result.dailyReportHistory?.let { dailyReportHistory ->
                                        for (historyItem in dailyReportHistory) {
                                            // Inflated without a parent, so root layout params
                                            // from the item XML are not applied until addView.
                                            val layHistoryItem = inflater.inflate(R.layout.item_dailyreport_history, null)
                                            layHistoryList?.addView(layHistoryItem)
                                            val txtDate = layHistoryItem.findViewById<TextView>(R.id.dateTime)
                                            val txtReport = layHistoryItem.findViewById<TextView>(R.id.details)
                                            val txtUpdatedBy = layHistoryItem.findViewById<TextView>(R.id.updatedBy)
                                            val txtUpdatedOn = layHistoryItem.findViewById<TextView>(R.id.updatedDate)

                                            // Both timestamps are converted from server format to
                                            // 24-hour client format; details go through
                                            // convertString.
                                            txtDate?.text = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(historyItem.dateTime)
                                            txtReport?.text = CommonUtils.convertString(historyItem.details)
                                            txtUpdatedBy?.text = MobiApplication.getUserDisplayName(historyItem.updatedBy)
                                            txtUpdatedOn?.text = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(historyItem.updatedDate)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<RespondGetDailyReportByForm>, t: Throwable) {
                    Toast.makeText(ctx,R.string.failed_to_load_data,Toast.LENGTH_SHORT).show()
                }
            })
        }
        @JvmStatic
        fun showHighCareHistory(
            ctx: Context,
            inflater: LayoutInflater,
            patientId: String?) {
            val apiInterface = ApiClient.getClient(ctx).create(ApiInterface::class.java)
            var callFn: Call<RespondGetHighCareList>? = null
            callFn =
                apiInterface.GetHighCareHistory(RequestGetHighCareRemark(ctx, patientId))
            callFn!!.enqueue(object : Callback<RespondGetHighCareList> {
                override fun onResponse(
                    call: Call<RespondGetHighCareList>,
                    response: Response<RespondGetHighCareList>
                ) {
                    val success = response.body()?.status?.success ?: false
                    if (success) {
                        response.body()?.result?.let { result ->
                            if (result.size == 0) {
                                Toast.makeText(ctx,R.string.no_record_found,Toast.LENGTH_SHORT).show()
                            } else {
                                // Sorts the response list in place before rows are built.
                                Collections.sort(result,SortHelperKotlin.HighCareHistory())
                                val view = inflater.inflate(R.layout.dialog_high_care_history, null)
                                // Truncates toward zero, e.g. 1080 px wide gives 864 px.
                                val width = (ctx.resources.displayMetrics.widthPixels * 0.8).toInt() // 80% of the screen width
                                val height:Int = ctx.resources.displayMetrics.heightPixels
                                val pixel = ctx.resources.displayMetrics.heightPixels
                                val alert = ctx.resources.displayMetrics.widthPixels
                                val c = ctx.resources.displayMetrics.heightPixels
                                val dialogBuilder = AlertDialog.Builder(ctx)
                                dialogBuilder.setView(view)
                                dialogBuilder.setNegativeButton(R.string.option_ok,
                                    DialogInterface.OnClickListener { dialog, id ->
                                        if (dialog != null) {
                                            dialog.dismiss()
                                        }
                                    })
                                // The width is applied to the window returned by show(), after it
                                // is shown; the height wraps the content.
                                dialogBuilder.show().window?.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT)
                                val layHistoryList = view?.findViewById<LinearLayout>(R.id.layHistoryList)
                                layHistoryList?.removeAllViews()

                                result?.let { result ->
                                    for (historyItem in result) {
                                        val layHistoryItem = inflater.inflate(R.layout.item_high_care_history, null)
                                        layHistoryList?.addView(layHistoryItem)
                                        val txtDate = layHistoryItem.findViewById<TextView>(R.id.dateTime)
                                        val txtHighcare = layHistoryItem.findViewById<TextView>(R.id.txtHighcare)
                                        val txtRemark = layHistoryItem.findViewById<TextView>(R.id.txtRemark)
                                        val txtUpdatedBy = layHistoryItem.findViewById<TextView>(R.id.updatedBy)
                                        val txtUpdatedOn = layHistoryItem.findViewById<TextView>(R.id.updatedDate)

                                        txtDate?.text = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(historyItem.dateOfAssessment)
                                        txtHighcare?.text = CommonUtils.convertString(historyItem.isHighCare)
                                        txtRemark?.text = CommonUtils.convertString(historyItem.highCareRemark)
                                        // Uses getUserDisplayNames, not getUserDisplayName as in
                                        // the daily report history.
                                        txtUpdatedBy?.text = MobiApplication.getUserDisplayNames(historyItem.updateBy)
                                        txtUpdatedOn?.text = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(historyItem.updateDate)
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<RespondGetHighCareList>, t: Throwable) {
                    Toast.makeText(ctx,R.string.failed_to_load_data,Toast.LENGTH_SHORT).show()
                }
            })
        }
        /**
         * selectedItems and checkedItems are the caller's lists, changed in place and handed back
         * through the callback, so the caller sees each toggle even if the dialog is cancelled.
         */
        @JvmStatic
        fun showDailyReportAllFilterDialog(
            context: Context,
            categoryList: ArrayList<SDMCarePlanForDailyReport.CategoryList>?,
            formList: ArrayList<SDMCarePlanForDailyReport.FormList>?,
            carePlanList: ArrayList<SDMCarePlanForDailyReport.CarePlanList>?,
            back: FilterAllCallBack?,
            selectedItems: ArrayList<String>,
            checkedItems: ArrayList<Boolean>
        ) {
            val mBuilder = AlertDialog.Builder(context)
            val listItems = ArrayList<String>()
            val listId = ArrayList<String>()

            mBuilder.setTitle("Filter By Category/Form/CarePlan")
            // Each entry adds one item to listItems, checkedItems and listId, so a click position
            // indexes all three. Order is categories, then forms, then care plans.
            if (categoryList != null) {
                for (data in categoryList) {
                    listItems.add(CommonUtils.convertString(data.Name))
                    checkedItems.add(false)
                    listId.add(CommonUtils.convertString(data.CategoryID))
                }
            }
            if (formList != null) {
                for (data in formList) {
                    listItems.add(CommonUtils.convertString(data.Name))
                    checkedItems.add(false)
                    listId.add(CommonUtils.convertString(data.MenuCode))
                }
            }
            if (carePlanList != null) {
                for (data in carePlanList) {
                    listItems.add(CommonUtils.convertString(data.Name))
                    checkedItems.add(false)
                    listId.add(CommonUtils.convertString(data.CarePlanID))
                }
            }

            // The initial states are a copy of checkedItems taken now; later changes reach the
            // dialog only through the listener.
            mBuilder.setMultiChoiceItems(listItems.toTypedArray<CharSequence>(), checkedItems.toBooleanArray(), DialogInterface.OnMultiChoiceClickListener { dialogInterface, position, isChecked ->
                checkedItems[position] = isChecked
                if (isChecked) {
                    // Ids are strings: category ids, menu codes or care plan ids, mixed in one
                    // list.
                    selectedItems.add(listId[position])
                } else if (selectedItems.contains(listId[position])) {
                    // Removes one matching occurrence, and only if present.
                    selectedItems.remove(listId[position])
                }
            })
            mBuilder.setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialogInterface, which ->
                back?.onClickFilter(selectedItems,checkedItems)
            })

            // Clear only notifies the caller; selectedItems and checkedItems are left as they are.
            mBuilder.setNegativeButton(R.string.option_clear, DialogInterface.OnClickListener { dialogInterface, which ->
                back?.onClickClear()
            })
            val mDialog = mBuilder.create()
            mDialog.show()
        }
        /**
         * Same dialog but with integer ids. Each id comes from the list the position indexes, not
         * from a combined id list.
         */
        @JvmStatic
        fun showDailyReportFilterDialog(
            context: Context,
            categoryList: ArrayList<SDMCarePlanForDailyReport.CategoryList>?,
            formList: ArrayList<SDMCarePlanForDailyReport.FormList>?,
            carePlanList: ArrayList<SDMCarePlanForDailyReport.CarePlanList>?,
            back: FilterCallBack?,
            selectedItems: ArrayList<Int>,
            checkedItems: ArrayList<Boolean>
        ) {
            val mBuilder = AlertDialog.Builder(context)
            val listItems = ArrayList<String>()
            var validCategoryList: ArrayList<SDMCarePlanForDailyReport.CategoryList>? = null
            var validFormList: ArrayList<SDMCarePlanForDailyReport.FormList>? = null
            var validCarePlanList: ArrayList<SDMCarePlanForDailyReport.CarePlanList>? = null

            // Every non-null list sets the title, so the last non-null list supplied gives the
            // title.
            if (categoryList != null) {
                mBuilder.setTitle("Filter By Category")
                validCategoryList = ArrayList<SDMCarePlanForDailyReport.CategoryList>()
                for (data in categoryList) {
                    listItems.add(CommonUtils.convertString(data.Name))
                    checkedItems.add(false)
                    validCategoryList?.add(data)
                }
            }
            if (formList != null) {
                mBuilder.setTitle("Filter By Form")
                validFormList = ArrayList<SDMCarePlanForDailyReport.FormList>()
                for (data in formList) {
                    listItems.add(CommonUtils.convertString(data.Name))
                    checkedItems.add(false)
                    validFormList?.add(data)
                }
            }
            if (carePlanList != null) {
                mBuilder.setTitle("Filter By Care Plan")
                validCarePlanList = ArrayList<SDMCarePlanForDailyReport.CarePlanList>()
                for (data in carePlanList) {
                    listItems.add(CommonUtils.convertString(data.Name))
                    checkedItems.add(false)
                    validCarePlanList?.add(data)
                }
            }

            // Click positions are counted over the combined items but index each valid list from
            // zero. They match only when a single list is supplied.
            mBuilder.setMultiChoiceItems(listItems.toTypedArray<CharSequence>(), checkedItems.toBooleanArray(),
                DialogInterface.OnMultiChoiceClickListener {dialogInterface, position, isChecked ->
                    checkedItems[position] = isChecked
                    validCategoryList?.let { list ->
                        if (isChecked) {
                            // Kotlin's remove on ArrayList<Int> takes the id value, not an index;
                            // index removal is removeAt.
                            selectedItems.add(list.get(position).CategoryID)
                        } else if (selectedItems.contains(list.get(position).CategoryID)) {
                            selectedItems.remove(list.get(position).CategoryID)
                        }
                    }
                    validFormList?.let { list ->
                        if (isChecked) {
                            selectedItems.add(list.get(position).FormID)
                        } else if (selectedItems.contains(list.get(position).FormID)) {
                            selectedItems.remove(list.get(position).FormID)
                        }
                    }
                    validCarePlanList?.let { list ->
                        if (isChecked) {
                            selectedItems.add(list.get(position).CarePlanID)
                        } else if (selectedItems.contains(list.get(position).CarePlanID)) {
                            selectedItems.remove(list.get(position).CarePlanID)
                        }
                    }
            })
            // The OK handling goes through dailyReportFilterPositive instead of calling the
            // callback inline.
            mBuilder.setPositiveButton(R.string.ok,
                DialogInterface.OnClickListener {dialogInterface, which -> dailyReportFilterPositive(back, selectedItems, checkedItems, dialogInterface,which) })

            // Clear only notifies the caller; selections are not reset here.
            mBuilder.setNegativeButton(R.string.option_clear,
                DialogInterface.OnClickListener {dialogInterface, which ->
                back?.onClickClear()
            })
            val mDialog = mBuilder.create()
            mDialog.show()
        }

    }

    /**
     * Instance method, not in the companion, so it needs a KtCommonUtils instance.
     */
    fun bindWebinarView(act: AppCompatActivity, dynamicLayout: LinearLayout?) {
        val myRef =
            Firebase.database("https://app-database.example/").getReference("JSON/WebinarList")

        // addValueEventListener stays registered until removed and fires again on every change
        // under this path. Each call adds another listener.
        myRef.addValueEventListener(WebinarListListener(dynamicLayout, act))
    }

}
