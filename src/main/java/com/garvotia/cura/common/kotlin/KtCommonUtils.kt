package com.garvotia.cura.common.kotlin

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.location.Location
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.helpers.NEWS2Helper
import com.garvotia.cura.common.rfid2.receiver.BluetoothStatusReceiver
import com.garvotia.cura.common.rfidusb.receiver.USBConnectionStatusReceiver
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestCloseCaseGeneralRiskAssessment2
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetHighCareRemark
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetLocationsForResidentAccess
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveDailyReportVoid
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveDisplayPersonalisedDashboard
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveLocationViewStatus
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetHighCareRemark
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetLocationsForResidentAccess
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.ArrayList

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object KtCommonUtils {
    private const val CONVERSION_UNIT = 0.00062137119

    val TAG: String = KtCommonUtils::class.java.getSimpleName()

    private var NEW2HelperCallback = object :
        com.garvotia.cura.common.helpers.NEWS2Helper.CallBack {
        override fun onSuccess(newsLevel: Int) {

        }
    }

    /**
     * All branches use request code 1, so results come back to `a`'s onRequestPermissionsResult
     * under that code.
     */
    @JvmStatic
    fun requestAllPermissions(a: Activity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ActivityCompat.requestPermissions(a, arrayOf(
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.NEARBY_WIFI_DEVICES,
            ), 1);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ActivityCompat.requestPermissions(a, arrayOf(
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
            ), 1);
        } else {
            // Only this branch asks for external storage read and write.
            ActivityCompat.requestPermissions(a, arrayOf(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
            ), 1);
        }
    }

    @Volatile
    private var receiversRegistered: Boolean = false
    /**
     * Each call registers fresh receiver instances and keeps no reference to them. Calling twice
     * delivers every broadcast twice, and they can't be unregistered from here.
     */
    @JvmStatic
    fun registerReceivers(ctx: Context) {
            //register bluetooth receiver
            ContextCompat.registerReceiver(
                ctx,
                BluetoothStatusReceiver(),
                IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
              ContextCompat.RECEIVER_NOT_EXPORTED
            )

            // With RECEIVER_NOT_EXPORTED, the custom USB_PERMISSION action is only received when
            // this app sends it; system USB attach and detach broadcasts still arrive.
            ContextCompat.registerReceiver(
                ctx, USBConnectionStatusReceiver(), IntentFilter().apply {
                    addAction("com.garvotia.cura.common.rfidusb.receiver.USB_PERMISSION")
                    addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                    addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                }, ContextCompat.RECEIVER_NOT_EXPORTED
            )
            Log.i(TAG, "Registered receivers from ${ctx.javaClass.name}")
    }

    @JvmStatic
fun saveLocationViewStatus(ctx: Context, isView: Boolean) {
    val apiService = ApiClient.getClient(ctx).create(ApiInterface::class.java)
    val call: Call<CommonSaveResponse>? =
        apiService?.saveLocationViewStatus(RequestSaveLocationViewStatus(ctx, isView))
    call!!.enqueue(object : Callback<CommonSaveResponse> {
        override fun onResponse(
            call: Call<CommonSaveResponse>,
            response: Response<CommonSaveResponse>
        ) {
            if (response.body()?.status?.success == true) {
                val saveDocResult = response.body()?.result
                val saveDocStatus = saveDocResult?.toInt()
            }
        }

        override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
        }
    })
}


    @JvmStatic
    fun saveDisplayPersonalisedDashboard(ctx: Context,multipage:String?, isView: Boolean) {
        val apiService = ApiClient.getClient(ctx).create(ApiInterface::class.java)
        val call: Call<CommonSaveResponse>? =
            apiService?.SaveDisplayPersonalisedDashboard(RequestSaveDisplayPersonalisedDashboard(ctx,multipage, isView))
        call!!.enqueue(object : Callback<CommonSaveResponse> {
            override fun onResponse(
                call: Call<CommonSaveResponse>,
                response: Response<CommonSaveResponse>
            ) {
                if (response.body()?.status?.success == true) {
                    val saveDocResult = response.body()?.result
                    val saveDocStatus = saveDocResult?.toInt()
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
            }
        })
    }

    /**
     * The void is saved only after the user enters a non-blank reason and taps OK; Cancel saves
     * nothing.
     */
    @JvmStatic
    fun promptDailyReportVoid(ctx: Context, residentId: String?, loginUserId: Int, dataSaveStatus: DataSaveStatus?){
        val editText: EditText = EditText(ctx)
        editText.setPadding(ctx.resources.getDimensionPixelOffset(R.dimen.margin20), ctx.resources.getDimensionPixelOffset(R.dimen.margin20), ctx.resources.getDimensionPixelOffset(R.dimen.margin20), ctx.resources.getDimensionPixelOffset(R.dimen.margin20))
        val dialog = AlertDialog.Builder(ctx)
            .setTitle(R.string.enter_reason_for_void)
            .setView(editText)
            .setPositiveButton(R.string.ok) { dialog, which ->
                val reason = editText.text.toString()
                if (Strings.isEmptyOrWhitespace(reason)){
                    Toast.makeText(ctx, R.string.enter_reason_for_void, Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }

                saveDailyReportVoid(ctx, residentId, reason, loginUserId,dataSaveStatus)
            }
            .setNegativeButton(R.string.option_cancel, DialogInterface.OnClickListener { dialog, which ->
                dialog.cancel()
            }).create()
        dialog.show()
    }

    /**
     * onSuccess fires only when the body reports success and result is non-null, after the toast.
     * A non-success body or a network failure gives the caller no signal.
     */
    @JvmStatic
    fun saveDailyReportVoid(ctx: Context, residentId: String?,voidRemark:String, loginUserId: Int, dataSaveStatus: DataSaveStatus?){
        val apiService = ApiClient.getClient(ctx).create(ApiInterface::class.java)
        val call: Call<CommonSaveResponse>? = apiService?.SaveDailyReportVoid(RequestSaveDailyReportVoid(ctx,residentId, voidRemark,CommonUtils.convertString(loginUserId)))
        call!!.enqueue(object : Callback<CommonSaveResponse> {
            override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                if (response.body()?.status?.success == true) {
                    val saveDocResult = response.body()?.result
                    if (saveDocResult != null) {
                        val saveDocStatus = saveDocResult.toInt()

                        Toast.makeText(ctx, R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                        dataSaveStatus?.onSuccess()
                    }
                }
            }
            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
            }
        })
    }

    @JvmStatic
    fun promptAccessResidentByLocation(ctx: Context, locationID: String?, residentName: String?, reason: String?, callBack: CallBackAccessResidentByLocation?){
        val apiService = ApiClient.getClient(ctx).create(ApiInterface::class.java)
        val call: Call<RespondGetLocationsForResidentAccess>? = apiService?.GetLocationsForResidentAccess(RequestGetLocationsForResidentAccess(ctx, locationID,residentName,reason))
        // Retrofit on Android runs these callbacks on the main thread, which is why they can show
        // toasts and dialogs directly. ctx must be an Activity for the dialog to show.
        call!!.enqueue(object : Callback<RespondGetLocationsForResidentAccess> {
            override fun onResponse(call: Call<RespondGetLocationsForResidentAccess>, response: Response<RespondGetLocationsForResidentAccess>) {
                if (response.body()?.status?.success == true) {
                    val result = response.body()?.result
                    if (result != null) {
                        val locations = ArrayList<CharSequence>()
                        // A null locations list yields an empty dialog rather than an error.
                        result.locations?.forEach {
                            locations.add(CommonUtils.convertString(it.locationName))
                        }
                        var selectedLocationID = 0

                        val dialog = AlertDialog.Builder(ctx)
                            .setTitle(R.string.pls_select_a_location_to_access)
                            .setSingleChoiceItems(locations.toTypedArray(), selectedLocationID, DialogInterface.OnClickListener { dialog, which ->
                                val loc = result.locations!!.get(which)
                                // Throws if the chosen location has no ID.
                                callBack?.onSelected(loc.loctionID!!)

                                dialog.dismiss()
                            })
                            .setNegativeButton(R.string.option_cancel, DialogInterface.OnClickListener{ dialog, which ->
                                callBack?.onCancel()
                                dialog.dismiss()
                            })
                            .create()
                        dialog.show()
                    }

                } else{
                    // Any non-success body, including a missing one, gets the same toast as a
                    // network failure.
                    Toast.makeText(ctx, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                }
            }
            override fun onFailure(call: Call<RespondGetLocationsForResidentAccess>, t: Throwable) {
                Toast.makeText(ctx, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
            }
        })
    }


    /**
     * A non-success body gives no toast and no callback; only a network failure shows
     * saved_failed.
     */
    @JvmStatic
    fun closeCaseGeneralRiskAssessment2(ctx: Context, CGRPatientRaCaseId: String?, carePlanId: Int?, loginUserId: Int?, dataSaveStatus: DataSaveStatus?){
        val apiService = ApiClient.getClient(ctx).create(ApiInterface::class.java)
        val call: Call<CommonSaveResponse>? = apiService?.closeCaseGeneralRiskAssessment2(RequestCloseCaseGeneralRiskAssessment2(ctx,CGRPatientRaCaseId, carePlanId, loginUserId))
        call!!.enqueue(object : Callback<CommonSaveResponse> {
            override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                if (response.body()?.status?.success == true) {
                    val saveDocResult = response.body()?.result
                    if (saveDocResult != null) {
                        val saveDocStatus = saveDocResult.toInt()

                        Toast.makeText(ctx, R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                        dataSaveStatus?.onSuccess()
                    }
                }
            }
            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                Toast.makeText(ctx, R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * The whole response body is passed on, not just result, and only when both status and result
     * are present. Other outcomes give the caller nothing.
     */
    @JvmStatic
    fun getHighCareRemark(ctx: Context, residentId: String?, dataGetHighCareData: DataGetHighCareData?){
        val apiService = ApiClient.getClient(ctx).create(ApiInterface::class.java)
        val call: Call<RespondGetHighCareRemark>? = apiService?.GetHighCareRemarkData(RequestGetHighCareRemark(ctx, residentId))
        call!!.enqueue(object : Callback<RespondGetHighCareRemark> {
            override fun onResponse(call: Call<RespondGetHighCareRemark>, response: Response<RespondGetHighCareRemark>) {
                if (response.body()?.status?.success == true) {
                    if (response.body()?.result != null){
                        dataGetHighCareData?.onSuccess(response.body()!!)
                    }
                }
            }
            override fun onFailure(call: Call<RespondGetHighCareRemark>, t: Throwable) {
                Toast.makeText(ctx, R.string.initialsettings_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }


    /**
     * Returns "" instead of throwing when str is empty, e.g. removeLastChar("abc") is "ab" and
     * removeLastChar("") is "".
     */
    fun removeLastChar(str: String): String {
        var result: String = ""
        try {
            result = removeLastChars(str, 1)
        } catch (ex: Exception) {
        }

        return result
    }

    /**
     * Any n outside 0..length gives "", e.g. removeLastChar("ab", 3) is "" and
     * removeLastChar("ab", -1) is "". The result for n == length is also "".
     */
    fun removeLastChar(str: String, n: Int): String {
        var result: String = ""
        try {
            result = removeLastChars(str, n)
        } catch (ex: Exception) {
        }

        return result
    }

    /**
     * Throws StringIndexOutOfBoundsException when chars is negative or greater than str.length;
     * the removeLastChar overloads turn that into "".
     */
    fun removeLastChars(str: String, chars: Int): String {
        return str.substring(0, str.length - chars)
    }


    interface DataSaveStatus{
        fun onSuccess()
    }
    interface DataGetHighCareData{

        fun onSuccess(highCareRemark: RespondGetHighCareRemark)
    }
    /**
     * onSelected gets the ID of the chosen location; onCancel comes only from the Cancel button.
     */
    interface CallBackAccessResidentByLocation{
        fun onSelected(locationID: Int)
        fun onCancel()
    }
}
