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
import com.garvotia.hopes.cura.model.response.Response as ModelResponse
import android.app.Dialog
import android.text.Html
import android.widget.NumberPicker
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestForgotPassword
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestForgotUsername
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveComplaintFeedbackDiscussion
import java.util.Calendar
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.hopes.cura.model.request.SDMIncidentReport.UserList
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.hopes.cura.model.request.SDMCarePlanForDailyReport
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetDailyReportByForm
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetDailyReportByForm
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetHighCareList
import java.util.Collections
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.Button
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.Utils
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.google.gson.Gson
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper
import com.garvotia.cura.hopes.db.entity.MasterLookup
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.json.webservice.JSONWebService
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.request.Request
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo
import android.content.Intent
import android.util.Base64
import com.garvotia.cura.common.CryptHelper
import com.garvotia.cura.common.MediaUtilFunctions
import com.garvotia.cura.common.WebServiceCacheSaveHelper
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.request.RequestGetPatientPreferenceRecord
import com.garvotia.hopes.cura.model.request.SDMFluidBalance
import com.garvotia.hopes.cura.model.response.ResponseGetPatientPreferenceRecord
import com.garvotia.hopes.cura.model.webservicehelper.WSHFluidBalance
import com.garvotia.hopes.cura.parser.ParserGetPatientPreferenceRecord
import com.garvotia.hopes.cura.view.FluidBalance.FluidBalanceActivity
import com.garvotia.hopes.cura.view.assessment.aboutme.AboutMeSingleEntryDialog
import com.garvotia.hopes.cura.view.dashboard.LinkOpener
import com.garvotia.hopes.cura.webservice.WebService
import com.garvotia.hopes.cura.webservice.WebServiceInterface
import java.io.Serializable
import kotlin.jvm.internal.Ref
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveMedicationConsent
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord
import com.garvotia.hopes.cura.model.request.RequestLogout
import com.garvotia.hopes.cura.model.request.SDMIncidentReport
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadIncidentReport2
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.chip.Chip

/**
 * Kotlin singleton created on first use; apart from NEW2HelperCallback and receiversRegistered no
 * member keeps state between calls, so helpers can be used from any screen in any order.
 */
object KtCommonUtils {
    private const val CONVERSION_UNIT = 0.00062137119

    /**
     * Resolves to "KtCommonUtils"; used as the log tag for receiver registration, chart failures
     * and the SSO error log.
     */
    val TAG: String = KtCommonUtils::class.java.getSimpleName()


    /**
     * Process-wide slot for a single NEWS2Helper callback; the object keeps a strong reference to
     * the last one set until setNEW2HelperCallback replaces it.
     */
    private var NEW2HelperCallback: NEWS2Helper.CallBack? = null

    /**
     * Requests the permission set that fits the running API level, always with request code 1, so
     * the answer arrives in a's onRequestPermissionsResult with requestCode 1. All three arrays
     * share audio, camera and both location permissions; only API 33 and above adds
     * NEARBY_WIFI_DEVICES, and only below API 30 are the two external storage permissions asked
     * for.
     */
    @JvmStatic
    fun requestAllPermissions(a: Activity) {
        // TIRAMISU (API 33) must be tested before R (API 30), because any device on 33 also passes
        // the >= 30 test and would otherwise never reach this branch.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(a, arrayOf(
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.NEARBY_WIFI_DEVICES,
            ), 1);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30 to 32: the same set without NEARBY_WIFI_DEVICES, a permission that only
            // exists from API 33.
            ActivityCompat.requestPermissions(a, arrayOf(
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
            ), 1);
        } else {
            // Below API 30 the two storage permissions are added in front of the shared four.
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
     * Registers a Bluetooth state receiver and a USB receiver on ctx, both RECEIVER_NOT_EXPORTED
     * so broadcasts from other apps do not reach them. Each call creates and registers new
     * receiver instances, so two calls leave two of each listening on ctx until they are
     * unregistered.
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

            // The USB receiver listens for three actions: a custom USB_PERMISSION action string,
            // which must match exactly the action of any intent meant for it, plus the framework's
            // attach and detach broadcasts.
            ContextCompat.registerReceiver(
                ctx, USBConnectionStatusReceiver(), IntentFilter().apply {
                    addAction("com.garvotia.cura.common.rfidusb.receiver.USB_PERMISSION")
                    addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                    addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                }, ContextCompat.RECEIVER_NOT_EXPORTED
            )
            // Logs the class of the registering Context, which tells callers apart when
            // registrations are traced in the log.
            Log.i(TAG, "Registered receivers from ${ctx.javaClass.name}")
    }

    /**
     * Fire-and-forget save of isView: the callback reads the result but passes nothing back, and a
     * refused or failed call shows no message. call!! throws if the service gives back no Call.
     */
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


    /**
     * Same fire-and-forget pattern as saveLocationViewStatus; multipage is passed into the request
     * unchanged, null included.
     */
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
     * First step of voiding a resident's daily report: asks for a reason in a dialog, then hands
     * it to saveDailyReportVoid, whose success reaches dataSaveStatus. Cancel sends nothing and
     * calls nothing.
     */
    @JvmStatic
    fun promptDailyReportVoid(ctx: Context, residentId: String?, loginUserId: Int, dataSaveStatus: DataSaveStatus?){
        val editText: EditText = EditText(ctx)
        // The margin20 dimension is applied on all four sides, turned into whole pixels by
        // getDimensionPixelOffset, so the text box does not touch the dialog edges.
        editText.setPadding(ctx.resources.getDimensionPixelOffset(R.dimen.margin20), ctx.resources.getDimensionPixelOffset(R.dimen.margin20), ctx.resources.getDimensionPixelOffset(R.dimen.margin20), ctx.resources.getDimensionPixelOffset(R.dimen.margin20))
        val dialog = AlertDialog.Builder(ctx)
            .setTitle(R.string.enter_reason_for_void)
            .setView(editText)
            .setPositiveButton(R.string.ok) { dialog, which ->
                val reason = editText.text.toString()
                // Buttons added through the builder close the dialog after this lambda returns, so
                // returning early does not keep it open: a blank or whitespace-only reason ends
                // with this Toast, no request, and the user must open the prompt again.
                if (Strings.isEmptyOrWhitespace(reason)){
                    Toast.makeText(ctx, R.string.enter_reason_for_void, Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }

                // Only a non-blank reason reaches the server; loginUserId is turned into text
                // inside saveDailyReportVoid when the request is built.
                saveDailyReportVoid(ctx, residentId, reason, loginUserId,dataSaveStatus)
            }
            .setNegativeButton(R.string.option_cancel, DialogInterface.OnClickListener { dialog, which ->
                dialog.cancel()
            }).create()
        dialog.show()
    }

    /**
     * Posts the void with its reason and the user id as text. The success Toast and
     * dataSaveStatus.onSuccess run only when status.success is true and result is non-null; a
     * refused answer and a transport failure both end silently.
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

    /**
     * Despite the prompt name this starts with a network call: it fetches the locations that allow
     * access for residentName and reason, then shows them for a single pick. Only a tapped row or
     * Cancel reaches callBack; closing with back calls neither method.
     */
    @JvmStatic
    fun promptAccessResidentByLocation(ctx: Context, locationID: String?, residentName: String?, reason: String?, callBack: CallBackAccessResidentByLocation?){
        val apiService = ApiClient.getClient(ctx).create(ApiInterface::class.java)
        val call: Call<RespondGetLocationsForResidentAccess>? = apiService?.GetLocationsForResidentAccess(RequestGetLocationsForResidentAccess(ctx, locationID,residentName,reason))
        call!!.enqueue(object : Callback<RespondGetLocationsForResidentAccess> {
            override fun onResponse(call: Call<RespondGetLocationsForResidentAccess>, response: Response<RespondGetLocationsForResidentAccess>) {
                if (response.body()?.status?.success == true) {
                    val result = response.body()?.result
                    if (result != null) {
                        // Labels are added in the same order as result.locations, so the row index
                        // which in the click handler indexes straight back into that list.
                        val locations = ArrayList<CharSequence>()
                        result.locations?.forEach {
                            locations.add(CommonUtils.convertString(it.locationName))
                        }
                        // Index 0 only pre-highlights the first row; nothing is reported until a
                        // row is tapped. With no locations the list is empty and only Cancel can
                        // be used.
                        var selectedLocationID = 0

                        val dialog = AlertDialog.Builder(ctx)
                            .setTitle(R.string.pls_select_a_location_to_access)
                            .setSingleChoiceItems(locations.toTypedArray(), selectedLocationID, DialogInterface.OnClickListener { dialog, which ->
                                val loc = result.locations!!.get(which)
                                // loctionID!! expects every location to carry an id; the tapped
                                // one is reported and the dialog closes at once, so there is no
                                // separate OK step.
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
                    // An answer without status.success shows this Toast; a successful answer with
                    // a null result shows nothing.
                    Toast.makeText(ctx, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                }
            }
            override fun onFailure(call: Call<RespondGetLocationsForResidentAccess>, t: Throwable) {
                Toast.makeText(ctx, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
            }
        })
    }


    /**
     * Closes a general risk assessment case for the given care plan and user. Success, meaning
     * status.success plus a non-null result, shows the saved Toast and calls dataSaveStatus; a
     * transport failure shows the failed Toast; a refused close shows nothing.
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
     * Loads the high care remark for residentId and passes the whole response body, not only its
     * result, to dataGetHighCareData, and only when status.success is true and result is present.
     * A transport failure shows the initial-settings failure text; a refused request is silent.
     */
    @JvmStatic
    fun getHighCareRemark(ctx: Context, residentId: String?, dataGetHighCareData: DataGetHighCareData?){
        val apiService = ApiClient.getClient(ctx).create(ApiInterface::class.java)
        val call: Call<RespondGetHighCareRemark>? = apiService?.GetHighCareRemarkData(RequestGetHighCareRemark(ctx, residentId))
        call!!.enqueue(object : Callback<RespondGetHighCareRemark> {
            override fun onResponse(call: Call<RespondGetHighCareRemark>, response: Response<RespondGetHighCareRemark>) {
                if (response.body()?.status?.success == true) {
                    if (response.body()?.result != null){
                        // body()!! holds because both checks above already read a non-null body
                        // through the same response.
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
     * Drops one trailing character: "abc" gives "ab". On an empty string the end index would be
     * -1, substring throws, and the catch turns that into "".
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
     * Drops n trailing characters: ("hello", 2) gives "hel". When n is larger than the length or
     * negative, substring throws and the result is "": ("hi", 5) gives "" and ("hi", 2) also gives
     * "".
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
     * Unguarded form: substring(0, length - chars) throws StringIndexOutOfBoundsException when
     * chars is negative or exceeds the length; the removeLastChar wrappers catch that and return
     * an empty result.
     */
    fun removeLastChars(str: String, chars: Int): String {
        return str.substring(0, str.length - chars)
    }

    /**
     * Success-only callback shared by the save helpers in this object; none of them reports a
     * failure through it, so a caller waiting on it hears nothing when a save fails.
     */
    interface DataSaveStatus{
        fun onSuccess()
    }
    /**
     * Receives the whole high care remark response from getHighCareRemark once the request
     * succeeds with a result.
     */
    interface DataGetHighCareData{

        fun onSuccess(highCareRemark: RespondGetHighCareRemark)
    }
    /**
     * Outcome of promptAccessResidentByLocation: onSelected gets the tapped location's id and
     * onCancel the Cancel button; a back dismissal triggers neither.
     */
    interface CallBackAccessResidentByLocation{
        fun onSelected(locationID: Int)
        fun onCancel()
    }

        /**
         * Sends the forgot-password request for email and userName. On status.success with a
         * non-null result it shows the email-sent Toast and calls listener; the apply block runs
         * only for a non-null result, so a success status with no result stays silent.
         */
        @JvmStatic
        fun submitForgotPassword(ctx: Context, email: String?, userName: String?, listener: DataSaveStatus?) {
            val apiService = ApiClient.getClient(ctx).create(ApiInterface::class.java)
            val call = apiService?.submitForgotPassword(RequestForgotPassword(ctx, email, userName))
            call!!.enqueue(object: Callback<CommonSaveResponse> {
                override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                    if (response.body()?.status?.success == true) {
                        response.body()?.result?.apply {
                            Toast.makeText(ctx, R.string.forgot_password_email_sent, Toast.LENGTH_LONG).show()
                            listener?.onSuccess()
                        }
                    }
                }

                override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                    Toast.makeText(ctx, R.string.forgot_passowrd_failed, Toast.LENGTH_LONG).show()
                }
            })
        }

        /**
         * Posts a ready-built discussion entry, as promptRespondToKin does. Success needs
         * status.success and a non-null result and shows the saved Toast; a transport failure
         * shows the failed Toast; a refused save shows nothing.
         */
        @JvmStatic
        fun saveComplaintFeedbackDiscussion(ctx: Context, data: RequestSaveComplaintFeedbackDiscussion, listener: DataSaveStatus?) {
            val apiService = ApiClient.getClient(ctx).create(ApiInterface::class.java)
            val call = apiService?.saveComplaintFeedbackDiscussion(data)
            call!!.enqueue(object: Callback<CommonSaveResponse> {
                override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                    if (response.body()?.status?.success == true) {
                        response.body()?.result?.apply {
                            Toast.makeText(ctx, R.string.saved_successfully, Toast.LENGTH_LONG).show()
                            listener?.onSuccess()
                        }
                    }
                }

                override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                    Toast.makeText(ctx, R.string.saved_failed, Toast.LENGTH_LONG).show()
                }
            })
        }

        /**
         * Collects a reply text and gives it to callBack.onSubmit without any network call, so the
         * caller decides what happens to it. A blank entry shows the enter-message Toast and, as
         * with every builder button, the dialog still closes.
         */
        @JvmStatic
        fun promptRespondToKinWithoutSave(ctx: Context, reference: String?, sequence: Int?, code: Int?
                                          , callBack: CallBack?) {
            val editText = EditText(ctx)
            editText.setPadding(
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20)
            )

            val dialog = AlertDialog.Builder(ctx)
                .setTitle(R.string.respond_to_kin)
                .setView(editText)
                .setPositiveButton(R.string.ok) { dialogInterface, i ->
                    val msg = editText.text.toString()
                    if (Strings.isEmptyOrWhitespace(msg) == false) {
                        callBack?.onSubmit(msg)
                    } else {
                        Toast.makeText(ctx, R.string.enter_msg, Toast.LENGTH_SHORT).show()
                    }
                }
                .setNegativeButton(R.string.option_cancel) { dialogInterface, i ->
                    dialogInterface.cancel()
                }
                .create()
            dialog.show()
        }

        /**
         * Same prompt as promptRespondToKinWithoutSave, but a non-blank reply is saved at once
         * through saveComplaintFeedbackDiscussion, and listener hears only about a successful
         * save.
         */
        @JvmStatic
        fun promptRespondToKin(ctx: Context, reference: String?, sequence: Int?, code: Int?
                                         , listener: DataSaveStatus?) {
            val editText = EditText(ctx)
            editText.setPadding(
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20)
            )

            val dialog = AlertDialog.Builder(ctx)
                .setTitle(R.string.respond_to_kin)
                .setView(editText)
                .setPositiveButton(R.string.ok) { dialogInterface, i ->
                    val text = editText.text.toString()
                    if (Strings.isEmptyOrWhitespace(text) == false) {
                        // sequence is joined onto "" as text, so 3 becomes "3" and a null sequence
                        // becomes "null"; the "N" argument and code are passed through unchanged.
                        saveComplaintFeedbackDiscussion(ctx,
                            RequestSaveComplaintFeedbackDiscussion(ctx, reference, "" + sequence, "N", text, code)
                            , listener)
                        dialogInterface.dismiss()
                    } else {
                        Toast.makeText(ctx, R.string.enter_msg, Toast.LENGTH_SHORT).show()
                    }
                }
                .setNegativeButton(R.string.option_cancel) { dialogInterface, i ->
                    dialogInterface.dismiss()
                }
                .create()
            dialog.show()
        }

        /**
         * Shows a NumberPicker between min and max and returns the showing dialog so the caller
         * can close it from code. OK passes picker.value to callBack; CANCEL and back only close
         * it.
         */
        @JvmStatic
        fun showNumberPicker(min:Int, max:Int, title:String?, callBack: NumberPickerCallBack, ctx: Context):Dialog {
            val picker = NumberPicker(ctx)

            // NumberPicker throws IllegalArgumentException for a negative bound, so min and max
            // must both be zero or more.
            picker.maxValue = max
            picker.minValue = min

            val builder = AlertDialog.Builder(ctx)
            builder.setView(picker)
            builder.setTitle(title)
            // The picker's current value is read only when OK is pressed, so scrolling without
            // pressing OK reports nothing.
            builder.setPositiveButton(
                "OK") { di, i -> callBack.onClick(picker.value)
                di.dismiss()
            }
            builder.setNegativeButton(
                "CANCEL") { di, i -> di.dismiss() }
            builder.create()
            // show() builds and shows a dialog from the builder and returns it; that instance, not
            // the one from create() above, is what the caller gets.
            return builder.show()
        }

        /**
         * Free text prompt with a hint; a non-blank entry goes to listener.onSuccess. Blank input
         * shows the R.string.enter_reason_for_void text as its Toast, and the dialog closes anyway
         * because builder buttons always dismiss after their listener.
         */
        @JvmStatic
        fun promptTextInput(ctx: Context, title:String, hint:String?, listener:PromptTextCallback?) {
            val editText = EditText(ctx)
            editText.setPadding(
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20)
            )
            editText.hint = CommonUtils.convertString(hint)

            val dialog = AlertDialog.Builder(ctx)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(R.string.ok) { dialogInterface, i ->
                    val text = editText.text.toString()
                    if (Strings.isEmptyOrWhitespace(text) == false) {
                        listener?.onSuccess(text)
                        dialogInterface.dismiss()
                    } else {
                        Toast.makeText(ctx, R.string.enter_reason_for_void, Toast.LENGTH_SHORT).show()
                    }
                }
                .setNegativeButton(R.string.option_cancel) { dialogInterface, i ->
                    dialogInterface.cancel()
                }
                .create()
            dialog.show()
        }

        /**
         * Same as promptTextInput but the box is prefilled with CommonUtils.convertString(data),
         * so an edit starts from the stored value; the same blank check and Toast apply.
         */
        @JvmStatic
        fun promptTextInputUpdate(ctx: Context, title:String, hint:String?, data:String?, listener:PromptTextCallback?) {
            val editText = EditText(ctx)
            editText.setPadding(
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20)
            )
            editText.hint = CommonUtils.convertString(hint)
            editText.setText(CommonUtils.convertString(data))

            val dialog = AlertDialog.Builder(ctx)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(R.string.ok) { dialogInterface, i ->
                    val text = editText.text.toString()
                    if (Strings.isEmptyOrWhitespace(text) == false) {
                        listener?.onSuccess(text)
                        dialogInterface.dismiss()
                    } else {
                        Toast.makeText(ctx, R.string.enter_reason_for_void, Toast.LENGTH_SHORT).show()
                    }
                }
                .setNegativeButton(R.string.option_cancel) { dialogInterface, i ->
                    dialogInterface.cancel()
                }
                .create()
            dialog.show()
        }

        /**
         * Yes/No prompt for a number of hours, prefilled with "4". Yes accepts only text whose
         * CommonUtils.convertInteger value is above 0, so "4" passes and a value of 0 or less
         * shows errorMsg. No calls listener.onFailed before closing, which lets the caller tell a
         * refusal from an accepted value.
         */
        @JvmStatic
        fun promptTextInputHours(ctx: Context, title:String, hint:String?, errorMsg:String?, listener: PromptTextInputCallback?) {
            val editText = EditText(ctx)
            editText.setPadding(
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20)
            )
            editText.hint = CommonUtils.convertString(hint)
            editText.setText("4")

            val dialog = AlertDialog.Builder(ctx)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(R.string.yes) { dialogInterface, i ->
                    val text = editText.text.toString()
                    if (CommonUtils.convertInteger(text) > 0) {
                        listener?.onSuccess(text)
                        dialogInterface.dismiss()
                    } else {
                        Toast.makeText(ctx, CommonUtils.convertString(errorMsg), Toast.LENGTH_SHORT).show()
                    }
                }
                .setNegativeButton(R.string.no) { dialogInterface, i ->
                    listener?.onFailed()
                    dialogInterface.cancel()
                }
                .create()
            dialog.show()
        }

        /**
         * Full-screen editor prefilled with details. Back and outside taps cannot close it, so it
         * ends through OK, which passes the text even when empty, or through Cancel, which passes
         * nothing.
         */
        @JvmStatic
        fun showEditTextFullScreenDialog(ctx: Context, title:String?, details:String?, callBack: PromptTextCallback?) {
            val editText = EditText(ctx)
            editText.setPadding(
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20)
            )
            editText.setText(CommonUtils.convertString(details))

            // Theme_Material_Light_NoActionBar_Fullscreen makes the dialog window cover the whole
            // screen without an action bar.
            val dialog = AlertDialog.Builder(ctx, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen)
                .setTitle(CommonUtils.convertString(title))
                .setView(editText)
                .setCancelable(false)
                .setPositiveButton(R.string.ok) { dialogInterface, i ->
                    val text = editText.text.toString()
                    callBack?.onSuccess(text)
                }
                .setNegativeButton(R.string.option_cancel) { dialogInterface, i ->
                    dialogInterface.cancel()
                }
                .create()
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }


        /**
         * Yes/No confirmation without a title that back and outside taps cannot close. Yes
         * forwards the dialog and which to listener; No only closes. context!! throws for a null
         * context.
         */
        @JvmStatic
        fun showConfirmDialog(context: Context?, message: String?, listener: DialogInterface.OnClickListener?) {
            val builder = AlertDialog.Builder(context!!)
            builder.setMessage(message)

            builder.setPositiveButton(R.string.option_yes) { di, i -> listener?.onClick(di, i) }
            builder.setNegativeButton(R.string.option_no) { di, i -> di.dismiss() }
            val dialog = builder.create()
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }

        /**
         * Titled variant; unlike the two-argument overload it stays cancelable, so back or an
         * outside tap closes it without calling listener. A null title leaves the title area out.
         */
        @JvmStatic
        fun showConfirmDialog(context: Context?, title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
            val builder = AlertDialog.Builder(context!!)
            title?.let{ builder.setTitle(it) }
            builder.setMessage(message)

            builder.setPositiveButton(R.string.option_yes) { di, i -> listener?.onClick(di, i) }
            builder.setNegativeButton(R.string.option_no) { di, i -> di.dismiss() }
            val dialog = builder.create()
            dialog.show()
        }

        /**
         * One-button notice: OK forwards to listener, and because the dialog is not cancelable
         * that button is the only way to close it.
         */
        @JvmStatic
        fun showConfirmDialogSingle(context: Context?, title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
            val builder = AlertDialog.Builder(context!!)
            title?.let{ builder.setTitle(it) }
            builder.setMessage(message)

            builder.setPositiveButton(R.string.option_ok) { di, i -> listener?.onClick(di, i) }
            val dialog = builder.create()
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }

        /**
         * Two-button variant that renders message as HTML. listener receives which = 1 for the OK
         * button and -1 for Cancel, not the DialogInterface.BUTTON_* constants, where -1 is
         * BUTTON_POSITIVE; callers must compare against 1 and -1. A null okBtnLabel falls back to
         * "OK".
         */
        @JvmStatic
        fun showConfirmDialogSingle(context: Context?, title: String?, message: String?, okBtnLabel:String?
                                    , listener: DialogInterface.OnClickListener?) {
            val builder = AlertDialog.Builder(context!!)
            title?.let{ builder.setTitle(it) }
            builder.setMessage(Html.fromHtml(message))

            builder.setPositiveButton(if (okBtnLabel == null) "OK" else okBtnLabel) { di, i -> listener?.onClick(di, 1) }
            builder.setNegativeButton("Cancel") { di, i ->
                listener?.onClick(di, -1)
                di?.dismiss()
            }
            val dialog = builder.create()
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }

    /**
     * Receives the reply text from promptRespondToKinWithoutSave; it is never called with blank
     * text.
     */
    interface CallBack {
        fun onSubmit(text: String)
    }

    /**
     * Receives entered text from promptTextInput, promptTextInputUpdate and
     * showEditTextFullScreenDialog; the first two never pass blank text, while the full-screen
     * editor passes whatever is in the box, empty included.
     */
    interface PromptTextCallback {
        fun onSuccess(text:String?)
    }

    /**
     * onSuccess gets the accepted hours text from promptTextInputHours; onFailed means the user
     * pressed No.
     */
    interface PromptTextInputCallback {
        fun onFailed()
        fun onSuccess(text:String?)
    }

    /**
     * Receives the value chosen in showNumberPicker when OK is pressed.
     */
    interface NumberPickerCallBack {
        fun onClick(number:Int)
    }

    fun submitForgotUsername(ctx: Context, email: String?, listener: DataSaveStatus?) {
        val apiService = ApiClient.getClient(ctx).create(ApiInterface::class.java)
        val call = apiService?.submitForgotUsername(RequestForgotUsername(ctx, email))
        call!!.enqueue(object: Callback<CommonSaveResponse> {
            override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                if (response.body()?.status?.success == true) {
                    response.body()?.result?.apply {
                        listener?.onSuccess()
                    }
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
            }
        })
    }

    /**
     * Turns "HH:mm" into a Calendar for today at that hour and minute, with seconds and
     * milliseconds left at the current moment: "14:30" gives today at 14:30. A null time, or text
     * with no colon, throws inside the try before any field is set, so the result is instead the
     * current time plus 5 minutes.
     */
    fun convertTimeToCalendar(time:String?): Calendar {
        val cal = Calendar.getInstance()

        try {
            val tt = time?.split(":")
            val hour = tt!![0]
            val minute = tt[1]
            cal.set(Calendar.HOUR_OF_DAY, CommonUtils.convertInteger(hour))
            cal.set(Calendar.MINUTE, CommonUtils.convertInteger(minute))
        } catch (ex:Exception) {
            cal.add(Calendar.MINUTE, 5)
        }
        return cal
    }

    /**
     * Receives the checked staff when Select is pressed in showStaffSelectionDialog.
     */
    interface StaffSelectionListener {
        fun onSelected(list: ArrayList<UserList>)
    }

    /**
     * Same dialog as the HTML overload of showConfirmDialogSingle: not cancelable, title only when
     * non-null, and a null okBtnLabel falls back to "OK".
     */
    @JvmStatic
    fun showAddAlertConfirmDialogSingle(context: Context?, title: String?, message: String?, okBtnLabel: String?,
                                        listener: DialogInterface.OnClickListener?) {
        val builder = AlertDialog.Builder(context!!)
        if (title != null) {
            builder.setTitle(title)
        }
        builder.setMessage(Html.fromHtml(message))

        // The listener receives 1 for the confirm button and -1 for cancel
        builder.setPositiveButton(okBtnLabel ?: "OK" ) { dialog, _ -> listener?.onClick(dialog, 1) }

        builder.setNegativeButton("Cancel")
        { dialog, _ ->
            listener?.onClick(dialog, -1)
            dialog?.dismiss()
        }

        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
    /**
     * Callbacks for showInfoDialogWith2Actions: onClickBtn1 belongs to the button labelled
     * okBtnLabel and onClickBtn2 to the one labelled cancelLabel.
     */
    interface Dialog2ActionCallBack{
        fun onClickBtn1(dialog: DialogInterface)
        fun onClickBtn2( dialog: DialogInterface)
    }
    /**
     * Shows an HTML message with one OK button whose listener receives the real which value; links
     * inside the message can be tapped.
     */
    @JvmStatic
    fun showInfoDialog(context: Context, message: String?, listener: DialogInterface.OnClickListener?) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(Html.fromHtml(message))

        builder.setPositiveButton(R.string.option_ok) { dialog, which -> listener?.onClick(dialog, which) }

        val dialog = builder.create()
        dialog.show()
        // The message view exists only once the dialog is shown, so the lookup and
        // LinkMovementMethod must come after show(); without the movement method links are drawn
        // but do not respond to taps.
        val messageText = dialog.findViewById<View>(android.R.id.message) as TextView?
        messageText?.movementMethod = LinkMovementMethod.getInstance()
    }
    /**
     * Info dialog with an optional action: okBtnLabel, when given, becomes the negative button and
     * calls listener with which = DialogInterface.BUTTON_NEGATIVE, while the fixed OK positive
     * button only closes. With a null okBtnLabel only OK appears and listener is never called. A
     * null message shows as the text "null" because toString runs before the HTML parse.
     */
    @JvmStatic
    fun showInfoDialogWithAction(context: Activity, title: String?, message: String?, listener: DialogInterface.OnClickListener?,
                                 okBtnLabel: String?) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(context)
        val spanned = HtmlCompat.fromHtml(message.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)

        if (title != null) {
            builder.setTitle(title)
        }

        builder.setMessage(spanned)

        if (okBtnLabel != null) {
            builder.setNegativeButton(okBtnLabel) { dialog, which -> listener?.onClick(dialog, which) }
        }

        builder.setPositiveButton(context.getString(R.string.option_ok)) { dialog, _ -> dialog.dismiss() }

        val dialog = builder.create()
        dialog.show()
    }

    // Overload that also sets a dialog icon
    @JvmStatic
    fun showInfoDialogWithAction(context: Activity, icon:Int?, title: String?, message: String?, listener: DialogInterface.OnClickListener?,
                                 okBtnLabel: String?) {
        // icon is a drawable resource id, and null leaves the dialog without one. The resident
        // summary dialogs further down all use this overload, passing a null okBtnLabel when
        // showNavigation is false so no See more button appears.
        val builder = androidx.appcompat.app.AlertDialog.Builder(context)

        val spanned = HtmlCompat.fromHtml(message.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)

        if (icon != null) {
            builder.setIcon(icon)
        }

        if (title != null) {
            builder.setTitle(title)
        }

        builder.setMessage(spanned)

        if (okBtnLabel != null) {
            builder.setNegativeButton(okBtnLabel) { dialog, which -> listener?.onClick(dialog, which) }
        }

        builder.setPositiveButton(context.getString(R.string.option_ok)) { dialog, _ -> dialog.dismiss() }

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Non-cancelable HTML dialog with up to two buttons, each present only when its label is
     * non-null. The code closes neither, but builder buttons dismiss the dialog after their
     * listener anyway. With both labels null there is no button and the dialog cannot be closed.
     */
    @JvmStatic
    fun showInfoDialogWith2Actions(context: Activity, title: String?, message: String?, listener: Dialog2ActionCallBack?,
                                   okBtnLabel: String?,cancelLabel:String?) {
        val builder = AlertDialog.Builder(context)
        val spanned = HtmlCompat.fromHtml(message.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)

        if (title != null) {
            builder.setTitle(title)
        }

        builder.setMessage(spanned)

        if (okBtnLabel != null) {
            builder.setNegativeButton(okBtnLabel) { dialog, which -> listener?.onClickBtn1(dialog) }
        }

        if (cancelLabel != null) {
            builder.setPositiveButton(cancelLabel) { dialog, _ -> listener?.onClickBtn2( dialog) }
        }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // Button colors are set in the show listener because getButton returns null until the
        // dialog has been shown.
        dialog.setOnShowListener {
            // Negative button text color
            val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            negativeButton?.setTextColor(context.resources.getColor(R.color.link_color))

            // Positive button text color
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton?.setTextColor(context.resources.getColor(R.color.colorPrimaryText))
        }
        dialog.show()
    }
    /**
     * Titled info dialog with one OK button; unlike the message-only showInfoDialog it sets no
     * LinkMovementMethod, so links are not tappable, and context must be non-null.
     */
    @JvmStatic
    fun showInfoDialog(context: Context?, title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(title)
        builder.setMessage(Html.fromHtml(message))

        builder.setPositiveButton(R.string.option_ok) { dialog, which -> listener?.onClick(dialog, which) }

        val dialog = builder.create()
        dialog.show()
    }
    /**
     * Searchable multi-select list of staff. The dialog is shown before its views are wired, which
     * works because dialogView is already its live content. Select reports the checked entries of
     * the whole list, not only those matching the current search; Cancel closes without calling
     * listener, and back or outside taps cannot close it.
     */
    @JvmStatic
    fun showStaffSelectionDialog(ctx: Context, inflater: LayoutInflater, UserListOriginal: ArrayList<UserList>,
                                 listener: StaffSelectionListener?) {

        val builder = AlertDialog.Builder(ctx)
        builder.setMessage("Select")

        val dialogView = inflater.inflate(R.layout.dialog_staff_selection, null)
        builder.setView(dialogView)
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()

        // Work on a copy so the caller's list is left untouched
        val userList: ArrayList<UserList> = (UserListOriginal.clone() as ArrayList<UserList>)

        // All five views must exist in dialog_staff_selection; the non-null calls below, such as
        // close and select, throw if an id is missing.
        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recyclerView)
        val search = dialogView.findViewById<EditText>(R.id.search)
        val clear = dialogView.findViewById<ImageView>(R.id.clear)
        val close = dialogView.findViewById<AppCompatButton>(R.id.cancel)
        val select = dialogView.findViewById<AppCompatButton>(R.id.select)
        recyclerView.setHasFixedSize(true)
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        // The adapter receives the list itself; searches replace the adapter with a new one
        // instead of filtering this one.
        val adapter = RecyclerViewAdapterStaff(userList)
        recyclerView.adapter = adapter

        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each keystroke builds a new adapter over the filtered list. ArrayList.clone is
            // shallow, so userList, every filtered list and the caller's list hold the same
            // UserList objects, and state kept on an item, such as isChecked, survives query
            // changes and shows on the caller's items.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val txt: String = search.text.toString()
                recyclerView.adapter = RecyclerViewAdapterStaff(searchStaffByName(userList, txt))
                // The clear icon shows only while the query has non-blank text.
                clear?.visibility = if (Strings.isEmptyOrWhitespace(txt)) View.GONE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Setting "" fires onTextChanged, which restores the full list and hides the icon again.
        clear?.setOnClickListener { search?.setText("") }

        close.setOnClickListener { dialog.dismiss() }
        select.setOnClickListener {
            // getSelectedStaffs walks userList, the unfiltered copy, so ticks on items hidden by
            // the current search are still returned.
            listener?.onSelected(getSelectedStaffs(userList))
            dialog.dismiss()
        }
    }

    /**
     * Case-insensitive substring match on UserDisplayName: "ann" matches "Joanne" and "ANNA". A
     * blank query returns the given list itself, not a copy. Every item needs a non-null
     * UserDisplayName because the !! throws otherwise, and toLowerCase follows the default locale.
     */
    fun searchStaffByName(UserList: ArrayList<UserList>, txt: String): ArrayList<UserList> {
        val arr = ArrayList<UserList>()
        if (Strings.isEmptyOrWhitespace(txt)) {
            return UserList
        }
        for (element in UserList) {
            if (element.UserDisplayName?.toLowerCase()!!.contains(txt.toLowerCase())) {
                arr.add(element)
            }
        }
        return arr
    }

    /**
     * Collects items whose isChecked is true, in list order; an empty result means nothing was
     * ticked.
     */
    fun getSelectedStaffs(UserList: ArrayList<UserList>): ArrayList<UserList> {
        val arr = ArrayList<UserList>()
        for (element in UserList) {
            if (element.isChecked) {
                arr.add(element)
            }
        }
        return arr
    }


    /**
     * Events from the daily report category dialog: onSubmit carries the three lists after Select
     * or Cancel, onClickForm a form menu code, and onClickCarePlan or onClickCarePlanDetails a
     * care plan id from a row's name or details link.
     */
    interface CallBackDailyReport {
        fun onSubmit(categoryList: ArrayList<SDMCarePlanForDailyReport.CategoryList>?, carePlanList: ArrayList<SDMCarePlanForDailyReport.CarePlanList>?, formList: ArrayList<SDMCarePlanForDailyReport.FormList>?)

        fun onClickForm(menuCode: String)

        fun onClickCarePlan(carePlanID: Int)

        fun onClickCarePlanDetails(carePlanID: Int)
    }

    /**
     * Three-section picker for categories, forms and care plans. Edits land on field-by-field
     * copies; Select copies them back into the caller's lists, Cancel leaves those lists as they
     * were, and both end in onSubmit with the caller's lists. The three section checkboxes set
     * every eligible item at once and rebuild the rows through bindSelection.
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
                // A category that CommonFunctions.ifStringsSame matches against "Form-Behaviour"
                // becomes read-only: bindSelection hides its checkbox, the category master
                // checkbox skips it, and its isChecked keeps the copied value.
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
        // The dialog fills the full width and 90% of the height: on a 1080 x 2400 screen that is
        // 1080 x 2160 pixels, applied to the window once it is shown.
        val dialogWidth = (displayWidth * 1.0).toInt()
        val dialogHeight = (displayHeigth * .9).toInt()

        val alertDialog = AlertDialog.Builder(ctx)
        alertDialog.setView(view)
        alertDialog.setCancelable(false)
        // Cancel submits the caller's untouched lists, so onSubmit fires on both buttons and the
        // caller cannot tell them apart from the lists alone.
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
            // Cancel takes the primary text color and Select the link color; both are set on show
            // because the buttons do not exist before it.
            alertDialog1.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(ctx.resources.getColor(R.color.colorPrimaryText))
            alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(ctx.resources.getColor(R.color.link_color))
        }
        alertDialog1.show()
        alertDialog1.getWindow()?.setLayout(dialogWidth, dialogHeight);

        val chkCategory = view.findViewById<CheckBox>(R.id.chkCategory)
        val chkForm = view.findViewById<CheckBox>(R.id.chkForm)
        val chkCarePlan = view.findViewById<CheckBox>(R.id.chkCarePlan)

        val dynamicLayout1 = view.findViewById<LinearLayout>(R.id.dynamicLayout1)
        val dynamicLayout2 = view.findViewById<LinearLayout>(R.id.dynamicLayout2)
        val dynamicLayout3 = view.findViewById<LinearLayout>(R.id.dynamicLayout3)

        // Category master checkbox sets every non-read-only category to its state, then rebuilds
        // the rows so their checkboxes show the new values.
        chkCategory.setOnCheckedChangeListener { buttonView, isChecked ->
            categoryListTemp?.forEach {
                if (!it.isReadOnly) it.isChecked = isChecked
            }
            bindSelection(inflater, dynamicLayout1, dynamicLayout2, dynamicLayout3, categoryListTemp, carePlanListTemp, formListTemp, callBack)
        }
        // Form master checkbox sets every form; forms have no read-only case.
        chkForm.setOnCheckedChangeListener { buttonView, isChecked ->
            formListTemp?.forEach {
                it.isChecked = isChecked
            }
            bindSelection(inflater, dynamicLayout1, dynamicLayout2, dynamicLayout3, categoryListTemp, carePlanListTemp, formListTemp, callBack)
        }
        // Only active care plans change, matching bindSelection, which shows rows for active plans
        // only; inactive plans keep their copied isChecked.
        chkCarePlan.setOnCheckedChangeListener { buttonView, isChecked ->
            carePlanListTemp?.forEach {
                if (CommonFunctions.isTrue(it.ActiveStatus)) {
                    it.isChecked = isChecked
                }
            }
            bindSelection(inflater, dynamicLayout1, dynamicLayout2, dynamicLayout3, categoryListTemp, carePlanListTemp, formListTemp, callBack)
        }

        // Initial build of the rows; the three section checkboxes themselves start in whatever
        // state the layout gives them.
        bindSelection(inflater, dynamicLayout1, dynamicLayout2, dynamicLayout3, categoryListTemp, carePlanListTemp, formListTemp, callBack)
    }

    /**
     * Rebuilds all three sections from the lists on every call: old rows are removed and new ones
     * inflated, so each row's checkbox is tied to the item it was created for. Categories fill
     * dynamicLayout1, forms dynamicLayout2 and active care plans dynamicLayout3.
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
            // The checked state is set before the listener is attached, so building the row never
            // calls back into the item.
            chk?.isChecked = it.isChecked
            chk.setOnCheckedChangeListener { buttonView, isChecked -> it.isChecked = isChecked }

            if (it.isReadOnly) {
                // INVISIBLE rather than GONE keeps the checkbox's space, so a read-only row lines
                // up with the others.
                chk?.visibility = View.INVISIBLE

                v.findViewById<View>(R.id.linkLayout)?.visibility = View.VISIBLE
                v.findViewById<TextView>(R.id.details)?.setOnClickListener {
                    // Inside this listener it is the tapped view. The link opens the behaviour
                    // chart form only for users who may view that menu code; others get a Toast.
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
            // Tapping a form's name opens that form through onClickForm with its MenuCode; only
            // the checkbox changes the selection.
            tv.setOnClickListener { _ ->
                callBack?.onClickForm(CommonUtils.convertString(it.MenuCode))
            }
        }
        carePlanList?.forEach {
            // Inactive care plans get no row at all.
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

    /**
     * Results of the filter dialogs that use integers: the selected ids or row positions plus the
     * per-row checked states, or a request to clear the filter.
     */
    interface FilterCallBack {
        fun onClickFilter(selectedItems: ArrayList<Int>, checkedItems: ArrayList<Boolean>)
        fun onClickClear()
    }

    /**
     * Results of showDailyReportAllFilterDialog, where selected ids are text because category ids,
     * form menu codes and care plan ids share one list.
     */
    interface FilterAllCallBack {
        fun onClickFilter(selectedItems: ArrayList<String>, checkedItems: ArrayList<Boolean>)
        fun onClickClear()
    }


        /**
         * Fetches daily report history for a form and date and shows it as a list dialog. An empty
         * or missing history gives the no-record Toast, a refused request shows nothing, and a
         * transport failure gives the load-failed Toast.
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
            callFn!!.enqueue(object : Callback<RespondGetDailyReportByForm> {
                override fun onResponse(
                    call: Call<RespondGetDailyReportByForm>,
                    response: Response<RespondGetDailyReportByForm>
                ) {
                    // A missing body or status counts as not successful.
                    val success = response.body()?.status?.success ?: false
                    if (success) {
                        response.body()?.result?.let { result ->
                            (result.dailyReportHistory?.size ?: 0).let {
                                if (it == 0) {
                                    Toast.makeText(ctx,R.string.no_record_found,Toast.LENGTH_SHORT).show()
                                } else {
                                    // The response list is sorted in place with
                                    // SortHelperKotlin.DailyReportHistoryByForm before rows are
                                    // built, so rows appear in that comparator's order.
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
                                    // Rows are added after show(); the inflated view is already
                                    // the dialog's content, so they still appear.
                                    dialogBuilder.show()
                                    val layHistoryList = view?.findViewById<LinearLayout>(R.id.layHistoryList)
                                    layHistoryList?.removeAllViews()

                                    result.dailyReportHistory?.let { dailyReportHistory ->
                                        for (historyItem in dailyReportHistory) {
                                            val layHistoryItem = inflater.inflate(R.layout.item_dailyreport_history, null)
                                            layHistoryList?.addView(layHistoryItem)
                                            val txtDate = layHistoryItem.findViewById<TextView>(R.id.dateTime)
                                            val txtReport = layHistoryItem.findViewById<TextView>(R.id.details)
                                            val txtUpdatedBy = layHistoryItem.findViewById<TextView>(R.id.updatedBy)
                                            val txtUpdatedOn = layHistoryItem.findViewById<TextView>(R.id.updatedDate)

                                            // Server date-time strings are converted to client
                                            // 24-hour text for display only.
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
        /**
         * Same flow as showDailyReportHistory for high care records: an empty list gives the
         * no-record Toast, otherwise rows sorted by SortHelperKotlin.HighCareHistory go into a
         * dialog 80% of the screen wide.
         */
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
                                Collections.sort(result,SortHelperKotlin.HighCareHistory())
                                val view = inflater.inflate(R.layout.dialog_high_care_history, null)
                                // On a screen 1080 pixels wide this gives 864.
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
                                // The width is set on the shown window, while the height follows
                                // the content.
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
         * One multi-select list of all categories, then forms, then care plans, in that order.
         * selectedItems gains a row's id as text when ticked and loses it when unticked, and
         * checkedItems tracks every row; both belong to the caller and are the lists handed back
         * to the callback.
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
            if (categoryList != null) {
                for (data in categoryList) {
                    listItems.add(CommonUtils.convertString(data.Name))
                    // One false per row is appended to checkedItems, so the ticks shown line up
                    // with the rows only when the caller passes an empty checkedItems; earlier
                    // entries would sit in front and shift every row.
                    checkedItems.add(false)
                    // Category id, form MenuCode and care plan id share one list of strings;
                    // listId[i] is the id behind listItems[i].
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

            mBuilder.setMultiChoiceItems(listItems.toTypedArray<CharSequence>(), checkedItems.toBooleanArray(), DialogInterface.OnMultiChoiceClickListener { dialogInterface, position, isChecked ->
                checkedItems[position] = isChecked
                // Ticking adds the row's id; unticking removes its first matching occurrence by
                // value.
                if (isChecked) {
                    selectedItems.add(listId[position])
                } else if (selectedItems.contains(listId[position])) {
                    selectedItems.remove(listId[position])
                }
            })
            // OK hands back the same two lists; Clear calls onClickClear and leaves the lists as
            // they are.
            mBuilder.setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialogInterface, which ->
                back?.onClickFilter(selectedItems,checkedItems)
            })

            mBuilder.setNegativeButton(R.string.option_clear, DialogInterface.OnClickListener { dialogInterface, which ->
                back?.onClickClear()
            })
            val mDialog = mBuilder.create()
            mDialog.show()
        }
        /**
         * Multi-select filter over whichever of the three lists are non-null, collecting integer
         * ids. The title follows the last non-null list, so passing only care plans gives "Filter
         * By Care Plan".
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

            mBuilder.setMultiChoiceItems(listItems.toTypedArray<CharSequence>(), checkedItems.toBooleanArray(),
                DialogInterface.OnMultiChoiceClickListener {dialogInterface, position, isChecked ->
                    checkedItems[position] = isChecked
                    // position is the row index across listItems and is used directly as an index
                    // into each non-null list, so it names the tapped row only when a single list
                    // was given.
                    validCategoryList?.let { list ->
                        if (isChecked) {
                            selectedItems.add(list.get(position).CategoryID)
                        } else if (selectedItems.contains(list.get(position).CategoryID)) {
                            // remove with an Int removes by value, not by index, because Kotlin's
                            // MutableList.remove takes the element; removeAt is the index form.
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
            // OK goes through dailyReportFilterPositive; Clear calls onClickClear.
            mBuilder.setPositiveButton(R.string.ok,
                DialogInterface.OnClickListener {dialogInterface, which -> dailyReportFilterPositive(back, selectedItems, checkedItems, dialogInterface,which) })

            mBuilder.setNegativeButton(R.string.option_clear,
                DialogInterface.OnClickListener {dialogInterface, which ->
                back?.onClickClear()
            })
            val mDialog = mBuilder.create()
            mDialog.show()
        }

        /**
         * OK of the filter dialog above: hands the ids and checks to the caller.
         */
        private fun dailyReportFilterPositive(back: FilterCallBack?, selectedItems: ArrayList<Int>, checkedItems: ArrayList<Boolean>,
                                              dialogInterface: DialogInterface, which: Int) {
            back?.onClickFilter(selectedItems, checkedItems)
        }

        /**
         * Click on row which of a daily report pick list: keeps that row's date, time and item (its link),
         * closes the list and opens the item's form.
         */
        fun onDailyReportClick(items: ArrayList<Any?>, dates: ArrayList<Any?>, times: ArrayList<Any?>,
                               dateRef: Ref.ObjectRef<Any?>, timeRef: Ref.ObjectRef<Any?>, linkRef: Ref.ObjectRef<Any?>,
                               callback: CallBackDailyReport, dialog: DialogInterface, which: Int) {
            // dates, times and items must be parallel lists at least which + 1 long; which is the
            // tapped row and indexes all three.
            dateRef.element = dates[which]
            timeRef.element = times[which]
            linkRef.element = items[which]
            dialog.dismiss()
            // The stored link, turned into text, is what onClickForm receives as the menu code;
            // the Ref holders keep the pick for the caller after the dialog closes.
            callback.onClickForm(CommonUtils.convertString(linkRef.element?.toString()))
        }

    /**
     * Reads the webinar list once from the realtime database path JSON/WebinarList and lets
     * WebinarListListener fill dynamicLayout, so rows appear only after this method has returned
     * and the read has completed.
     */
    fun bindWebinarView(act: AppCompatActivity, dynamicLayout: LinearLayout?) {
        val myRef =
            Firebase.database("https://app-database.example/").getReference("JSON/WebinarList")

        // addListenerForSingleValueEvent reads the list once and then removes itself, so no
        // listener stays registered after the call.
        myRef.addListenerForSingleValueEvent(WebinarListListener(dynamicLayout, act))
    }


        /**
         * Shows the filter dialog with multi-choice items and passes the selected indexes
         * and checked states to the listener.
         *
         * @param ctx      Fragment Activity
         * @param title    String, title of dialog filter
         * @param items    array list of items to choose from
         * @param checkedItems Array list boolean for judgement checked item , result should be same as selected item
         * @param listener Used to catch selected and check item event.
         */
        fun showDailyReportFilterDialog(ctx: Context, title: String?, items: ArrayList<String?>,
                                        checkedItems: ArrayList<Boolean>, listener: FilterCallBack?) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(ctx)
            // selectedItems is new on every call, so the size check below always passes and the
            // index of "General" becomes its first entry; if no item equals "General", indexOf
            // puts -1 there. Row indexes, not ids, are collected here.
            val selectedItems: ArrayList< Int> = ArrayList<Int>()
            builder.setTitle(title)
            if (selectedItems.size < 1) {
                selectedItems.add(items.indexOf("General"))
            }
            // checkedItems is filled only when the caller passes it empty: a row starts ticked
            // when its text begins with "Wandering Risk Alert" or "Weight Night Check". A caller
            // that keeps the list between calls keeps its earlier ticks, and every item must be
            // non-null for the startsWith checks.
            if (checkedItems.size < 1) {
                for (i in items.indices) {
                    checkedItems.add(items[i]!!.startsWith("Wandering Risk Alert") || items[i]!!.startsWith("Weight Night Check"))
                }
            }
            // The dialog gets a snapshot array of the ticks; later taps are mirrored back into
            // checkedItems by hand in the listener.
            builder.setMultiChoiceItems(items.toTypedArray<CharSequence?>(),
                    CommonUtils.ArrayListBooleanToPrimitiveArray(checkedItems)) { dialog, which, isChecked ->
                checkedItems.set(which, isChecked)
                if (isChecked) {
                    selectedItems.add(which)
                } else if (selectedItems.contains(which)) {
                    // remove(which) removes the Int value, not the element at that position,
                    // because Kotlin's MutableList.remove takes the element.
                    selectedItems.remove(which)
                }
            }
            builder.setPositiveButton("Filter") { d, id ->
                if (listener != null) {
                    listener!!.onClickFilter(selectedItems, checkedItems)
                }
            }
            builder.setNeutralButton("Clear") { d, id ->
                if (listener != null) {
                    listener!!.onClickClear()
                }
            }
            // Cancel only closes; neither list is reported.
            builder.setNegativeButton(R.string.option_cancel, null)
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
        /**
         * Shows the auto note picker dialog.
         *
         * @param ctx      Fragment Activity
         * @param items    array list of auto notes to choose from
         * @param listener Used to catch selected and check item event.
         * @param selectedItems array list collecting the selected auto notes
         * @param checkedItems Array list boolean for judgement checked item , result should be same as selected item
         */
        @JvmStatic
        fun showDailyReportAutoNoteDialog(ctx: Context, items: ArrayList<String>?,
                                          listener: FilterAutoNoteCallBack?, selectedItems: ArrayList<String?>,
                                          checkedItems: ArrayList<Boolean>) {
            // Auto note picker: rows show CommonUtils.convertString of each note, but
            // selectedItems receives the original strings from items, so callers get the raw
            // values. As in the other pickers, checkedItems gets one false per note and must come
            // in empty for the ticks to line up with the rows.
            val builder: AlertDialog.Builder = AlertDialog.Builder(ctx)
            val itemsConvert: ArrayList<String?> = ArrayList<String?>()
            builder.setTitle("Add Auto Notes")
            if (items != null) {
                for (s in items) {
                    itemsConvert.add(CommonUtils.convertString(s))
                    checkedItems.add(false)
                }
            }
            builder.setMultiChoiceItems(itemsConvert.toTypedArray<CharSequence?>(),
                    checkedItems.toBooleanArray()) { dialog, which, isChecked ->
                checkedItems.set(which, isChecked)
                // With a null items list there are no rows, so this branch is never reached with a
                // null list.
                if (items != null) {
                    if (isChecked) {
                        selectedItems.add(items.get(which))
                    } else if (selectedItems.contains(items.get(which))) {
                        selectedItems.remove(items.get(which))
                    }
                }
            }
            builder.setPositiveButton("Add") { d, id ->
                if (listener != null) {
                    listener!!.onClickAdd(selectedItems, checkedItems)
                }
            }
            builder.setNegativeButton(R.string.option_cancel) { dialog, which ->
                dialog?.dismiss()
            }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
        /**
         * Styles a single-line chart: white background, no description, legend, grid or side axes,
         * no drag or scale, a bottom X axis with five labels mapped through xLabel, and a smoothed
         * black line filled down to the chart bottom. setData comes last, after all styling.
         */
        @JvmStatic
        fun bindLineChart(ctx: Context, vitalSignsChart: LineChart, title: String,
                          xLabel: ArrayList<String>,
                          values: ArrayList<Entry>, maxValueChart: Double) {
            // background color
            vitalSignsChart.setBackgroundColor(Color.WHITE)
            // disable description text
            vitalSignsChart.getDescription().setEnabled(false)
            vitalSignsChart.setDrawGridBackground(false)
            vitalSignsChart.setGridBackgroundColor(Color.WHITE)
            // disable scaling and dragging
            vitalSignsChart.setDragEnabled(false)
            vitalSignsChart.setScaleEnabled(false)
            val rightAxis: YAxis = vitalSignsChart.getAxisRight()
            rightAxis.setEnabled(false)
            // Hide Y from left Axis
            vitalSignsChart.getAxisLeft().setEnabled(false)
            // Hide Legend
            vitalSignsChart.getLegend().setEnabled(false)
            // The X axis is disabled here and enabled again further down, so it ends up shown with
            // the settings made in between.
            var xAxis: XAxis = vitalSignsChart.getXAxis()
            xAxis.setEnabled(false)
            xAxis = vitalSignsChart.getXAxis()
            // true forces exactly five evenly spaced labels, whether or not they fall on whole
            // entry indexes.
            xAxis.setLabelCount(5, true)
            xAxis.setTextColor(Color.BLACK)
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            xAxis.setDrawGridLines(false)
            xAxis.setAxisLineColor(Color.TRANSPARENT)
            xAxis.setAxisLineWidth(0f)
            xAxis = vitalSignsChart.getXAxis()
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            xAxis.setDrawGridLines(false) // disable vertical grid
            // Maps an x value to a label by truncation: with xLabel ["", "Mon", "Tue"], 1.0 gives
            // "Mon", 2.7 gives "Tue", and 0.0 or 3.0 give "". Index 0 is always blank because the
            // test is label > 0.
            xAxis.setValueFormatter(object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    val label: Int = value.toInt()
                    if (label > 0 && xLabel.size > label) {
                        return xLabel.get(label)
                    } else {
                        return ""
                    }
                }
            })
            vitalSignsChart.getXAxis().setEnabled(true)
            vitalSignsChart.setBackgroundColor(Color.WHITE)
            // The line is drawn in from left to right over 1500 ms.
            vitalSignsChart.animateX(1500)
            // create a dataset and give it a type
            val set1: LineDataSet = LineDataSet(values, title)
            set1.setDrawIcons(false)
            // black lines
            set1.setColor(Color.BLACK)
            set1.setDrawCircleHole(false)
            // customize legend entry
            set1.setFormSize(15f)
            set1.setDrawFilled(true)
            // The fill ends at the left axis minimum, which is the bottom of the plot even though
            // the left axis is hidden.
            set1.setFillFormatter(object : IFillFormatter {
                override fun getFillLinePosition(dataSet: ILineDataSet?, dataProvider: LineDataProvider?): Float {
                    return vitalSignsChart.getAxisLeft().getAxisMinimum()
                }
            })
            // HORIZONTAL_BEZIER smooths the line between points while keeping control points level
            // with them, so the curve does not overshoot vertically.
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
            set1.setDrawCircles(false)
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                val drawable: Drawable? = ContextCompat.getDrawable(ctx, R.drawable.fade_pulse_rate)
                set1.setFillDrawable(drawable)
            } else {
                set1.setFillColor(Color.BLACK)
            }
            val dataSets: ArrayList<ILineDataSet> = ArrayList<ILineDataSet>()
            // add the data sets
            dataSets.add(set1)
            // create a data object with the data sets
            val data: LineData = LineData(dataSets)
            // set data
            vitalSignsChart.setData(data)
        }

        /**
         * Two-series chart for fluid intake and output: both lines are black and told apart by
         * their fill drawables. Touch is turned off entirely, so no highlight appears on tap. X
         * labels map as in bindLineChart, with index 0 blank.
         */
        @JvmStatic
        fun bindLineChartTwoLines(ctx: Context, vitalSignsChart: LineChart,
                                  xLabel: ArrayList<String>,
                                  values1: ArrayList<Entry>, values2: ArrayList<Entry>) {
            // background color
            vitalSignsChart.setBackgroundColor(Color.WHITE)
            // disable description text
            vitalSignsChart.getDescription().setEnabled(false)
            vitalSignsChart.setDrawGridBackground(false)
            vitalSignsChart.setGridBackgroundColor(Color.WHITE)
            vitalSignsChart.animateX(3000)
            vitalSignsChart.setPinchZoom(false)
            vitalSignsChart.setTouchEnabled(false)
            // disable scaling and dragging
            vitalSignsChart.setDragEnabled(false)
            vitalSignsChart.setScaleEnabled(false)

            val rightAxis: YAxis = vitalSignsChart.getAxisRight()
            rightAxis.setEnabled(false)
            // Hide Y from left Axis
            vitalSignsChart.getAxisLeft().setEnabled(false)
            // Hide Legend
            vitalSignsChart.getLegend().setEnabled(false)
            var xAxis: XAxis = vitalSignsChart.getXAxis()
            if (xAxis != null) {
                xAxis.setEnabled(true)
            }

            xAxis = vitalSignsChart.getXAxis()
            if (xAxis != null) {
                xAxis.setLabelCount(5, true)
                xAxis.setTextColor(Color.BLACK)
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
                xAxis.setDrawGridLines(false)
                xAxis.setAxisLineColor(Color.TRANSPARENT)
                xAxis.setAxisLineWidth(0f)
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
                xAxis.setValueFormatter(object : IAxisValueFormatter {
                    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                        val label: Int = value.toInt()
                        if (label > 0 && xLabel.size > label) {
                            return xLabel.get(label)
                        } else {
                            return ""
                        }
                    }
                })
            }
            // create a dataset and give it a type
            val set1: LineDataSet = LineDataSet(values1, "Intake")
            set1.setDrawIcons(false)
            set1.setColor(Color.BLACK)
            set1.setDrawCircleHole(false)
            // customize legend entry
            set1.setFormSize(15f)
            set1.setDrawFilled(true)
            set1.setFillFormatter(object : IFillFormatter {
                override fun getFillLinePosition(dataSet: ILineDataSet?, dataProvider: LineDataProvider?): Float {
                    return vitalSignsChart.getAxisLeft().getAxisMinimum()
                }
            })
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
            set1.setDrawCircles(false)
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                val drawable: Drawable? = ContextCompat.getDrawable(ctx, R.drawable.fade_intake)
                set1.setFillDrawable(drawable)
            } else {
                set1.setFillColor(R.color.line_intake)
            }
            val set2: LineDataSet = LineDataSet(values2, "OutPut")
            set2.setDrawIcons(false)
            set2.setColor(Color.BLACK)
            set2.setDrawCircleHole(false)
            // customize legend entry
            set2.setFormSize(15f)
            set2.setDrawFilled(true)
            set2.setFillFormatter(object : IFillFormatter {
                override fun getFillLinePosition(dataSet: ILineDataSet?, dataProvider: LineDataProvider?): Float {
                    return vitalSignsChart.getAxisLeft().getAxisMinimum()
                }
            })
            set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
            set2.setDrawCircles(false)
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                val drawable: Drawable? = ContextCompat.getDrawable(ctx, R.drawable.fade_output)
                set2.setFillDrawable(drawable)
            } else {
                set2.setFillColor(R.color.line_output)
            }
            val dataSets: ArrayList<ILineDataSet> = ArrayList<ILineDataSet>()
            // add the data sets
            dataSets.add(set1)
            dataSets.add(set2)
            val data: LineData = LineData(dataSets)
            vitalSignsChart.setData(data)
        }

        /**
         * Any number of series: values[i] is drawn with names[i] and drawables[i]. names and
         * drawables need at least as many entries as values; a shorter one throws at get before
         * the try below is reached.
         */
        @JvmStatic
        fun bindLineChart(vitalSignsChart: LineChart, names: ArrayList<String>,
                          xLabel: ArrayList<String>, drawables: ArrayList<Drawable>, values: ArrayList<ArrayList<Entry>>) {
            // background color
            vitalSignsChart.setBackgroundColor(Color.WHITE)
            // disable description text
            vitalSignsChart.getDescription().setEnabled(false)
            vitalSignsChart.setDrawGridBackground(false)
            vitalSignsChart.setGridBackgroundColor(Color.WHITE)
            vitalSignsChart.animateX(2000)
            vitalSignsChart.setPinchZoom(false)
            vitalSignsChart.setTouchEnabled(false)
            // disable scaling and dragging
            vitalSignsChart.setDragEnabled(false)
            vitalSignsChart.setScaleEnabled(false)
            val rightAxis: YAxis = vitalSignsChart.getAxisRight()
            rightAxis.setEnabled(false)
            // Hide Y from left Axis
            vitalSignsChart.getAxisLeft().setEnabled(false)
            // Hide Legend
            vitalSignsChart.getLegend().setEnabled(false)
            var xAxis: XAxis? = vitalSignsChart.getXAxis()
            if (xAxis != null) {
                xAxis!!.setEnabled(true)
            }

            xAxis = vitalSignsChart.getXAxis()
            if (xAxis != null) {
                xAxis!!.setLabelCount(5, true)
                xAxis!!.setTextColor(Color.BLACK)
                xAxis!!.setPosition(XAxis.XAxisPosition.BOTTOM)
                xAxis!!.setDrawGridLines(false)
                xAxis!!.setAxisLineColor(Color.TRANSPARENT)
                xAxis!!.setAxisLineWidth(0f)
                xAxis!!.setPosition(XAxis.XAxisPosition.BOTTOM)
                xAxis!!.setValueFormatter(object : IAxisValueFormatter {
                    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                        val label: Int = value.toInt()
                        if (label > 0 && xLabel.size > label) {
                            return xLabel.get(label)
                        } else {
                            return ""
                        }
                    }
                })
            }
            val dataSets: ArrayList<ILineDataSet?> = ArrayList<ILineDataSet?>()
            // count walks names and drawables in step with values, since the loop iterates values
            // directly.
            var count: Int = 0

            for (value in values) {
                // create a dataset and give it a type
                val drawable: Drawable = drawables.get(count)
                val name: String = names.get(count)
                val set1: LineDataSet = LineDataSet(value, name)
                set1.setDrawIcons(false)
                set1.setColor(Color.BLACK)
                set1.setDrawCircleHole(false)
                // customize legend entry
                set1.setFormSize(15f)
                set1.setDrawFilled(true)
                set1.setFillFormatter(object : IFillFormatter {
                    override fun getFillLinePosition(dataSet: ILineDataSet?, dataProvider: LineDataProvider?): Float {
                        return vitalSignsChart.getAxisLeft().getAxisMinimum()
                    }
                })
                set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
                set1.setDrawCircles(false)
                set1.setFillDrawable(drawable)
                // add the data sets
                dataSets.add(set1)
                count = count + 1
            }
            // create a data object with the data sets and set it
            try {
                // Only building and setting the LineData is guarded; a failure there is logged and
                // the chart keeps its previous data.
                val data: LineData = LineData(dataSets)
                vitalSignsChart.setData(data)
            } catch (e: Exception) {
                Log.d(TAG, "line chart failed " + e.message, e)
            }
        }

    /**
     * Below API 23 nothing changes, not even the enabled state. clickable sets isEnabled and
     * enableState only picks the tint, so a button can look active yet ignore taps, or the
     * reverse.
     */
    fun ToggleMaterialBlueButtonEnableState(btn: ExtendedFloatingActionButton?, enableState: Boolean, clickable: Boolean) {
        if (btn != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                btn?.setEnabled(clickable)
                if (enableState) {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.colorPrimaryDark))
                } else {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.material_gray_color))
                }
            }
        }
    }

    /**
     * AppCompatButton form of the blue toggle, with the same API 23 gate and the same split
     * between tint and enabled state.
     */
    fun ToggleMaterialBlueButtonEnableState(btn: AppCompatButton?, enableState: Boolean, clickable: Boolean) {
        if (btn != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                btn?.setEnabled(clickable)
                if (enableState) {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.colorPrimaryDark))
                } else {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.material_gray_color))
                }
            }
        }
    }

    /**
     * Green variant: R.color.save is the active tint and the shared gray the inactive one.
     */
    fun ToggleMaterialGreenButtonEnableState(btn: ExtendedFloatingActionButton?, enableState: Boolean, clickable: Boolean) {
        if (btn != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                btn?.setEnabled(clickable)
                if (enableState) {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.save))
                } else {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.material_gray_color))
                }
            }
        }
    }

    /**
     * Red variant with R.color.priority_high as the active tint.
     */
    fun ToggleMaterialRedButtonEnableState(btn: ExtendedFloatingActionButton?, enableState: Boolean, clickable: Boolean) {
        if (btn != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                btn?.setEnabled(clickable)
                if (enableState) {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.priority_high))
                } else {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.material_gray_color))
                }
            }
        }
    }

    /**
     * Plain Button form with the blue active tint.
     */
    fun ToggleMaterialButtonEnableState(btn: Button?, enableState: Boolean, clickable: Boolean) {
        if (btn != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                btn?.setEnabled(clickable)
                if (enableState) {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.colorPrimaryDark))
                } else {
                    btn?.setBackgroundTintList(btn?.getContext()?.getColorStateList(R.color.material_gray_color))
                }
            }
        }
    }

    // Receiver forms of the toggles, for callers that write btn.Toggle...(enableState, clickable).
    @JvmName("toggleMaterialGreenButtonEnableStateOf")
    fun ExtendedFloatingActionButton?.ToggleMaterialGreenButtonEnableState(enableState: Boolean, clickable: Boolean) = ToggleMaterialGreenButtonEnableState(this, enableState, clickable)
    @JvmName("toggleMaterialButtonEnableStateOf")
    fun Button?.ToggleMaterialButtonEnableState(enableState: Boolean, clickable: Boolean) = ToggleMaterialButtonEnableState(this, enableState, clickable)

    /**
     * Formats with two decimals in the default locale: 3.14159 gives "3.14" and 2.5 gives "2.50",
     * while some locales use a comma as separator. A null is formatted by String.format as "null".
     */
    fun convertString(data: Double?): String? {
        return "" + java.lang.String.format("%.2f", data as Any?)
    }

    /**
     * String concatenation: 5 gives "5" and null gives "null".
     */
    fun convertString(data: Int?): String? {
        return "" + data
    }

    /**
     * Plain notice with one OK button that only closes.
     */
    fun showNightCheckNotSupport(ctx: Context) {
        AlertDialog.Builder(ctx)
                .setMessage("Offline Mode does not support Night Check feature")
                .setPositiveButton(R.string.option_ok, object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        dialogInterface.dismiss()
                    }
                })
                .create()
                .show()
    }


	/**
	 * Asks the server for its current time through the app basic info call and delivers it as a
	 * Calendar. callBack fires only for a successful response that parses to a non-null Result;
	 * failures, errors and empty results give no call, so the caller cannot count on hearing back.
	 */
	@JvmStatic
	fun getCurrentServerTime(ctx: Context, callBack: CallBackServerTime?) {
		// 191 is the request token for the app basic info call
		JSONWebService.doGetAppBasicInfo("", 191, object : JSONWebServiceInterface {
			override fun onJSONResponse(status: ResponseStatus, response: String, token: Int) {
				if (status.isSuccess) {
					// The same 191 token is used by getAppBasicInfo and loadSSOFeatureStatus, so
					// this check only confirms the response type, not which of them asked.
					if (token == 191) {
						val gson = Gson()
						val obj: SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate? = gson.fromJson(response, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate::class.java)
						if (obj?.Result != null) {
							val now = obj.Result?.ServerDateTimeNow
							// ServerDateTimeNow is turned into text and parsed as a server
							// date-time with seconds.
							val serverTime = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(CommonFunctions.convertToString(now))
							callBack?.onDataLoad(serverTime)
						}
					}
				}
			}

			override fun onJSONError(status: ResponseStatus, token: Int, exception: MobiException) {

			}

			override fun onJSONParse(token: Int, `object`: ModelResponse) {

			}
		}, SDMAppBasicInfo.SDMAppBasicInfoGet(ctx))
	}

	/**
	 * Loads the app basic info Result. An unsuccessful status or an error gives callBack null; a
	 * successful response with token 191 gives obj?.Result, which may itself be null.
	 */
	@JvmStatic
	fun getAppBasicInfo(ctx: Context, callBack: CallBackAppBasicInfo?) {
		JSONWebService.doGetAppBasicInfo("", 191, object : JSONWebServiceInterface {
			override fun onJSONResponse(status: ResponseStatus, response: String, token: Int) {
				if (!status.isSuccess) {
					callBack?.onDataLoad(null)
					return
				}

				if (token == 191) {
					val gson = Gson()
					val obj: SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate? = gson.fromJson(response, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate::class.java)
					callBack?.onDataLoad(obj?.Result)
				}
			}

			override fun onJSONError(status: ResponseStatus, token: Int, exception: MobiException) {
				callBack?.onDataLoad(null)
			}

			override fun onJSONParse(token: Int, `object`: ModelResponse) {

			}
		}, SDMAppBasicInfo.SDMAppBasicInfoGet(ctx))
	}

	interface CallBackServerTime {
		fun onDataLoad(serverTime: Calendar)
	}

	interface CallBackAppBasicInfo {
		fun onDataLoad(data: SDMAppBasicInfo.DataContractAppBasicInfoGet?)
	}

	interface SSOStatusCallBack {
		fun onError(err: String?)
		fun onFinish(isSSOEnabled: Boolean, client_id: String, tenant_id: String, authority_url: String, redirect_uri: String)
	}

	interface CallBackFindLocation {
		fun onLocationUpdate(location: Location?)
		fun requestPostalCode()
	}

	/**
	 * Reads whether single sign-on is on, and its settings, from the same basic info call made
	 * against Request.getServerBaseURL(). An unsuccessful status calls nothing, an error calls
	 * onError with the exception text, and a non-null Result calls onFinish with missing settings
	 * turned into empty strings.
	 */
	@JvmStatic
	fun loadSSOFeatureStatus(ctx: Context, callBack: SSOStatusCallBack?) {
		JSONWebService.doGetAppBasicInfo(Request.getServerBaseURL(), 191, object : JSONWebServiceInterface {
			override fun onJSONResponse(status: ResponseStatus, response: String, token: Int) {
				if (!status.isSuccess) {
					return
				}
				if (token == 191) {
					val gson = Gson()
					val obj: SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate? = gson.fromJson(response, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate::class.java)
					if (obj?.Result != null) {
						val ssoFeatureEnable = obj.Result?.EnableSSOFeature
						val enableSSOFeatureStr = CommonFunctions.convertToString(ssoFeatureEnable)
						// EnableSSOFeature is turned into text first and then tested by
						// CommonFunctions.isTrue.
						val enableSSOFeature = CommonFunctions.isTrue(enableSSOFeatureStr)
						val client_id = obj.Result?.client_id?: ""
						val tenant_id = obj.Result?.tenant_id?: ""
						val authority_url = obj.Result?.authority_url?: ""
						val redirect_uri = obj.Result?.redirect_uri?: ""
						callBack?.onFinish(enableSSOFeature,client_id,tenant_id,authority_url, redirect_uri)
					}
				}
			}

			override fun onJSONError(status: ResponseStatus?, token: Int, exception: MobiException?) {
				Log.d(TAG, "error")
				// exception?.message can be null, which gives "onJSONError : null".
				callBack?.onError("onJSONError : " + exception?.message)
			}

			override fun onJSONParse(token: Int, `object`: ModelResponse) {

			}
		}, SDMAppBasicInfo.SDMAppBasicInfoGet(ctx))
	}

	/**
	 * Shows release notes in a WebView inside a dialog that only OK closes. The inline page draws
	 * nothing itself: it queues a widget configuration and loads the widget script over the
	 * network, so notes appear only once that script has loaded.
	 */
	@JvmStatic
	fun showReleaseNoteDialog(ctx: Context, inflater: LayoutInflater) {
		val builder: AlertDialog.Builder? = AlertDialog.Builder(ctx)
		val convertView: View = inflater.inflate(R.layout.dialog_release_note, null)
		builder?.setView(convertView)

		val webView: WebView = convertView.findViewById<View>(R.id.webView) as WebView
		webView.webViewClient = object : WebViewClient() {
			override fun onPageFinished(view: WebView, url: String) {
			}

			override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
				// Returning false lets the WebView load every link in place instead of handing it
				// to another app.
				return false
			}
		}
		val webSettings: WebSettings = webView.settings
		// JavaScript must be on, since everything the page shows comes from the widget script.
		webSettings.javaScriptEnabled = true
		webSettings.loadsImagesAutomatically = true
		webSettings.builtInZoomControls = true
		webSettings.domStorageEnabled = true
		webSettings.allowFileAccess = true
		webSettings.allowUniversalAccessFromFileURLs = true
		webSettings.allowContentAccess = true

		val html = """<!DOCTYPE html>
<html lang="en">
  <body>

    <div class="announcekit-widget">

     AnnounceKit widget
<script>
  window.announcekit = (window.announcekit || { queue: [], push: function(x) { window.announcekit.queue.push(x); } });

  window.announcekit.push({
    "widget": "https://announcekit.co/widgets/v2/WIDGET_ID",
    "selector": ".announcekit-widget"
  })
</script>
<script async src="https://cdn.announcekit.app/widget-v2.js"></script>
</div>
  </body>
</html>"""

		// With a null base URL the page's origin is about:blank, so only the absolute script and
		// widget addresses can load.
		webView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null)

		builder?.setPositiveButton(R.string.option_ok
		) { dialog, which -> dialog.dismiss() }
		builder?.setCancelable(false)

		val alertDialog = builder?.create()
		alertDialog?.setCanceledOnTouchOutside(false)
		alertDialog?.setCancelable(false)
		alertDialog?.show()
	}

	/**
	 * Shows a spinner dialog titled finding current location; it neither starts a location request
	 * nor calls onLocationUpdate. OK only closes, and the postal-code button calls
	 * requestPostalCode before closing. Nothing is returned, so the dialog cannot be closed from
	 * code.
	 */
	@JvmStatic
	fun showFindingCurrentLocation(ctx: Context, listener:CallBackFindLocation?) {
		val view = ProgressBar(ctx)
		view.setPadding(ctx.resources.getDimensionPixelOffset(R.dimen.margin20), ctx.resources.getDimensionPixelOffset(R.dimen.margin20)
			, ctx.resources.getDimensionPixelOffset(R.dimen.margin20), ctx.resources.getDimensionPixelOffset(R.dimen.margin20))

		val alertDialog = AlertDialog.Builder(ctx)
			.setTitle(R.string.finding_current_location)
			.setView(view)
			.setPositiveButton(R.string.ok) { dialog, which ->
				dialog .dismiss()
			}
			.setNegativeButton(R.string.enter_postal_code) { dialog, which ->
				listener?.requestPostalCode()
				dialog.dismiss()
			}.create()

		alertDialog.show()
	}

	/**
	 * Reads the locally stored master lookup rows for one code and never returns null: a null from
	 * the helper becomes a new empty list. Each call opens its own MasterLookupSQLiteHelper, and
	 * the getters below follow the same pattern with other codes.
	 */
	@JvmStatic
	fun getMasterLookUpGSF(ctx: Context):ArrayList<MasterLookup>{
		val msl = MasterLookupSQLiteHelper(ctx)
		return msl.getMasterLookupByCode("GoldStandardFramework") ?: ArrayList<MasterLookup>()
	}

	@JvmStatic
	fun getMasterLookUpCareType(ctx:Context):ArrayList<MasterLookup>{
		val msl = MasterLookupSQLiteHelper(ctx)
		return msl.getMasterLookupByCode("CareTypeCategory") ?: ArrayList<MasterLookup>()
	}

	@JvmStatic
	fun getMasterLookUpSkinBundleType(ctx:Context):ArrayList<MasterLookup>{
		val msl = MasterLookupSQLiteHelper(ctx)
		return msl.getMasterLookupByCode("SkinBundleCare") ?: ArrayList<MasterLookup>()
	}


	/**
	 * The PRSB getters from here on pass their codes unchanged; the getMasterLookPRSB... functions
	 * further down read the same codes in the same way.
	 */
	@JvmStatic
	fun getMasterLookUpPRSBGender(ctx: Context):ArrayList<MasterLookup>{
		val msl = MasterLookupSQLiteHelper(ctx)
		return msl.getMasterLookupByCode("GE") ?: ArrayList<MasterLookup>()
	}

	@JvmStatic
	fun getMasterLookUpPRSEthnicity(ctx: Context):ArrayList<MasterLookup>{
		val msl = MasterLookupSQLiteHelper(ctx)
		return msl.getMasterLookupByCode("RA") ?: ArrayList<MasterLookup>()
	}

	@JvmStatic
	fun getMasterLookUpPRSBReligion(ctx: Context):ArrayList<MasterLookup>{
		val msl = MasterLookupSQLiteHelper(ctx)
		return msl.getMasterLookupByCode("RE") ?: ArrayList<MasterLookup>()
	}


	@JvmStatic
	fun getMasterLookUpPRSBIDType(ctx: Context):ArrayList<MasterLookup>{
		val msl = MasterLookupSQLiteHelper(ctx)
		return msl.getMasterLookupByCode("NRI") ?: ArrayList<MasterLookup>()
	}

	@JvmStatic
	fun getMasterLookUpPRSBPrefContactMethod(ctx: Context):ArrayList<MasterLookup>{
		val msl = MasterLookupSQLiteHelper(ctx)
		return msl.getMasterLookupByCode("NHS_PREF_CONT_METHOD") ?: ArrayList<MasterLookup>()
	}

	@JvmStatic
	fun getMasterLookUpPRSBAddressType(ctx: Context):ArrayList<MasterLookup>{
		val msl = MasterLookupSQLiteHelper(ctx)
		return msl.getMasterLookupByCode("NHS_ADDR_ASSOC_TYPE") ?: ArrayList<MasterLookup>()
	}

	@JvmStatic
	fun getMasterLookUpPRSBContactPointUse(ctx: Context):ArrayList<MasterLookup>{
		val msl = MasterLookupSQLiteHelper(ctx)
		return msl.getMasterLookupByCode("FHIR_CONTACTPOINTUSE") ?: ArrayList<MasterLookup>()
	}

	@JvmStatic
	fun getMasterLookUpPRSBCountry(ctx: Context):ArrayList<MasterLookup>{
		val msl = MasterLookupSQLiteHelper(ctx)
		return msl.getMasterLookupByCode("CO") ?: ArrayList<MasterLookup>()
	}

	@JvmStatic
	fun getMasterLookUpPRSBExternalResource(ctx: Context):ArrayList<MasterLookup>{
		val msl = MasterLookupSQLiteHelper(ctx)
		return msl.getMasterLookupByCode("ExtResourceType") ?: ArrayList<MasterLookup>()
	}

	@JvmStatic
	fun getMasterLookUpPRSBJobRole(ctx: Context):ArrayList<MasterLookup>{
		val msl = MasterLookupSQLiteHelper(ctx)
		return msl.getMasterLookupByCode("FHIR_SDSJOBROLE") ?: ArrayList<MasterLookup>()
	}

	@JvmStatic
	fun getMasterLookUpPRSBOtherID(ctx: Context):ArrayList<MasterLookup>{
		val msl = MasterLookupSQLiteHelper(ctx)
		return msl.getMasterLookupByCode("PRSB_OTHER_IDENTIFIER") ?: ArrayList<MasterLookup>()
	}

	@JvmStatic
	fun getMasterLookUpPRSBIdTypeNHS(ctx: Context):ArrayList<MasterLookup>{
		val msl = MasterLookupSQLiteHelper(ctx)
		return msl.getMasterLookupByCode("NHS") ?: ArrayList<MasterLookup>()
	}

	@JvmStatic
	fun getMasterLookUpPRSBExternalResourceDoctor(ctx: Context):ArrayList<MasterLookup>{
		val msl = MasterLookupSQLiteHelper(ctx)
		return msl.getMasterLookupByCode("EXT_RES_DOC") ?: ArrayList<MasterLookup>()
	}


    /**
     * Result of applyIntentActions; every field starts null, so callers test the fields to see
     * whether a file was read. On success fileName, bytesData, base64String and encryptedData are
     * set, while filePath is left untouched.
     */
    class FileObj : Serializable {
        var base64String: String? = null
        var encryptedData: String? = null
        var bytesData: ByteArray? = null
        var fileName: String? = null
        var filePath: String? = null
    }

    /**
     * Reads the file behind data.data, rejects files of 10,240,000 bytes or more, and returns a
     * FileObj with a generated name, the raw bytes, their Base64 text and its encrypted form. A
     * missing data URI, an oversized file or a read failure return an empty FileObj; only the size
     * limit and an encoding failure tell the user.
     */
    @JvmStatic
    fun applyIntentActions(context: Activity, data: Intent?, filePreview: ImageView?, layoutInflater: LayoutInflater): FileObj {

        val obj = FileObj()

        // Nothing is read when the intent or its data URI is null.
        if (data?.data != null) {

            val uri = data.data
            val result: ByteArray
            try {

                val cR = context.contentResolver
                //Open inputSteam
                val imageInputStream = cR.openInputStream(uri!!)

                //Get the bytes
                result = MediaUtilFunctions.getBytes(imageInputStream)

                // The limit is in bytes and inclusive: a file of exactly 10,240,000 bytes is
                // already rejected, one byte less passes.
                if(result.size >= 10240000){
                    Toast.makeText(context, "Please select less than 10 MB file size.", Toast.LENGTH_SHORT).show()
                    return obj
                }

                //Get the Real path of the file
                var filePath = MediaUtilFunctions.getFilePathCompatibility(context, uri)

                // When no path comes back, the MIME type from the content resolver is used
                // instead, and the extension is then taken from that text.
                if(Strings.isEmptyOrWhitespace(filePath)){
                    filePath = cR.getType(uri)
                }

                // Whatever getFilenameFromFilePath returns is used as the extension and gets a
                // leading dot when it lacks one: "pdf" becomes ".pdf", ".png" stays as it is.
                var ext: String = MediaUtilFunctions.getFilenameFromFilePath(filePath)
                if(!ext.startsWith(".")){
                    ext = ".$ext"
                }
                // The stored name never reuses the picked file's name: it is "FILE_" plus the
                // current time in milliseconds plus the extension, such as FILE_<millis>.pdf.
                val randomFileName = "FILE_${Calendar.getInstance().timeInMillis}$ext"
                var isImageFile = false
                if(ext.endsWith(".jpg") || ext.endsWith(".jpeg")){
                    isImageFile = true
                }else if(ext.endsWith(".png")){
                    isImageFile = true
                }


                try {
                    obj.apply {

                        this.fileName = randomFileName
                        this.bytesData = result

                        // Base64.DEFAULT breaks the text into lines of 76 characters; that text,
                        // not the raw bytes, is what gets encrypted.
                        this.base64String  = Base64.encodeToString(result, Base64.DEFAULT)
                        this.encryptedData = CryptHelper.getCryptLibObj().encrypt(this.base64String)
                    }
                } catch (e: Exception) {
                    // If encoding or encryption fails, fileName and bytesData are already set
                    // while base64String or encryptedData may not be, so the returned object can
                    // be partly filled.
                    Toast.makeText(context, "Failed to select file. Please try again", Toast.LENGTH_SHORT).show()
                    Log.d(AboutMeSingleEntryDialog.TAG, e.message, e)

                }

            } catch (e: Exception) {
                // Errors opening or reading the stream are only logged; obj comes back empty and
                // the user sees nothing.
                Log.e(AboutMeSingleEntryDialog.TAG, e.message, e)
            }
        }

        return obj
    }

    /**
     * Receives the four allergy texts from loadAllergiesData, each already replaced with fixed
     * wording when blank.
     */
    interface AllergyLoadCallBack{
        fun onFinish(drugAllergies: String?, foodAllergies: String?, adrAllergies: String?, otherAllergies: String?)
    }

    /**
     * Loads the resident's preference record over SOAP with token 8 and passes the four allergy
     * texts to callBack, replacing blanks with fixed wording such as "No drug allergies recorded",
     * or "Not known" for other allergies. Errors and records without a preference map produce no
     * callback.
     */
    @JvmStatic
    fun loadAllergiesData(ctx: Context, theResident: PatientProfile,  callBack: AllergyLoadCallBack?){
        val webServiceCallback: WebServiceInterface = object : WebServiceInterface {
            override fun onResponse(responseStatus: com.garvotia.hopes.cura.model.response.ResponseStatus?,
                                    resultSoapObjectParam: SoapObject?, paramSoapPrimitive: SoapPrimitive?,
                                    rawResponseXML: String?, token: Int) {
                if (8 == token
                        && resultSoapObjectParam != null) {
                    // The parser is given this listener, so its result comes back through onParse
                    // below; the raw XML is also saved to the cache under the resident.
                    ParserGetPatientPreferenceRecord(resultSoapObjectParam, token, this).execute()
                    WebServiceCacheSaveHelper.save_SOAP(token, responseStatus, rawResponseXML, theResident, "", false)
                }
            }

            override fun onParse(token: Int, response: com.garvotia.hopes.cura.model.response.Response?) {
                if (8 == token) {
                    val record = response as ResponseGetPatientPreferenceRecord?
                    if (record != null && record.getMapPreference() != null) {
                        var drugAllergies = CommonFunctions.convertToString(record.getMapPreference()["DrugAllergies"])
                        var foodAllergies = CommonFunctions.convertToString(record.getMapPreference()["FoodAllergies"])
                        var adrAllergies = CommonFunctions.convertToString(record.getMapPreference()["ADRAllergies"])
                        var otherAllergies = CommonFunctions.convertToString(record.getMapPreference()["OtherAllergies"])
                        if (Strings.isEmptyOrWhitespace(drugAllergies)) {
                            drugAllergies = "No drug allergies recorded"
                        }
                        if (Strings.isEmptyOrWhitespace(foodAllergies)) {
                            foodAllergies = "No food allergies recorded"
                        }
                        if (Strings.isEmptyOrWhitespace(adrAllergies)) {
                            adrAllergies = "No ADR allergies recorded"
                        }
                        if (Strings.isEmptyOrWhitespace(otherAllergies)) {
                            otherAllergies = "Not known"
                        }
                        callBack?.onFinish(drugAllergies, foodAllergies, adrAllergies, otherAllergies)
                    }
                }
            }

            override fun onError(token: Int, exception: MobiException?) {}
        }

        WebService.doGetPatientPreferenceRecord(
                8,
                webServiceCallback,
                RequestGetPatientPreferenceRecord(ctx, theResident.getPatientReferenceNo()), true)

    }

    /**
     * Same preference load as loadAllergiesData, but the texts are formatted as HTML and shown in
     * the icon dialog in the order drug, ADR, food, other. See more, present only when
     * showNavigation is true, opens the resident preferences screen through LinkOpener.
     */
    @JvmStatic
    fun showAllergiesDialog(act: MobiFragmentActivity,
                            theResident: PatientProfile,
                            showNavigation: Boolean = true) {

        val context = act as Context

        // onError below is empty, so this loading Toast is the only feedback when the load fails.
        Toast.makeText(context, R.string.loading, Toast.LENGTH_SHORT).show()

        val webServiceCallback: WebServiceInterface = object : WebServiceInterface {
            override fun onResponse(responseStatus: com.garvotia.hopes.cura.model.response.ResponseStatus?,
                                    resultSoapObjectParam: SoapObject?, paramSoapPrimitive: SoapPrimitive?,
                                    rawResponseXML: String?, token: Int) {
                if (8 == token
                        && resultSoapObjectParam != null) {
                    ParserGetPatientPreferenceRecord(resultSoapObjectParam, token, this).execute()
                    WebServiceCacheSaveHelper.save_SOAP(token, responseStatus, rawResponseXML, theResident, "", false)
                }
            }

            override fun onParse(token: Int, response: com.garvotia.hopes.cura.model.response.Response?) {
                if (8 == token) {
                    val record = response as ResponseGetPatientPreferenceRecord?
                    if (record != null && record.getMapPreference() != null) {
                        // info is built as HTML: a bold heading, a line break, the text, then a
                        // blank line before the next section.
                        var info = ""
                        val drugAllergies = CommonFunctions.convertToString(record.getMapPreference()["DrugAllergies"])
                        val foodAllergies = CommonFunctions.convertToString(record.getMapPreference()["FoodAllergies"])
                        val adrAllergies = CommonFunctions.convertToString(record.getMapPreference()["ADRAllergies"])
                        val otherAllergies = CommonFunctions.convertToString(record.getMapPreference()["OtherAllergies"])
                        info += "<b>Drug Allergies : </b>"
                        info += "<br>"
                        if (Strings.isEmptyOrWhitespace(drugAllergies)) {
                            info += "No drug allergies recorded"
                        } else {
                            info += drugAllergies
                        }
                        info += "<br><br>"
                        info += "<b>ADR Allergies : </b>"
                        info += "<br>"
                        if (Strings.isEmptyOrWhitespace(adrAllergies)) {
                            info += "No ADR allergies recorded"
                        } else {
                            info += adrAllergies
                        }
                        info += "<br><br>"
                        info += "<b>Food Allergies : </b>"
                        info += "<br>"
                        if (Strings.isEmptyOrWhitespace(foodAllergies)) {
                            info += "No food allergies recorded"
                        } else {
                            info += foodAllergies
                        }
                        info += "<br><br>"
                        info += "<b>Other Allergies : </b>"
                        info += "<br>"
                        if (Strings.isEmptyOrWhitespace(otherAllergies)) {
                            info += "Not known"
                        } else {
                            info += otherAllergies
                        }
                        info += "<br><br>"
                        // No dialog is shown for an activity that is finishing; otherwise
                        // runOnUiThread moves the dialog to the main thread whatever thread
                        // onParse runs on.
                        if (!act.isFinishing) {
                            act.runOnUiThread {
                                showInfoDialogWithAction(act, R.drawable.round_priority_high_24_red, act.getString(R.string.known_allergies), info,
                                        DialogInterface.OnClickListener {
                                                dialog, which ->
                                            LinkOpener.openScreen(act, act, theResident, "TABL_R_RESIDENTSDETAIL_PREFERENCES", 0)
                                        },if(showNavigation) act.getString(R.string.see_more) else null)
                            }
                        }
                    }
                }
            }

            override fun onError(token: Int, exception: MobiException?) {}
        }

        WebService.doGetPatientPreferenceRecord(
                8,
                webServiceCallback,
                RequestGetPatientPreferenceRecord(context, theResident.getPatientReferenceNo()), true)

    }

    /**
     * No network call: the answer comes from theResident.DNAREnabled as already loaded and reads
     * "Yes" or "No". See more opens the DNACPR screen.
     */
    @JvmStatic
    fun showDNACPRDialog(act: MobiFragmentActivity,
                         theResident: PatientProfile,
                         showNavigation: Boolean = true) {

        val dnacpr = "DNACPR Enabled? : ${if (CommonFunctions.isTrue(theResident.DNAREnabled)) "Yes" else "No"}";

        showInfoDialogWithAction(act, R.drawable.ic_dnacpr_2_red, act.getString(R.string.label_dnacpr), dnacpr,
                DialogInterface.OnClickListener {
                        dialog, which ->
                    val lnc = "TABL_R_FINALWISHES_DNAR"
                    LinkOpener.openScreen(act, act, theResident, lnc, 0)
                },if(showNavigation) act.getString(R.string.see_more) else null)

    }

    /**
     * Loads fluid records from seven days back to two days ahead and shows the latest intake plus
     * the output entries as HTML. See more starts FluidBalanceActivity with the resident and the
     * FLUID_BALANCE argument. The raw response is cached only after the dialog has been shown.
     */
    @JvmStatic
    fun showFluidBalanceDialog(act: MobiFragmentActivity,
                               theResident: PatientProfile,
                               showNavigation: Boolean = true) {

        val context = act as Context
        Toast.makeText(context, R.string.loading, Toast.LENGTH_SHORT).show()

        var message = ""
        // Records from seven days back up to two days ahead
        val today = Calendar.getInstance()
        // Whatever the names say, today ends up seven days back and tomorrow two days ahead; both
        // are turned into server format as the bounds of the range.
        today.add(Calendar.DATE, -7)
        val todaystr = CommonUtils.converClienttoServer(today)
        val tomorrow = Calendar.getInstance()
        tomorrow.add(Calendar.DATE, 2)
        val tomorrowstr = CommonUtils.converClienttoServer(tomorrow)
        val wshFluidBalance = WSHFluidBalance.getInstance()
        wshFluidBalance.loadFluidBalance(context, object : JSONWebServiceInterface {
            override fun onJSONResponse(responseStatus: ResponseStatus?, responseObject: String?, token: Int) {
                // responseStatus is not checked: any response that parses to a Result is shown,
                // and a null body makes Gson return null, which fills both sections with
                // placeholders.
                val gson = Gson()
                val isInTakeListEmpty = Ref.BooleanRef()
                isInTakeListEmpty.element = false
                val isOutPutListEmpty = Ref.BooleanRef()
                isOutPutListEmpty.element = false
                var messageIntake = "<b>Last Intake</b>"
                var messageOutput = "<b>Last OutPut</b>"
                val templateObject = gson.fromJson(responseObject, SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate::class.java)
                if (templateObject != null && templateObject.Result != null) {
                    if (templateObject.Result.IntakeList != null) {
                        // After sorting with SortHelperKotlin.InTake only the first entry is used,
                        // shown as the last intake.
                        Collections.sort(templateObject.Result.IntakeList, SortHelperKotlin.InTake())
                        if (templateObject.Result.IntakeList.size > 0) {
                            val selectedInTakeObject = templateObject.Result.IntakeList[0]
                            var treatmentName: String? = null
                            var treatmentDate: String? = null
                            var undo: String? = null
                            if (selectedInTakeObject != null) {
                                messageIntake += "<p>"
                                treatmentName = selectedInTakeObject.FluidTypeName
                                treatmentDate = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(selectedInTakeObject.IntakeDateTime)
                                undo = "" + selectedInTakeObject.getTotalQuantityTakenInML()
                                messageIntake += " Type : $treatmentName<br>Date Time : $treatmentDate<br>Amount : $undo (ml)"
                            }
                        } else {
                            isInTakeListEmpty.element = true
                        }
                    } else {
                        isInTakeListEmpty.element = true
                    }
                    if (templateObject.Result.OutputList != null) {
                        Collections.sort(templateObject.Result.OutputList, SortHelperKotlin.OutPut())
                        if (templateObject.Result.OutputList.size > 0) {
                            // Every output entry is listed, in the order set by
                            // SortHelperKotlin.OutPut, not just the latest.
                            for (selectedOutPutObject in templateObject.Result.OutputList) {
                                var treatmentName: String? = null
                                var treatmentDate: String? = null
                                var undo: String? = null
                                treatmentName = selectedOutPutObject.OutputTypeName
                                treatmentDate = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(selectedOutPutObject.OutputDateTime)
                                undo = "" + selectedOutPutObject.getTotalQuantityOutputInML()
                                // Stool entries are left out of the list.
                                if (!"Stool".equals(treatmentName)) {
                                    // When every output entry is Stool the list was not empty, so
                                    // no placeholder is added and only the heading shows.
                                    messageOutput += "<p> Type : $treatmentName<br>Date Time : $treatmentDate<br>Amount : $undo (ml)</p>"
                                }
                            }
                        } else {
                            isOutPutListEmpty.element = true
                        }
                    } else {
                        isOutPutListEmpty.element = true
                    }
                } else {
                    isInTakeListEmpty.element = true
                    isOutPutListEmpty.element = true
                }
                // Placeholders show dashes for type, date time and amount when a list is missing
                // or empty.
                if (isInTakeListEmpty.element) {
                    messageIntake += "<br> Type : - " + "<br>" + "Date Time : - " + "<br>" + "Amount : - " + "</br>"
                }
                if (isOutPutListEmpty.element) {
                    messageOutput += "<br>Type : - " + "<br>" + "Date Time : - " + "<br>" + "Amount : - " + "<br>"
                }
                message = "$messageIntake<br><br>$messageOutput"

                // Shown directly from onJSONResponse, so this callback must arrive on the main
                // thread for the dialog to be created.
                showInfoDialogWithAction(act, R.drawable.round_water_drop_24_blue, act.getString(R.string.label_fluidbalance), message,
                        DialogInterface.OnClickListener {
                                dialog, which ->
                            val intent = Intent(act, FluidBalanceActivity::class.java)
                            intent.putExtra("THE_RESIDENT", theResident)
                            intent.putExtra("EXTRA_ARGUMENT1", "FLUID_BALANCE")
                            act.startActivity(intent)
                        },if(showNavigation) act.getString(R.string.see_more) else null)

                WebServiceCacheSaveHelper.save_JSON(responseStatus, responseObject, token, theResident, "", false)
            }

            override fun onJSONError(responseStatus: ResponseStatus?, token: Int, exception: MobiException?) {}
            override fun onJSONParse(token: Int, response: com.garvotia.hopes.cura.model.response.Response?) {}
        }, true, theResident, todaystr, tomorrowstr)

    }

    /**
     * Two-stage incident lookup. First the latest incident report is fetched with LastHistoryCount
     * 1 and token 159; if one exists, its date seeds listDates and a second load from the 1st of
     * the month three months back through tomorrow goes to IncidentsRecordListener, and if none
     * exists loadIncidentReport2AndDisplay runs a one-month load. The first response is cached
     * whatever it held.
     */
    @JvmStatic
    fun showIncidentsDialog(
        act: MobiFragmentActivity,
        theResident: PatientProfile,
        showNavigation: Boolean
    ) {
        Toast.makeText(act, R.string.loading, Toast.LENGTH_SHORT).show()
        var report = ""
        val lastHistoryCount = 1
        val requestData = SDMIncidentReport.SDMIncidentReportGet(act)
        requestData.residentRefNo =
            CommonFunctions.convertToString(theResident.patientReferenceNo)
        requestData.BranchID = 0
        requestData.LastHistoryCount = lastHistoryCount
        JSONWebService.doGetIncidentReport(159, object :
            JSONWebServiceInterface {
            override fun onJSONResponse(
                status: ResponseStatus?,
                resJSON: String?,
                token: Int
            ) {
                val rsltObj =
                    Gson().fromJson<SDMIncidentReport.SDMIncidentReportGet.ParserGetTemplate>(
                        resJSON,
                        SDMIncidentReport.SDMIncidentReportGet.ParserGetTemplate::class.java
                    )
                if (rsltObj?.Result != null && rsltObj.Result?.IncidentReportRecordList != null) {
                    val dbOb = rsltObj.Result?.IncidentReportRecordList!!
                    if (dbOb.size > 0) {
                        val listDates =
                            ArrayList<Any?>()
                        // The first record's IncidentReportDate is both the first entry of
                        // listDates and the date handed to the listener.
                        val oldestDate = dbOb[0].IncidentReportDate
                        listDates.add(oldestDate)
                        val fromDate = Calendar.getInstance()
                        val toDate = Calendar.getInstance()
                        if (fromDate != null) {
                            // Run on the 15th of a month, fromDate becomes the 1st of the month
                            // three months earlier and toDate the 16th of the current month.
                            fromDate!!.add(Calendar.MONTH, -3)
                            fromDate!!.set(Calendar.DATE, 1)
                        }
                        if (toDate != null) {
                            toDate!!.add(Calendar.DATE, 1)
                        }
                        val whLoadIncidentReport2 =
                            WSHLoadIncidentReport2()
                        // incidentReportCallback always returns a new listener, so the !! only
                        // unwraps its nullable return type.
                        whLoadIncidentReport2.loadIncidentReport2List(
                            act,
                            incidentReportCallback(
                                listDates,
                                report,
                                act,
                                oldestDate,
                                showNavigation,
                                theResident
                            )!!,
                            true,
                            theResident,
                            CommonUtils.convertClienttoServer(fromDate),
                            CommonUtils.convertClienttoServer(toDate)
                        )
                    } else {
                        // An empty record list falls back to the one-month load; a missing Result
                        // or list shows nothing beyond the loading Toast.
                        loadIncidentReport2AndDisplay(act, theResident, showNavigation)
                    }
                }
                WebServiceCacheSaveHelper.save_JSON(
                    status,
                    resJSON,
                    token,
                    theResident,
                    "",
                    false
                )
            }

            override fun onJSONError(
                status: ResponseStatus?,
                token: Int,
                error: MobiException?
            ) {
            }

            override fun onJSONParse(token: Int, resObj: com.garvotia.hopes.cura.model.response.Response?) {}
        }, requestData, true)
    }

    /**
     * One-month incident load from the 1st of last month through tomorrow, with results going to
     * IncidentReportLoadListener; it passes false where showIncidentsDialog's three-month load
     * passes true.
     */
    fun loadIncidentReport2AndDisplay(
        act: MobiFragmentActivity,
        theResident: PatientProfile,
        showNavigation: Boolean = true
    ) {
        var report = ""
        var fromDate = Calendar.getInstance()
        var toDate = Calendar.getInstance()
        if (fromDate != null) {
            // Run on the 15th of a month, fromDate is the 1st of the previous month and toDate the
            // 16th of the current one.
            fromDate!!.add(Calendar.MONTH, -1)
            fromDate!!.set(Calendar.DATE, 1)
        }
        if (toDate != null) {
            toDate!!.add(Calendar.DATE, 1)
        }
        val whLoadIncidentReport2 = WSHLoadIncidentReport2()
        whLoadIncidentReport2.loadIncidentReport2List(
            act,
            loadIncidentReport2Callback(
                report,
                act,
                showNavigation,
                theResident
            )!!,
            false,
            theResident,
            CommonUtils.convertClienttoServer(fromDate),
            CommonUtils.convertClienttoServer(toDate)
        )
    }

    // Listeners of the two incident loads above; the values they share travel in Ref holders.
    private fun incidentReportCallback(listDates: ArrayList<Any?>, report: String, act: MobiFragmentActivity, oldestDate: String?,
                                       showNavigation: Boolean, theResident: PatientProfile): JSONWebServiceInterface? {
        // The list is handed over as ArrayList<String> without copying, so the listener and
        // listDates share one list; the cast is unchecked because listDates was built as
        // ArrayList<Any?> holding date strings.
        val irDateList = Ref.ObjectRef<ArrayList<String>>()
        @Suppress("UNCHECKED_CAST")
        irDateList.element = listDates as ArrayList<String>
        val info = Ref.ObjectRef<String>()
        // report is an immutable String, so the Ref gives the listener a holder it can reassign as
        // the text grows.
        info.element = report
        val ir1LastDate = Ref.ObjectRef<String>()
        ir1LastDate.element = oldestDate
        return IncidentsRecordListener(irDateList, info, act, ir1LastDate, showNavigation, theResident)
    }

    private fun loadIncidentReport2Callback(report: String, act: MobiFragmentActivity, showNavigation: Boolean,
                                            theResident: PatientProfile): JSONWebServiceInterface? {
        val info = Ref.ObjectRef<String>()
        info.element = report
        return IncidentReportLoadListener(info, act, showNavigation, theResident)
    }

    /**
     * Loads the preference record with token 8 and shows the latest NEWS 2 score and BMI with
     * their times. The risk level comes from theResident.NEWS2Level, not from the record, and
     * picks both the score color and the dialog icon: "High" gives level 4, the fourth color and
     * round_bloodtype_24_3.
     */
    @JvmStatic
    fun showNEWS2Dialog(
        act: MobiFragmentActivity,
        theResident: PatientProfile,
        showNavigation: Boolean = true
    ) {
        Toast.makeText(act, R.string.loading, Toast.LENGTH_SHORT).show()
        WebService.doGetPatientPreferenceRecord(
            8,
            object : WebServiceInterface {
                override fun onParse(token: Int, resObj: com.garvotia.hopes.cura.model.response.Response?) {
                    if (8 == token) {
                        val rslt: ResponseGetPatientPreferenceRecord? =
                            resObj as ResponseGetPatientPreferenceRecord?
                        if (rslt != null) {
                            if (rslt != null && rslt.mapPreference != null) {
                                var msg = ""

                                val score = CommonFunctions.convertToString(
                                    rslt.getMapPreference().get("NEWS2Score")
                                )
                                val scoredt = CommonFunctions.convertToString(
                                    rslt.getMapPreference().get("NEWS2DateTime")
                                )
                                val bmi = CommonFunctions.convertToString(
                                    rslt.getMapPreference().get("BMIValue")
                                )
                                val bmidt = CommonFunctions.convertToString(
                                    rslt.getMapPreference().get("BMIDateTime")
                                )
                                val newsLevel = getNEWS2Level(theResident.NEWS2Level)
                                var mscore: String =
                                    applyNEWS2Color(newsLevel!!, CommonUtils.convertInteger(score))
                                var dt =
                                    CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(
                                        scoredt
                                    )
                                // Message order is score line, BMI line, then the SEE MORE hint,
                                // which stays in the text even when showNavigation hides that
                                // button.
                                msg += "<b>NEWS 2 Score : </b> ( <b>" + mscore + " </b>) " + dt

                                var mBMI = CommonUtils.convertString(bmi)
                                dt =
                                    CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(
                                        bmidt
                                    )
                                msg += "<br><br><b>BMI : </b> ( <b>" + mBMI + " </b>)  " + dt

                                msg += "<br><br>( Click SEE MORE to view latest readings )"


                                // The dialog is skipped for a finishing activity and otherwise
                                // posted to the main thread.
                                if (!act.isFinishing()) {
                                    act.runOnUiThread(Runnable {
                                        showInfoDialogWithAction(
                                            act, getNEWS2Icon(newsLevel),
                                            act.getString(R.string.news2),
                                            msg,
                                            { _: DialogInterface?, _: Int ->
                                                LinkOpener.openScreen(
                                                    act,
                                                    act,
                                                    theResident,
                                                    "TABL_R_VITALSIGNSNEWS2",
                                                    0
                                                )
                                            },
                                            if (showNavigation) act.getString(R.string.see_more) else null
                                        )
                                    })
                                }
                            }
                        }
                    }
                }

                override fun onError(token: Int, error: MobiException?) {}

                override fun onResponse(
                    resStatus: com.garvotia.hopes.cura.model.response.ResponseStatus?,
                    resSoapObject: SoapObject?,
                    resSoapPrimitive: SoapPrimitive?,
                    resXML: String?,
                    token: Int
                ) {
                    if (8 == token) {
                        if (resSoapObject != null) {
                            val parser = ParserGetPatientPreferenceRecord(
                                resSoapObject,
                                token,
                                this
                            )
                            parser.execute()
                            WebServiceCacheSaveHelper.save_SOAP(
                                token,
                                resStatus,
                                resXML,
                                theResident,
                                "",
                                false
                            )
                        }
                    }
                }

            },
            RequestGetPatientPreferenceRecord(act, theResident.getPatientReferenceNo()),
            true
        )
    }

    /**
     * Returns the callback last stored by setNEW2HelperCallback, or null if none was ever set.
     */
    fun getNEW2HelperCallback(): NEWS2Helper.CallBack? {
        return NEW2HelperCallback
    }

    /**
     * Replaces the stored callback; only one is held at a time, so a later caller overrides an
     * earlier one.
     */
    fun setNEW2HelperCallback(back: NEWS2Helper.CallBack) {
        NEW2HelperCallback = back
    }

    /**
     * Wraps the score in an HTML font tag whose color depends on level 1 to 4, for text passed to
     * Html.fromHtml; level 2 with score 5 gives a font tag around "5". Any other level returns "",
     * but getNEWS2Level only yields 1 to 4, so its output always hits a branch.
     */
    fun applyNEWS2Color(level: Int, totalNEWScore: Int): String {
        var mscore = ""
        when (level) {
            1 -> {
                mscore = "<font color='#888888'>" + totalNEWScore + "</font>"
            }
            2 -> {
                mscore = "<font color='#FFCE49'>" + totalNEWScore + "</font>"
            }
            3 -> {
                mscore = "<font color='#FF9725'>" + totalNEWScore + "</font>"
            }
            4 -> {
                mscore = "<font color='#F24A30'>" + totalNEWScore + "</font>"
            }
        }
        return mscore
    }

    /**
     * Broadcasts ACTION_REFRESH_ACTION_BAR restricted to this app's package, so only the app's own
     * receivers get it; it only sends the signal and redraws nothing itself.
     */
    @JvmStatic
    fun refreshActionBar(act: Context) {
        val intent: Intent = Intent("ACTION_REFRESH_ACTION_BAR")
        intent.setPackage(act.getPackageName())
        act.sendBroadcast(intent)
    }


    /**
     * Looks up a resident by reference number over SOAP with token 4 and gives the first match to
     * callBack; no match or an error means no callback. The other search fields of
     * RequestFindPatientRecord are left null.
     */
    @JvmStatic
    fun findResidentByRefNo(ctx: Context, patientReferenceNo: String, callBack: FindResidentCallBack?) {
        WebService.doFindPatientRecord(4, object :
            WebServiceInterface {
            override fun onParse(token: Int, resObj: com.garvotia.hopes.cura.model.response.Response?) {
                if (4 == token && resObj != null) {
                    val rslt: ResponseGetPatientRecord =
                        resObj as ResponseGetPatientRecord
                    val listPatients = rslt.listPatients
                    if (listPatients != null && listPatients.size > 0) {
                        callBack?.onFinish(listPatients[0])
                    }
                }
            }

            override fun onError(token: Int, exception: MobiException) {}

            override fun onResponse(
                status: com.garvotia.hopes.cura.model.response.ResponseStatus,
                resSoapObject: SoapObject,
                resSoapPrimitive: SoapPrimitive?,
                resXML: String?,
                token: Int
            ) {
                if (4 == token) {
                    // The parser reports back through onParse above because this listener is
                    // passed to it.
                    val parser = ParserGetPatientRecord(
                        resSoapObject,
                        token,
                        this,
                        ctx
                    )
                    parser.execute()
                }
            }

        }, RequestFindPatientRecord(ctx, patientReferenceNo, null, null, null, null), true)
    }

    interface FindResidentCallBack {
        fun onFinish(resident: PatientProfile)
    }

    /**
     * Turns decimal hours into words: the whole part is the hours and the fraction times 60,
     * rounded, the minutes. 1.5 gives "1 Hour 30 Minutes", 2.25 gives "2 Hours 15 Minutes", 0.5
     * gives "30 Minutes", 3.0 gives "3 Hours" and 0 gives "". Plural words start above 1, so one
     * minute reads "1 Minute".
     */
    @JvmStatic
    fun convertDecimalToHours(d: Double): String {
        val hour = d.toInt()
        // d * 60 % 60 keeps the minutes past the hour with the sign of d, and the * 1 and / 1
        // leave the value unchanged. For -1.5 hour is -1 and minutes -30, and Math.abs picks the
        // words, giving "-1 Hour -30 Minutes".
        val minutes = (Math.round(d * 60 % 60 * 1).toDouble() / 1).toInt()

        val hourTxt =
            if (Math.abs(hour) > 1) "Hours" else "Hour"
        val minuteTxt =
            if (Math.abs(minutes) > 1) "Minutes" else "Minute"

        if (Math.abs(hour) > 0 && Math.abs(minutes) > 0) {
            return "$hour $hourTxt $minutes $minuteTxt"
        } else if (Math.abs(hour) <= 0 && Math.abs(minutes) > 0) {
            return "$minutes $minuteTxt"
        } else if (Math.abs(hour) > 0 && Math.abs(minutes) <= 0) {
            return "$hour $hourTxt"
        }
        return ""
    }

    /**
     * Maps "Low", "Low-Medium", "Medium" and "High" to 1 to 4 through CommonUtils.isStringSame;
     * any other code keeps the starting value 1, the same as "Low".
     */
    @JvmStatic
    fun getNEWS2Level(code: String?): Int {
        var level = 1
        if (CommonUtils.isStringSame("Low", code)) {
            level = 1
        } else if (CommonUtils.isStringSame("Low-Medium", code)) {
            level = 2
        } else if (CommonUtils.isStringSame("Medium", code)) {
            level = 3
        } else if (CommonUtils.isStringSame("High", code)) {
            level = 4
        }
        return level
    }

    /**
     * Saves whether the resident is unable to consent and the reason; the outcome is not passed to
     * the caller, and only a transport failure shows the failed Toast.
     */
    @JvmStatic
    fun saveMedicationConsent(ctx: Context, isUnableToConsent: Boolean, reason: String?) {
        val apiService: ApiInterface? =
            ApiClient.getClient(ctx).create(ApiInterface::class.java)

        val call: Call<CommonSaveResponse> =
            apiService?.saveMedicationConsent(RequestSaveMedicationConsent(ctx, isUnableToConsent, reason))!!
        call.enqueue(object : Callback<CommonSaveResponse> {
            override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                var success = false
                if (response.body()?.status?.success == true) {
                    success = true
                }
                if (success) {
                    response.body()?.result?.toInt()
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                Toast.makeText(ctx, R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Both offline medication warnings use the titled showInfoDialog with no listener, so OK only
     * closes.
     */
    @JvmStatic
    fun showMedicationNotAllowForOfflineSaving(ctx: Context) {
        showInfoDialog(
            ctx,
            "Caution for Medication Module in Offline Mode!",
            "In offline mode :  <br>You do not have access to the latest medication administration record. <br>Please refer to standby manual processes to ensure the appropriate medication is administered and recorded.",
            null
        )
    }

    /**
     * Stronger wording for the same offline situation, in the same dialog shape.
     */
    @JvmStatic
    fun showMedicationModuleWarningOfflineMode(ctx: Context) {
        showInfoDialog(
            ctx,
            "Extreme Caution!",
            "Your Tablet is in off-line mode.  <br>You do not have access to the latest medication administration record. <br>Please refer to standby manual processes to ensure the appropriate medication is administered and recorded.",
            null
        )
    }

    /**
     * Sends a logout with token 2 and no listener, using the application context so no activity is
     * needed; the reply is never observed.
     */
    @JvmStatic
    fun logoutOldToken() {
        WebService.doLogout(2,null, RequestLogout(MobiApplication.getAppContext()))
    }

    /**
     * Same read as getMasterLookUpPRSBGender written with an explicit null check; both return a
     * new empty list instead of null.
     */
    @JvmStatic
    fun getMasterLookPRSBGender(ctx: Context): ArrayList<MasterLookup> {
        var masterLookups: ArrayList<MasterLookup>? =
            MasterLookupSQLiteHelper(ctx).getMasterLookupByCode("GE")
        if (masterLookups == null) {
            masterLookups = ArrayList()
        }
        return masterLookups
    }

    @JvmStatic
    fun getMasterLookPRSBEthnicity(ctx: Context): ArrayList<MasterLookup> {
        var masterLookups: ArrayList<MasterLookup>? =
            MasterLookupSQLiteHelper(ctx).getMasterLookupByCode("RA")
        if (masterLookups == null) {
            masterLookups = ArrayList()
        }
        return masterLookups
    }

    @JvmStatic
    fun getMasterLookPRSBReligion(ctx: Context): ArrayList<MasterLookup> {
        var masterLookups: ArrayList<MasterLookup>? =
            MasterLookupSQLiteHelper(ctx).getMasterLookupByCode("RE")
        if (masterLookups == null) {
            masterLookups = ArrayList()
        }
        return masterLookups
    }

    @JvmStatic
    fun getMasterLookPRSBIDType(ctx: Context): ArrayList<MasterLookup> {
        var masterLookups: ArrayList<MasterLookup>? =
            MasterLookupSQLiteHelper(ctx).getMasterLookupByCode("NRI")
        if (masterLookups == null) {
            masterLookups = ArrayList()
        }
        return masterLookups
    }



        /**
         * Same pattern again, written as the helper's result or arrayListOf() when that is null.
         */
        @JvmStatic
        fun getMasterLookPRSBPrefContactMethod(ctx: Context): ArrayList<MasterLookup> {
            val masterLookuplist = MasterLookupSQLiteHelper(ctx).getMasterLookupByCode("NHS_PREF_CONT_METHOD")
            return masterLookuplist ?: arrayListOf()
        }

        @JvmStatic
        fun getMasterLookPRSBAddressType(ctx: Context): ArrayList<MasterLookup> {
            val masterLookuplist = MasterLookupSQLiteHelper(ctx).getMasterLookupByCode("NHS_ADDR_ASSOC_TYPE")
            return masterLookuplist ?: arrayListOf()
        }

        @JvmStatic
        fun getMasterLookPRSBContactPointUse(ctx: Context): ArrayList<MasterLookup> {
            val masterLookuplist = MasterLookupSQLiteHelper(ctx).getMasterLookupByCode("FHIR_CONTACTPOINTUSE")
            return masterLookuplist ?: arrayListOf()
        }

        @JvmStatic
        fun getMasterLookPRSBCountry(ctx: Context): ArrayList<MasterLookup> {
            val masterLookupList = MasterLookupSQLiteHelper(ctx).getMasterLookupByCode("CO")
            return masterLookupList ?: arrayListOf()
        }

        @JvmStatic
        fun getMasterLookPRSBExternalResource(ctx: Context): ArrayList<MasterLookup> {
            val masterLookupList = MasterLookupSQLiteHelper(ctx).getMasterLookupByCode("ExtResourceType")
            return masterLookupList ?: arrayListOf()
        }

        @JvmStatic
        fun getMasterLookPRSBJobRole(ctx: Context): ArrayList<MasterLookup> {
            val masterLookupList = MasterLookupSQLiteHelper(ctx).getMasterLookupByCode("FHIR_SDSJOBROLE")
            return masterLookupList ?: arrayListOf()
        }
        @JvmStatic
        fun getMasterLookPRSBOtherID(ctx: Context): ArrayList<MasterLookup> {
            val masterLookupList = MasterLookupSQLiteHelper(ctx).getMasterLookupByCode("PRSB_OTHER_IDENTIFIER")
            return masterLookupList ?: arrayListOf()
        }

        @JvmStatic
        fun getMasterLookPRSBIDTypeNHS(ctx: Context): ArrayList<MasterLookup> {
            val masterLookupList = MasterLookupSQLiteHelper(ctx).getMasterLookupByCode("NHS")
            return masterLookupList ?: arrayListOf()
        }

        @JvmStatic
        fun getMasterLookPRSBExternalResourceDoctor(ctx: Context): ArrayList<MasterLookup> {
            val masterLookupList = MasterLookupSQLiteHelper(ctx).getMasterLookupByCode("EXT_RES_DOC")
            return masterLookupList ?: arrayListOf()
        }




        /**
         * Opens a geo: URI centred on the point with a query pin and zoom 16: latitude 10.5 and
         * longitude 20.25 give geo:10.5,20.25?q=10.5%2C20.25&z=16. Null coordinates become the
         * text "null", and startActivity throws ActivityNotFoundException when no installed app
         * handles geo: URIs.
         */
        @JvmStatic
        fun showGoogleMap(ctx: Context, latitude: Double?, longitude: Double?) {
            val gmmIntentUri = Uri.parse("geo:${latitude},${longitude}?q=${Uri.encode("${latitude},${longitude}")}&z=16")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            ctx.startActivity(mapIntent)
        }

        /**
         * True when the server base URL contains the marker substring checked here; a null URL
         * gives false.
         */
        @JvmStatic
        fun isUAT(): Boolean {
            return Request.getServerBaseURL()?.contains("uat.sampleapp.") ?: false
        }

        /**
         * Applies the selected look and state to a chip: chip_selected background, NORMAL style,
         * and both isChecked and isSelected set to true. A null chip is ignored.
         */
        @JvmStatic
        fun applySelectedColor(c: Chip?) {
            c?.let {
                it.chipBackgroundColor = AppCompatResources.getColorStateList(it.context, R.color.chip_selected)
                it.setTypeface(it.typeface, Typeface.NORMAL)
                it.isChecked = true
                it.isSelected = true
            }
        }

        /**
         * Counterpart of applySelectedColor: dim_chip_default background, and isChecked and
         * isSelected both cleared.
         */
        @JvmStatic
        fun applyUnSelectedColor(c: Chip?) {
            c?.let {
                it.chipBackgroundColor = AppCompatResources.getColorStateList(it.context, R.color.dim_chip_default)
                it.setTypeface(it.typeface, Typeface.NORMAL)
                it.isChecked = false
                it.isSelected = false
            }
        }

        /**
         * Go To Setting hands off to CommonUtils.goToAppSetting and Cancel only closes; back or an
         * outside tap also close it.
         */
        @JvmStatic
        fun showGoToSettingDialog(context: Context) {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(Html.fromHtml("Please enable permission at Setting to continue."))
            builder.setPositiveButton("Go To Setting") { dialogInterface, i ->
                CommonUtils.goToAppSetting(context)
            }
            builder.setNegativeButton("Cancel") { dialogInterface, i ->
                dialogInterface.dismiss()
            }

            val dialog = builder.create()
            dialog.show()
        }

        /**
         * Wraps callBack in a TextWatcher that reports the whole current text on every change,
         * called from onTextChanged rather than afterTextChanged despite the callback's name.
         */
        @JvmStatic
        fun addTextWatcher(callBack: CallBackTextWatcher?): TextWatcher {

            return object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // s.toString() on a null s yields "null" before CommonUtils.convertString sees
                    // it.
                    callBack?.afterTextChanged(CommonUtils.convertString(s.toString()))
                }
            }
        }

        /**
         * 1000 meters gives 0.62137119 miles; negative input stays negative.
         */
        @JvmStatic
        fun metersToMiles(meters: Double): Double {
            return (meters * 0.00062137119)
        }

        @JvmStatic
        fun showCuraWebinarDialog(act: AppCompatActivity, checkVersion: Boolean) {
            // checkVersion (the calls at start) would show it only for a webinar version not yet
            // read, which nothing names; the Webinar menu shows the list.
            if (checkVersion) return
            // The layout sits in a ScrollView so a long list can scroll; bindWebinarView fills it
            // once the database read completes, which may be after the dialog is already showing.
            val webinarLayout = LinearLayout(act)
            webinarLayout.orientation = LinearLayout.VERTICAL
            bindWebinarView(act, webinarLayout)
            AlertDialog.Builder(act)
                .setTitle("Webinar")
                .setView(ScrollView(act).apply { addView(webinarLayout) })
                .setPositiveButton("Close") { dialog, _ -> dialog.dismiss() }
                .show()
        }

    // Unchecks radio buttons placed directly in the group or one LinearLayout level below it
    fun clearRadioGroup(radioGroup: RadioGroup) {
        // Only two levels are searched: a RadioButton nested deeper keeps its state, and other
        // view types at the top level are skipped.
        for (i in 0 until radioGroup.childCount) {
            if (radioGroup.getChildAt(i) is LinearLayout) {
                val layout = radioGroup.getChildAt(i) as LinearLayout
                for (j in 0 until layout.childCount) {
                    if (layout.getChildAt(j) is RadioButton) {
                        (layout.getChildAt(j) as RadioButton).isChecked = false
                    }
                }
            } else if (radioGroup.getChildAt(i) is RadioButton) {
                (radioGroup.getChildAt(i) as RadioButton).isChecked = false
            }
        }
    }

    // Detaches listeners and unchecks check boxes placed directly in the group or one LinearLayout level below it
    fun clearCheckBox(group: LinearLayout) {
        // Listeners are removed before unchecking so no change callback runs, and they are not put
        // back; a caller that needs them must attach them again.
        for (i in 0 until group.childCount) {
            if (group.getChildAt(i) is LinearLayout) {
                val layout = group.getChildAt(i) as LinearLayout
                for (j in 0 until layout.childCount) {
                    if (layout.getChildAt(j) is CheckBox) {
                        val box = layout.getChildAt(j) as CheckBox
                        box.setOnCheckedChangeListener(null)
                        box.isChecked = false
                    }
                }
            } else if (group.getChildAt(i) is CheckBox) {
                val box = group.getChildAt(i) as CheckBox
                box.setOnCheckedChangeListener(null)
                box.isChecked = false
            }
        }
    }

    // Returns the tags of all checked boxes as a comma separated list
    fun getCheckedList(group: LinearLayout): String {
        // Order follows the view tree: boxes tagged "A" and "C" checked give "A,C," before
        // CommonUtils.removeLastString strips the final separator, leaving "A,C".
        val sb = StringBuilder()
        for (i in 0 until group.childCount) {
            if (group.getChildAt(i) is LinearLayout) {
                val layout = group.getChildAt(i) as LinearLayout
                for (j in 0 until layout.childCount) {
                    if (layout.getChildAt(j) is CheckBox) {
                        val box = layout.getChildAt(j) as CheckBox
                        if (box.isChecked) {
                            sb.append(box.tag.toString())
                            sb.append(",")
                        }
                    }
                }
            } else if (group.getChildAt(i) is CheckBox) {
                val box = group.getChildAt(i) as CheckBox
                if (box.isChecked) {
                    sb.append(box.tag.toString())
                    sb.append(",")
                }
            }
        }
        return CommonUtils.removeLastString(sb.toString(), ",")
    }

    fun confirmGDPRConsentDialog(
        ctx: Context,
        inflater: LayoutInflater,
        UserListOriginal: ArrayList<SDMIncidentReport.UserList>,
        listener: StaffSelectionListener?
    ) {
    }

    // Maps a NEWS2 level to its icon; unknown levels get the default icon
    fun getNEWS2Icon(level: Int): Int {
        // Level 1 gets the same icon as any unknown level.
        return when (level) {
            2 -> R.drawable.round_bloodtype_24_1
            3 -> R.drawable.round_bloodtype_24_2
            4 -> R.drawable.round_bloodtype_24_3
            else -> R.drawable.round_bloodtype_24_0
        }
    }

    /**
     * One webinar entry of Date, Time and Link text; all three start as empty strings rather than
     * null.
     */
    class WebinarList : Serializable {
        var Date: String? = ""
        var Time: String? = ""
        var Link: String? = ""
    }

    /**
     * Receives the raw note strings and the row states when Add is pressed in
     * showDailyReportAutoNoteDialog.
     */
    interface FilterAutoNoteCallBack {
        fun onClickAdd(selectedItems: ArrayList<String?>, checkedItems: ArrayList<Boolean>)
    }

    /**
     * WebViewClient that keeps every navigation inside the same WebView: it loads the URL itself
     * and returns true so default handling is skipped. Load errors are logged with the tag
     * "Error".
     */
    class WebViewController : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Log.e("Error", description)
        }
    }

    /**
     * fun interface, so Kotlin callers can pass a lambda; addTextWatcher calls it with the full
     * text on every change.
     */
    fun interface CallBackTextWatcher {
        fun afterTextChanged(txt: String)
    }
}
