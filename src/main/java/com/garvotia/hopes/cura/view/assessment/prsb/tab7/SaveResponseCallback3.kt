/*
 * Handles the server's reply to a SafetyPlanDialog save and needs only the dialog's view, since
 * the failure toast takes its context from that view. A reply whose status reports success hides
 * the loading state. If the dialog is resumed, it then shows a toast and, after 300 ms, reloads
 * the data and passes requestCodeTab6 to the parent fragment. Any other reply, or a transport
 * failure, re-enables the saveForm button and shows a failure toast.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab7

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

class SaveResponseCallback3(private val dialog: SafetyPlanDialog) : Callback<CommonSaveResponse2> {

    override fun onResponse(
        call: Call<CommonSaveResponse2>,
        response: Response<CommonSaveResponse2>
    ) {
        // Nothing runs once the dialog is being removed or its view is gone, so hideLoading is
        // skipped too.
        if (!dialog.isRemoving) {
            // A null view returns before hideLoading. The view is captured once, so the failure
            // branch needs no further null checks.
            val view = dialog.view ?: return
            dialog.hideLoading()
            // This is true only when a body with a status whose success is true arrived; a non-2xx
            // reply has no body.
            val success = (response.body()?.status?.success == true)
            if (success) {
                if (dialog.isResumed) {
                    Toast.makeText(dialog.requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                    dialog.view!!.findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.postDelayed({
                        dialog.loadData(true)
                        dialog.parentFragment?.onActivityResult(PRSBEntryDialog.requestCodeTab6, Activity.RESULT_OK, Intent())
                    }, 300)
                }
            } else {
                KtCommonUtils.ToggleMaterialGreenButtonEnableState(
                    view.findViewById<ExtendedFloatingActionButton>(R.id.saveForm), true, true
                )
                Toast.makeText(view.context, R.string.saved_failed, Toast.LENGTH_SHORT).show()

            }
        }
    }

    /**
     * There is no isRemoving check here, so the failure is shown whenever the view exists.
     */
    override fun onFailure(call: Call<CommonSaveResponse2>, t: Throwable) {
        val view = dialog.view ?: return
        dialog.hideLoading()
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(
            view.findViewById<ExtendedFloatingActionButton>(R.id.saveForm), true, true
        )
        Toast.makeText(view.context, R.string.saved_failed, Toast.LENGTH_SHORT).show()
    }
}
