/*
 * Fills the additional-support-plan tab of a PRSBEntryDialog from recordTab8, one inflated card
 * per record in dynamicLayoutTab8, cleared first on each call. AddAdditionalSupportPlanDialog
 * serves both for adding (resident only) and editing (resident plus record). Removing asks for
 * confirmation and then posts RemovePRSBAdditionalSupportPlan through Retrofit asynchronously.
 * While that request runs, the loading indicator is shown and the saveForm button is toggled off.
 * On success the current tab is reloaded after 300 ms; on failure the button is toggled back and a
 * failure toast is shown.
 */
package com.garvotia.hopes.cura.view.assessment.prsb

import android.text.Html
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.BaseSaveRequest
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse2
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.prsb.tab8.AddAdditionalSupportPlanDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Stateless helper; the loading state, button and data all belong to the PRSBEntryDialog argument.
 */
object ViewHelperTab8 {

    fun bindTab(f: PRSBEntryDialog){
        f.requireView().findViewById<Spinner>(R.id.prsbAdditionalPlanStatus)?.onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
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
        // Clearing first keeps repeated binds from duplicating cards.
        f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTab8)?.removeAllViews()
        f.requireView().findViewById<Button>(R.id.addAdditionalSupportPlan)?.setOnClickListener {
            val dialog : AddAdditionalSupportPlanDialog = AddAdditionalSupportPlanDialog.newInstance(f.theResident)
            dialog.show(f.childFragmentManager)
        }
        // A null or empty list leaves only the add button active.
        if (f.recordTab8 != null) {
            for (record in f.recordTab8!!){
                val itemView: View = f.layoutInflater.inflate(R.layout.item_prsb_tab8, null)
                f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTab8)?.addView(itemView)

                val title = itemView.findViewById<TextView>(R.id.title)
                val content = itemView.findViewById<TextView>(R.id.content)

                val lastUpdatedDate = itemView.findViewById<TextView>(R.id.lastUpdatedDate)
                val performingPersonRoleDescription = itemView.findViewById<TextView>(R.id.perform)
                val editButton = itemView.findViewById<View>(R.id.edit)
                val removeButton = itemView.findViewById<View>(R.id.remove)

                title?.text = CommonUtils.convertString(record.planName)
                content?.text = CommonUtils.convertString(record.planContent)

                // One text view shows both dates, each under its own bold label and line break.
                lastUpdatedDate?.text = Html.fromHtml("<b>Plan Last Updated: </b><br>${CommonUtils.convertServertoClientDateStr(record.updatedDate)}<br><b>Planned Review Date: </b><br>${CommonUtils.convertServertoClientDateStr(record.planReviewDate)}")
                performingPersonRoleDescription?.text = Html.fromHtml("<b>Name: </b>${CommonUtils.convertString(record.performingProfession_PersonName)}<br><b>Role: </b>${CommonUtils.convertString(record.performingProfession_PersonRoleName)}")

                // Passing the record makes the same dialog open in edit mode for this card.
                editButton?.setOnClickListener {
                    val dialog : AddAdditionalSupportPlanDialog = AddAdditionalSupportPlanDialog.newInstance(f.theResident,record)
                    dialog.show(f.childFragmentManager)
                }
                // The ID is stored on the view and read back in the listener, where it is cast to
                // Int.
                removeButton?.tag = record.recordID
                removeButton?.setOnClickListener {
                    val recordID = it.tag as Int
                    // Nothing below runs until the user confirms the deletion.
                    KtCommonUtils.showConfirmDialog(f.requireContext(),f.getString(R.string.are_you_sure_delete)){
                            dialog, which ->

                        f.showLoading()

                        // The save button is switched off with false flags for the duration of the
                        // request.
                        f.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm).apply {
                            KtCommonUtils.ToggleMaterialGreenButtonEnableState(this,false,false)
                        }

                        val apiService = ApiClient.getClient(f.requireContext()).create(
                            ApiInterface::class.java
                        )

                        // The request carries the device context, the record ID and the resident's
                        // patientReferenceNo.
                        val call : Call<CommonSaveResponse2>? =
                            apiService?.RemovePRSBAdditionalSupportPlan(BaseSaveRequest(f.requireContext()).apply {
                                this.recordID = recordID
                                patientReferenceNo = f.theResident?.patientReferenceNo
                            })

                        // Retrofit on Android delivers these callbacks on the main thread, so they
                        // touch views directly.
                        call!!.enqueue(object: Callback<CommonSaveResponse2>{
                            override fun onResponse(call: Call<CommonSaveResponse2>, response: Response<CommonSaveResponse2>) {
                                // Skips all UI work when the dialog is being removed by the time
                                // the response arrives.
                                if (!f.isRemoving){
                                    f.hideLoading()
                                    val apiRepsonse : CommonSaveResponse2? = response.body()
                                    // Counts as success only when a body came back and its
                                    // status.success is true; an HTTP error with a null body falls
                                    // to the failure branch.
                                    var success = if (apiRepsonse?.status?.success == true) true else false
                                    if (success){
                                        // The toast and the reload happen only while the dialog is
                                        // resumed; otherwise only the loading indicator is hidden.
                                        if (f.isResumed){
                                            Toast.makeText(f.requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                                            f.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.apply {
                                                // Reloads the tab at currentTabPosition 300 ms
                                                // later, posted through the save button's view,
                                                // which rebuilds the list without the deleted card.
                                                this.postDelayed({
                                                    f.loadData(f.currentTabPosition)
                                                },300)

                                            }
                                        }
                                    }else{
                                        // Calls the toggle with true flags, reversing the false
                                        // flags set before the request.
                                        f.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm).apply {
                                            KtCommonUtils.ToggleMaterialGreenButtonEnableState(this,true,true)
                                        }
                                        Toast.makeText(f.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                            override fun onFailure(call: Call<CommonSaveResponse2>, t: Throwable) {
                                // Also checks that the view still exists, because requireView
                                // would throw if it had been destroyed.
                                if (!f.isRemoving && f.view != null){
                                    f.hideLoading()
                                    f.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm).apply {
                                        KtCommonUtils.ToggleMaterialGreenButtonEnableState(this,true,true)
                                    }
                                    Toast.makeText(f.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                                }
                            }
                        })
                    }
                }
            }
        }
    }
}
