/*
 * Retrofit callback for saving a new PBSV2 record from the entry dialog. While the dialog is not
 * being removed, onResponse hides loading, re-enables the save and save-as-draft buttons, then
 * checks the success flag and the returned ID. A positive ID becomes RecordID and sets
 * saveNewAvaiable; if the dialog is resumed, it reports success to the optional SaveCallBack and
 * reloads on the UI thread. A false flag, or a zero or negative ID, reports false and shows a
 * failure toast. If the dialog is being removed, onResponse does nothing, so SaveCallBack gets no
 * result.
 */
package com.garvotia.hopes.cura.view.assessment.pbsv2

import android.widget.Toast
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PBSV2EntryDialogSaveNewCallback(
    val dialog: PBSV2EntryDialog,
    val callBack: PBSV2EntryDialog.SaveCallBack?
) : Callback<CommonSaveResponse> {
    override fun onResponse(
        call: Call<CommonSaveResponse>,
        response: Response<CommonSaveResponse>
    ) {
        if (!dialog.isRemoving) {
            dialog.hideLoading()
            KtCommonUtils.ToggleMaterialButtonEnableState(dialog.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveAsDraft), true, true)
            KtCommonUtils.ToggleMaterialButtonEnableState(dialog.requireView().findViewById<ExtendedFloatingActionButton>(R.id.save), true, true)


            // Success needs a body, a status and a true flag; the !! is reached only after both
            // null checks pass.
            val successful = (
                    (response.body() != null) &&
                            (response.body()?.status != null) &&
                            (response.body()?.status!!.success))
            if (successful) {
                val newID: Int? =
                    response.body()?.result
                // A missing result leaves the dialog untouched
                if (newID != null) {
                    // Example: result 57 sets RecordID to 57, while result 0 or -1 takes the
                    // failure branch.
                    if (newID > 0) {
                        dialog.RecordID = newID
                        dialog.saveNewAvaiable = true
                        // When the dialog is not resumed, the new ID is still kept, but the caller
                        // is not told and nothing reloads.
                        if (dialog.isResumed) {
                            if (callBack != null) {
                                callBack.onFinish(true)
                            }
                            val activity = dialog.requireActivity()
                            activity?.runOnUiThread {

                                // This runs after callBack.onFinish(true), so the caller learns of
                                // success before the reload starts.
                                dialog.loadData(true)
                                dialog.isRefreshRequired = true
                            }
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFinish(false)
                        }
                        Toast.makeText(dialog.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                        KtCommonUtils.ToggleMaterialButtonEnableState(dialog.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveAsDraft), true, true)
                        KtCommonUtils.ToggleMaterialButtonEnableState(dialog.requireView().findViewById<ExtendedFloatingActionButton>(R.id.save), true, true)
                    }
                }
            }
            else {
                if (callBack != null) {
                    callBack.onFinish(false)
                }
                Toast.makeText(dialog.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                KtCommonUtils.ToggleMaterialButtonEnableState(dialog.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveAsDraft), true, true)
                KtCommonUtils.ToggleMaterialButtonEnableState(dialog.requireView().findViewById<ExtendedFloatingActionButton>(R.id.save), true, true)
            }
        }
    }

    override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
        // With no view or context, the caller still gets false, but no UI is touched, because
        // requireView and requireContext would throw.
        if (dialog.view == null || dialog.context == null) {
            callBack?.onFinish(false)
            return
        }
        dialog.hideLoading()
        if (callBack != null) {
            callBack.onFinish(false)
        }
        // Unlike onResponse, which always passes true, the buttons' state here follows
        // dialog.hasPermission.
        KtCommonUtils.ToggleMaterialButtonEnableState(dialog.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveAsDraft), dialog.hasPermission, true)
        KtCommonUtils.ToggleMaterialButtonEnableState(dialog.requireView().findViewById<ExtendedFloatingActionButton>(R.id.save), dialog.hasPermission, true)
        val message = R.string.saved_failed
        Toast.makeText(dialog.requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
