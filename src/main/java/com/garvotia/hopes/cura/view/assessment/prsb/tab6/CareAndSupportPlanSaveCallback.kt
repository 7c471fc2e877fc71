/*
 * Handles the reply to a care and support plan save made from the given dialog. A body whose
 * status reports success shows a success toast and, 300 ms later, reloads the dialog and reports
 * RESULT_OK under requestCodeTab6 to the parent fragment. Any other reply, or a network failure,
 * turns the save button back on and shows a failure toast. Each path first checks that the dialog
 * still has a view, because it then touches widgets and the context.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab6

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse2
import com.garvotia.hopes.cura.view.assessment.prsb.PRSBEntryDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CareAndSupportPlanSaveCallback(private val dialog: CareAndSupportPlanDialog) : Callback<CommonSaveResponse2> {
    override fun onResponse(call: Call<CommonSaveResponse2>, response: Response<CommonSaveResponse2>) {
        // Responses that arrive while the dialog is being removed, or once its view is gone, are
        // ignored.
        if (!dialog.isRemoving && dialog.view != null) {
            // The loading state is cleared for every reply that passes the check above, whether it
            // succeeded or failed.
            dialog.hideLoading()

            val commonPostResponse2 = response.body()
            val status = commonPostResponse2?.status

            // Retrofit gives a null body for a non-2xx reply, so such replies fall into the
            // failure branch, together with bodies that have no status or have success set to
            // false.
            if (commonPostResponse2 != null && status != null && status.success) {

                // When the dialog is not resumed, a successful save shows no toast and schedules
                // no reload.
                if (dialog.isResumed) {
                    Toast.makeText(dialog.requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()

                    val fab = dialog.view!!.findViewById<ExtendedFloatingActionButton>(R.id.saveForm)
                    // Posting on the button delays the reload and the parent notification by 300
                    // ms. If the button is not found, fab is null and neither of them runs.
                    fab?.postDelayed({
                        dialog.loadData(true)
                        dialog.parentFragment?.onActivityResult(
                            PRSBEntryDialog.requestCodeTab6,
                            Activity.RESULT_OK,
                            Intent()
                        )
                    }, 300)
                }
            }
            else {
                // Turns the save button back on so another save can be attempted.
                KtCommonUtils.ToggleMaterialGreenButtonEnableState(
                    dialog.view!!.findViewById(R.id.saveForm),
                    true,
                    true
                )
                Toast.makeText(dialog.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onFailure(call: Call<CommonSaveResponse2>, t: Throwable) {
        // Failures that arrive after the dialog's view is gone are ignored.
        val root = dialog.view
        // This checks isAdded, while onResponse checks isRemoving. requireContext below throws if
        // the fragment is not attached.
        if (root == null || !dialog.isAdded) return
        dialog.hideLoading()

        KtCommonUtils.ToggleMaterialGreenButtonEnableState(
            root.findViewById(R.id.saveForm),
            true,
            true
        )
        Toast.makeText(dialog.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
    }
}
