package com.garvotia.cura.common.kotlin

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.Toast
import com.google.android.gms.common.util.Strings
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CryptHelper
import com.garvotia.cura.common.MediaUtilFunctions
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.WebServiceCacheSaveHelper
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.request.RequestGetPatientPreferenceRecord
import com.garvotia.hopes.cura.model.request.SDMFluidBalance
import com.garvotia.hopes.cura.model.response.ResponseGetPatientPreferenceRecord
import com.garvotia.hopes.cura.model.webservicehelper.WSHFluidBalance
import com.garvotia.hopes.cura.parser.ParserGetPatientPreferenceRecord
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.FluidBalance.FluidBalanceActivity
import com.garvotia.hopes.cura.view.assessment.aboutme.AboutMeSingleEntryDialog
import com.garvotia.hopes.cura.view.dashboard.LinkOpener
import com.garvotia.hopes.cura.webservice.WebService
import com.garvotia.hopes.cura.webservice.WebServiceInterface

import java.io.Serializable
import java.util.Calendar
import java.util.Collections

import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref

import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive

// This file shows part of the KtCommonUtils object: the file attachment helper with its holder and the
// allergy callback, followed by the allergy, DNACPR and fluid balance dialogs. The dialog helpers used
// here are declared in other parts of the object:
// fun showInfoDialogWithAction(context: Activity, title: String?, message: String?, listener: DialogInterface.OnClickListener?, okBtnLabel: String?)
// fun showInfoDialogWithAction(context: Activity, icon: Int?, title: String?, message: String?, listener: DialogInterface.OnClickListener?, okBtnLabel: String?)
object KtCommonUtils {

    /**
     * Result of applyIntentActions. All fields are null when no file was picked, the file is too
     * large, or reading it failed.
     */
    class FileObj : Serializable {
        var base64String: String? = null
        var encryptedData: String? = null
        var bytesData: ByteArray? = null
        var fileName: String? = null
        var filePath: String? = null
    }

    /**
     * Always returns a FileObj, never null. Check its fields to tell whether a file was actually
     * loaded.
     */
    @JvmStatic
    fun applyIntentActions(context: Activity, data: Intent?, filePreview: ImageView?, layoutInflater: LayoutInflater): FileObj {

        val obj = FileObj()

        if (data?.data != null) {

            val uri = data.data
            val result: ByteArray
            try {

                val cR = context.contentResolver
                //Open inputSteam
                val imageInputStream = cR.openInputStream(uri!!)

                //Get the bytes
                result = MediaUtilFunctions.getBytes(imageInputStream)

                // The limit is checked only after the whole stream has been read into memory.
                // 10240000 bytes is 10000 KiB, and a file of exactly that size is rejected too. On
                // rejection the returned FileObj has every field still null.
                if(result.size >= 10240000){
                    Toast.makeText(context, "Please select less than 10 MB file size.", Toast.LENGTH_SHORT).show()
                    return obj
                }

                //Get the Real path of the file
                var filePath = MediaUtilFunctions.getFilePathCompatibility(context, uri)

                // When no real path can be resolved, the content type from the resolver is used as
                // the source of the extension instead.
                if(Strings.isEmptyOrWhitespace(filePath)){
                    filePath = cR.getType(uri)
                }

                var ext: String = MediaUtilFunctions.getFilenameFromFilePath(filePath)
                // A leading dot is added when missing, so "pdf" becomes ".pdf".
                if(!ext.startsWith(".")){
                    ext = ".$ext"
                }
                // For example, "FILE_123456789.pdf". The user's own file name is never kept.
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

                        this.base64String  = Base64.encodeToString(result, Base64.DEFAULT)
                        // The encrypted value is built from the Base64 text, not the raw bytes, so
                        // encoding must come first. If encryption throws, fileName, bytesData and
                        // base64String are already set but encryptedData stays null, so callers
                        // should check encryptedData before use.
                        this.encryptedData = CryptHelper.getCryptLibObj().encrypt(this.base64String)
                    }
                } catch (e: Exception) {
                    Toast.makeText(context, "Failed to select file. Please try again", Toast.LENGTH_SHORT).show()
                    Log.d(AboutMeSingleEntryDialog.TAG, e.message, e)

                }

            } catch (e: Exception) {
                // Failures opening or reading the stream land here and are only logged. Unlike the
                // inner catch, no toast is shown and the caller gets an empty FileObj.
                Log.e(AboutMeSingleEntryDialog.TAG, e.message, e)
            }
        }

        return obj
    }

    /**
     * Each value passed to onFinish is replaced by a placeholder text when empty or whitespace, so
     * the UI always gets something to show.
     */
    interface AllergyLoadCallBack{
        fun onFinish(drugAllergies: String?, foodAllergies: String?, adrAllergies: String?, otherAllergies: String?)
    }

    /**
     * Token 8 tags this request. Both onResponse and onParse ignore any other token. onFinish is
     * never called on error, or when the record or its preference map is null.
     */
    @JvmStatic
    fun loadAllergiesData(ctx: Context, theResident: PatientProfile,  callBack: AllergyLoadCallBack?){
        val webServiceCallback: WebServiceInterface = object : WebServiceInterface {
            override fun onResponse(responseStatus: com.garvotia.hopes.cura.model.response.ResponseStatus?,
                                    resultSoapObjectParam: SoapObject?, paramSoapPrimitive: SoapPrimitive?,
                                    rawResponseXML: String?, token: Int) {
                if (8 == token
                        && resultSoapObjectParam != null) {
                    // The parser is given this callback, so the parsed record comes back through
                    // onParse below.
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
                            // Other allergies use "Not known" rather than a "No ... recorded"
                            // text.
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
     * Same request and token as loadAllergiesData, but the result is shown as an HTML dialog.
     * Entries are listed as drug, ADR, food, then other. Nothing is shown on error.
     */
    @JvmStatic
    fun showAllergiesDialog(act: MobiFragmentActivity,
                            theResident: PatientProfile,
                            showNavigation: Boolean = true) {

        val context = act as Context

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
                        // The dialog is skipped when the activity is finishing. It is posted to
                        // the UI thread because Android dialogs must be shown from there.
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
     * No network request here. The text comes only from the DNAREnabled value already on the
     * profile, and anything isTrue rejects shows "No".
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

    @JvmStatic
    fun showFluidBalanceDialog(act: MobiFragmentActivity,
                               theResident: PatientProfile,
                               showNavigation: Boolean = true) {

        val context = act as Context
        Toast.makeText(context, R.string.loading, Toast.LENGTH_SHORT).show()

        var message = ""
        // Records from seven days back up to two days ahead
        val today = Calendar.getInstance()
        // Despite its name, today holds the date seven days back, and tomorrow holds the date two
        // days ahead. Both are converted to server format for the request.
        today.add(Calendar.DATE, -7)
        val todaystr = CommonUtils.converClienttoServer(today)
        val tomorrow = Calendar.getInstance()
        tomorrow.add(Calendar.DATE, 2)
        val tomorrowstr = CommonUtils.converClienttoServer(tomorrow)
        val wshFluidBalance = WSHFluidBalance.getInstance()
        wshFluidBalance.loadFluidBalance(context, object : JSONWebServiceInterface {
            override fun onJSONResponse(responseStatus: ResponseStatus?, responseObject: String?, token: Int) {
                val gson = Gson()
                val isInTakeListEmpty = Ref.BooleanRef()
                isInTakeListEmpty.element = false
                val isOutPutListEmpty = Ref.BooleanRef()
                isOutPutListEmpty.element = false
                var messageIntake = "<b>Last Intake</b>"
                var messageOutput = "<b>Last OutPut</b>"
                // Gson returns null for a null or empty response. That leads to the branch where
                // both lists are treated as empty.
                val templateObject = gson.fromJson(responseObject, SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate::class.java)
                if (templateObject != null && templateObject.Result != null) {
                    if (templateObject.Result.IntakeList != null) {
                        // Only the first intake entry after sorting with InTake is shown. Changing
                        // the comparator changes which entry is shown.
                        Collections.sort(templateObject.Result.IntakeList, SortHelperKotlin.InTake())
                        if (templateObject.Result.IntakeList.size > 0) {
                            val selectedInTakeObject = templateObject.Result.IntakeList[0]
                            var treatmentName: String? = null
                            var treatmentDate: String? = null
                            var undo: String? = null
                            // If that first entry is null, the intake section has only its
                            // heading. The empty flag stays false, so no dash placeholder is
                            // added.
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
                            // Unlike intake, every output entry is listed, not just the first one.
                            for (selectedOutPutObject in templateObject.Result.OutputList) {
                                var treatmentName: String? = null
                                var treatmentDate: String? = null
                                var undo: String? = null
                                treatmentName = selectedOutPutObject.OutputTypeName
                                treatmentDate = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(selectedOutPutObject.OutputDateTime)
                                undo = "" + selectedOutPutObject.getTotalQuantityOutputInML()
                                // Stool entries are left out of the list.
                                if (!"Stool".equals(treatmentName)) {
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
                // Dashes stand in for type, date time and amount when a list is missing or has no
                // entries.
                if (isInTakeListEmpty.element) {
                    messageIntake += "<br> Type : - " + "<br>" + "Date Time : - " + "<br>" + "Amount : - " + "</br>"
                }
                if (isOutPutListEmpty.element) {
                    messageOutput += "<br>Type : - " + "<br>" + "Date Time : - " + "<br>" + "Amount : - " + "<br>"
                }
                message = "$messageIntake<br><br>$messageOutput"

                showInfoDialogWithAction(act, R.drawable.round_water_drop_24_blue, act.getString(R.string.label_fluidbalance), message,
                        DialogInterface.OnClickListener {
                                dialog, which ->
                            val intent = Intent(act, FluidBalanceActivity::class.java)
                            // These extra keys and values must match what FluidBalanceActivity
                            // reads.
                            intent.putExtra("THE_RESIDENT", theResident)
                            intent.putExtra("EXTRA_ARGUMENT1", "FLUID_BALANCE")
                            act.startActivity(intent)
                        },if(showNavigation) act.getString(R.string.see_more) else null)

                // The raw JSON is cached only after the dialog has been requested.
                WebServiceCacheSaveHelper.save_JSON(responseStatus, responseObject, token, theResident, "", false)
            }

            // On error nothing is shown after the loading toast.
            override fun onJSONError(responseStatus: ResponseStatus?, token: Int, exception: MobiException?) {}
            override fun onJSONParse(token: Int, response: com.garvotia.hopes.cura.model.response.Response?) {}
        }, true, theResident, todaystr, tomorrowstr)

    }
}
