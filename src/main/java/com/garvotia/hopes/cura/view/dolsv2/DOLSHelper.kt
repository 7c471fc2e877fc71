/*
 * Sends DOLS details to the server asynchronously through the Retrofit client and reports the
 * result with toasts shown on the calling fragment. The fragment supplies the context and a
 * progress indicator, which is hidden when the call ends either way. The optional callback fires
 * only after a successful save while the fragment is still resumed.
 */
package com.garvotia.hopes.cura.view.dolsv2

import android.widget.Toast
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveDOLSDetails
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object DOLSHelper {

    @JvmStatic
    fun saveDOLS(f: DolsV2EntryFragment, data: RequestSaveDOLSDetails, callBack: CallBack?) {
        val apiService = ApiClient.getClient(f.requireContext()).create(ApiInterface::class.java)
        val call: Call<CommonSaveResponse>? = apiService?.SaveDolsDetails(data)
        // The !! throws NullPointerException before any request is sent if the service or the call
        // comes back null.
        call!!.enqueue(object : Callback<CommonSaveResponse> {
            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                // Checking isAdded first keeps requireContext from throwing once the fragment has
                // been detached.
                if (f.isAdded && !f.isRemoving) {
                    f.hideProgressIndicator()
                    Toast.makeText(f.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                if (!f.isRemoving) {
                    f.hideProgressIndicator()
                    val response = response.body()
                    // A missing body or status counts as failure, so an error response with a null
                    // body shows saved_failed.
                    val success = response?.status?.success?:false
                    if (success) {
                        // If the fragment is paused, the success toast and onFinish are both
                        // skipped, though the progress indicator is already hidden.
                        if (f.isResumed) {
                            Toast.makeText(f.requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                            callBack?.onFinish()
                        }
                    } else {
                        Toast.makeText(f.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    interface CallBack {
        fun onFinish()
    }
}
