/*
 * Rebuilds the GP practice list inside PRSBEntryDialog from f.recordTab2, inflating one
 * item_prsb_tab2 row per record and wiring add, edit and delete actions. Add and edit open
 * AddGPPracticeDialog on the dialog's child fragment manager. Delete asks for confirmation, then
 * sends DeletePRSBGPPractice with the row's record id and the resident's patient reference. While
 * that request runs, loading shows and saveForm is disabled. On success the current tab reloads
 * after a short delay; on failure the button is re-enabled and a failure toast appears. Every
 * lookup goes through f.view, so nothing binds before the dialog's view exists.
 */
package com.garvotia.hopes.cura.view.assessment.prsb

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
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
import com.garvotia.hopes.cura.view.assessment.prsb.tab2.AddGPPracticeDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ViewHelperTab2 {
    fun bindTab(f: PRSBEntryDialog){
        // Clearing first makes a repeated bindTab call replace the rows rather than append to
        // them.
        f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutGP)?.removeAllViews()

        f.view?.findViewById<Button>(R.id.addNewGP)?.setOnClickListener(View.OnClickListener {
            AddGPPracticeDialog.newInstance(f.theResident).show(f.childFragmentManager)
        })

        // A null recordTab2 leaves the container empty, and rows appear in list order.
        f.recordTab2?.forEach { address ->
            val addView = f.layoutInflater.inflate(R.layout.item_prsb_tab2, null)
            f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutGP)?.addView(addView)

            val gpID = addView.findViewById<TextView>(R.id.gpID)
            val gpName = addView.findViewById<TextView>(R.id.gpName)
            val gpDetails = addView.findViewById<TextView>(R.id.gpDetails)
            val editBtn = addView.findViewById<View>(R.id.edit)
            val deleteBtn = addView.findViewById<View>(R.id.remove)

            gpID?.text = CommonUtils.convertString(address.gpPracticeIdentifier)
            gpName?.text = CommonUtils.convertString(address.gpName)
            gpDetails?.text = CommonUtils.convertString(address.gpPracticeDetail)

            // Edit passes this row's record along with the resident, unlike the add button above.
            editBtn?.setOnClickListener {
                AddGPPracticeDialog.newInstance(f.theResident, address).show(f.childFragmentManager)
            }
            // The record id travels on the delete button's tag
            deleteBtn?.tag = address.recordID
            deleteBtn?.setOnClickListener {
                // The id is read back at click time; the tag must be a non-null Int or this cast
                // throws.
                var theRecordID = it.tag as Int
                KtCommonUtils.showConfirmDialog(f.requireContext(), f.getString(R.string.are_you_sure_delete)) { _, _ ->
                    f.showLoading()
                    // saveForm stays disabled for the whole request; only the two failure paths
                    // below re-enable it.
                    KtCommonUtils.ToggleMaterialGreenButtonEnableState(f.view?.findViewById(R.id.saveForm), false, false)
                    val apiService = ApiClient.getClient(f.requireContext()).create(ApiInterface::class.java)
                    val request = BaseSaveRequest(f.requireContext()).apply {
                        recordID = theRecordID
                        patientReferenceNo = f.theResident?.patientReferenceNo
                    }
                    // The !! throws if apiService came back null.
                    var call = apiService?.DeletePRSBGPPractice(request)
                    call!!.enqueue(object : Callback<CommonSaveResponse2> {
                        override fun onResponse(call: Call<CommonSaveResponse2>, response: Response<CommonSaveResponse2>) {
                            // If the dialog is being removed the response is dropped entirely,
                            // including hideLoading.
                            if(f.isRemoving) return
                            f.hideLoading()
                            val responds = response.body()
                            val status = responds?.status
                            // Retrofit gives a null body for non-2xx replies, so an HTTP error
                            // counts as failure just like a false status.success.
                            val ok = (responds != null && status != null && status.success)
                            if(ok) {
                                // When the dialog is not resumed, a successful delete only hides
                                // loading: no toast and no reload.
                                if(f.isResumed) {
                                    Toast.makeText(f.requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                                    // The reload is posted on saveForm 300 ms later, so it is
                                    // skipped if that view cannot be found.
                                    f.view?.findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.postDelayed({
                                        f.loadData(f.currentTabPosition)
                                    }, 300)
                                }
                            } else {
                                KtCommonUtils.ToggleMaterialGreenButtonEnableState(f.view?.findViewById(R.id.saveForm), true, true)
                                Toast.makeText(f.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                            }
                        }
                        // Network or conversion errors land here; f.context?.let skips the toast
                        // if the dialog is already detached.
                        override fun onFailure(call: Call<CommonSaveResponse2>, t: Throwable) {
                            f.hideLoading()
                            KtCommonUtils.ToggleMaterialGreenButtonEnableState(f.view?.findViewById(R.id.saveForm), true, true)
                            f.context?.let { Toast.makeText(it, R.string.saved_failed, Toast.LENGTH_SHORT).show() }
                        }
                    })
                }
            }

        }
    }
}
