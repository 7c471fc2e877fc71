/*
 * Retrofit callback that fills the PBSV2 entry dialog from a loaded record. When the response
 * carries a true success flag, it stores the result as both record and temprecord and takes
 * RecordID from it. It binds the views only while the dialog is not being removed. On a transport
 * failure it hides loading and shows a toast.
 */
package com.garvotia.hopes.cura.view.assessment.pbsv2

import android.widget.Toast
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSV2Details
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PBSV2EntryDialogLoadDataCallback(val dialog: PBSV2EntryDialog) :
    Callback<RespondGetPBSV2Details> {
    override fun onResponse(
        call: Call<RespondGetPBSV2Details>,
        response: Response<RespondGetPBSV2Details>
    ) {
        dialog.hideLoading()
        // A missing body or status counts as unsuccessful, so loading is hidden but nothing is
        // stored.
        val successful = (response.body()?.status?.success == true)
        if (successful) {
            dialog.record = response.body()?.result
            dialog.temprecord = response.body()?.result
            dialog.RecordID = dialog.record?.recordID
            if (!dialog.isRemoving) {
                dialog.bindData()
            }
        }
    }

    override fun onFailure(call: Call<RespondGetPBSV2Details>, t: Throwable) {
        // Stops before hideLoading and requireContext once the dialog has no view.
        if (dialog.view == null) return
        dialog.hideLoading()
        Toast.makeText(dialog.requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT)
            .show()
    }

}
