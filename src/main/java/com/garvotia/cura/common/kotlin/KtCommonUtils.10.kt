/*
 * Gathers static helpers, view utilities and callback types used across screens. The companion
 * functions are exposed to Java with @JvmStatic. They read lookup lists keyed by code from the
 * local SQLite helper, launch map and settings screens, restyle chips and convert units. The
 * instance methods walk a container's children down to one LinearLayout level to clear or read
 * radio buttons and check boxes, so callers must create a KtCommonUtils to use them. The nested
 * interfaces and Serializable classes carry results from dialogs, loaders and pickers back to
 * callers, and WebViewController keeps link clicks inside the WebView that shows them.
 */
package com.garvotia.cura.common.kotlin

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.location.Location
import android.net.Uri
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.chip.Chip
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper
import com.garvotia.cura.hopes.db.entity.MasterLookup
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetHighCareRemark
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.request.Request
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo
import com.garvotia.hopes.cura.model.request.SDMCarePlanForDailyReport
import com.garvotia.hopes.cura.model.request.SDMIncidentReport
import com.garvotia.hopes.cura.utils.CommonUtils
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar

/**
 * The class holds no fields, so any instance can run the view helpers and every instance behaves
 * the same.
 */
class KtCommonUtils {


    companion object {


        /**
         * Each lookup getter in this run opens a new MasterLookupSQLiteHelper on the given context
         * and asks it for the rows stored under one fixed code. A null result becomes a new empty
         * list, so callers can iterate without a null check. Only the code string differs from one
         * getter to the next.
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
            // This getter queries the plain code "NHS" rather than a prefixed name like the
            // others, so it only returns rows if that exact code exists in the lookup table.
            val masterLookupList = MasterLookupSQLiteHelper(ctx).getMasterLookupByCode("NHS")
            return masterLookupList ?: arrayListOf()
        }

        @JvmStatic
        fun getMasterLookPRSBExternalResourceDoctor(ctx: Context): ArrayList<MasterLookup> {
            val masterLookupList = MasterLookupSQLiteHelper(ctx).getMasterLookupByCode("EXT_RES_DOC")
            return masterLookupList ?: arrayListOf()
        }




        @JvmStatic
        fun showGoogleMap(ctx: Context, latitude: Double?, longitude: Double?) {
            // The same coordinates go into the geo path and, URI-encoded, into the q parameter,
            // with zoom level 16. For example, 51.5 and -0.12 give
            // "geo:51.5,-0.12?q=51.5%2C-0.12&z=16".
            val gmmIntentUri = Uri.parse("geo:${latitude},${longitude}?q=${Uri.encode("${latitude},${longitude}")}&z=16")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            ctx.startActivity(mapIntent)
        }

        @JvmStatic
        fun isUAT(): Boolean {
            // This is true only when a base URL is set and contains the given substring. A null
            // URL falls through the elvis to false.
            return Request.getServerBaseURL()?.contains("uat.sampleapp.") ?: false
        }

        /**
         * A null chip is ignored. Otherwise the chip gets the chip_selected color state list, a
         * normal typeface style, and both checked and selected set to true, so its look and its
         * state agree.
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
         * This mirrors applySelectedColor with the dim default color and both flags cleared.
         * Calling the two in turn toggles a chip back and forth.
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

        @JvmStatic
        fun showGoToSettingDialog(context: Context) {
            val builder = AlertDialog.Builder(context)
            // The message is passed through Html.fromHtml, so any markup added to this string
            // later would be rendered rather than shown as text.
            builder.setMessage(Html.fromHtml("Please enable permission at Setting to continue."))
            // The positive button hands off to CommonUtils.goToAppSetting. The dialog itself is
            // not dismissed here, and AlertDialog closes on any button click by default.
            builder.setPositiveButton("Go To Setting") { dialogInterface, i ->
                CommonUtils.goToAppSetting(context)
            }
            builder.setNegativeButton("Cancel") { dialogInterface, i ->
                dialogInterface.dismiss()
            }

            val dialog = builder.create()
            dialog.show()
        }

        @JvmStatic
        fun addTextWatcher(callBack: CallBackTextWatcher?): TextWatcher {

            // The returned watcher has no state of its own, so one instance can be attached to
            // several fields that share a callback.
            return object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The callback runs from onTextChanged, so it fires once per edit with the
                    // whole current text after CommonUtils.convertString. With a null callBack,
                    // the watcher does nothing.
                    callBack?.afterTextChanged(CommonUtils.convertString(s.toString()))
                }
            }
        }

        @JvmStatic
        fun metersToMiles(meters: Double): Double {
            // This multiplies by the miles-per-meter factor. For example, 1609.344 meters gives
            // about 1.0 mile and 5000 meters about 3.107 miles.
            return (meters * 0.00062137119)
        }

        @JvmStatic
        fun showCuraWebinarDialog(act: AppCompatActivity, checkVersion: Boolean) {

        }

    }

    // Unchecks radio buttons placed directly in the group or one LinearLayout level below it
    fun clearRadioGroup(radioGroup: RadioGroup) {
        for (i in 0 until radioGroup.childCount) {
            // Only direct children and the children of a LinearLayout child are checked. Radio
            // buttons nested any deeper keep their state.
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
        for (i in 0 until group.childCount) {
            if (group.getChildAt(i) is LinearLayout) {
                val layout = group.getChildAt(i) as LinearLayout
                for (j in 0 until layout.childCount) {
                    if (layout.getChildAt(j) is CheckBox) {
                        val box = layout.getChildAt(j) as CheckBox
                        // The listener is removed before unchecking so that clearing does not fire
                        // it. It is not put back, so a caller that still needs change events must
                        // attach it again.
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
        // Tags are collected in child order, each followed by a comma. For example, checked boxes
        // tagged "A" and "C" build "A,C,", which is passed with "," to
        // CommonUtils.removeLastString.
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
        // For example, level 3 yields round_bloodtype_24_2. Levels 0, 1, negative values and
        // anything above 4 all share round_bloodtype_24_0.
        return when (level) {
            2 -> R.drawable.round_bloodtype_24_1
            3 -> R.drawable.round_bloodtype_24_2
            4 -> R.drawable.round_bloodtype_24_3
            else -> R.drawable.round_bloodtype_24_0
        }
    }

    /**
     * Signals only that a save finished. It carries no data and has no failure path.
     */
    interface DataSaveStatus {
        fun onSuccess()
    }

    interface DataGetHighCareData {
        fun onSuccess(highCareRemark: RespondGetHighCareRemark?)
    }

    interface CallBack {
        fun onSubmit(value: String)
    }

    interface PromptTextCallback {
        fun onSuccess(text: String)
    }

    /**
     * Unlike PromptTextCallback, this one has a separate failure path, so callers can tell a
     * cancelled prompt from entered text.
     */
    interface PromptTextInputCallback {
        fun onFailed()

        fun onSuccess(text: String)
    }

    interface CallBackAccessResidentByLocation {
        fun onCancel()

        fun onSelected(locationID: Int)
    }

    interface NumberPickerCallBack {
        fun onClick(value: Int)
    }

    /**
     * Both button hooks receive the dialog as nullable, so implementations that want to dismiss it
     * must handle null.
     */
    interface Dialog2ActionCallBack {
        fun onClickBtn1(dialog: DialogInterface?)

        fun onClickBtn2(dialog: DialogInterface?)
    }

    interface StaffSelectionListener {
        fun onSelected(selectedUsers: ArrayList<SDMIncidentReport.UserList>)
    }

    /**
     * Beyond the click hooks for a care plan, its details and a form, onSubmit hands back all
     * three selected lists together.
     */
    interface CallBackDailyReport {
        fun onClickCarePlan(carePlanID: Int)

        fun onClickCarePlanDetails(carePlanID: Int)

        fun onClickForm(menuCode: String)

        fun onSubmit(
            categories: ArrayList<SDMCarePlanForDailyReport.CategoryList>,
            carePlans: ArrayList<SDMCarePlanForDailyReport.CarePlanList>,
            forms: ArrayList<SDMCarePlanForDailyReport.FormList>
        )
    }

    /**
     * All three fields start as empty strings but are nullable, so values read from serialized
     * data may still be null.
     */
    class WebinarList : Serializable {
        var Date: String? = ""
        var Time: String? = ""
        var Link: String? = ""
    }

    /**
     * This has the same shape as FilterCallBack, except that the selected items are strings here
     * and integers there.
     */
    interface FilterAllCallBack {
        fun onClickClear()

        fun onClickFilter(selectedItems: ArrayList<String>, checkedItems: ArrayList<Boolean>)
    }

    interface FilterCallBack {
        fun onClickClear()

        fun onClickFilter(selectedItems: ArrayList<Int>, checkedItems: ArrayList<Boolean>)
    }

    interface FilterAutoNoteCallBack {
        fun onClickAdd(selectedItems: ArrayList<String>, checkedItems: ArrayList<Boolean>)
    }

    interface CallBackServerTime {
        fun onDataLoad(serverTime: Calendar)
    }

    interface CallBackAppBasicInfo {
        fun onDataLoad(data: SDMAppBasicInfo.DataContractAppBasicInfoGet?)
    }

    /**
     * SSO settings come back through exactly one of two paths: onError with a message, or onFinish
     * with the enabled flag and the client, tenant, authority and redirect values.
     */
    interface SSOStatusCallBack {
        fun onError(err: String)

        fun onFinish(
            isSSOEnabled: Boolean,
            client_id: String,
            tenant_id: String,
            authority_url: String,
            redirect_uri: String
        )
    }

    class WebViewController : WebViewClient() {
        /**
         * The URL is loaded in the same WebView and true is returned, so the system does not hand
         * the link to another app.
         */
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

        /**
         * This is the older error callback that takes an int error code. Beyond the default
         * handling, it only logs the description under the tag "Error".
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Log.e("Error", description)
        }
    }

    interface CallBackFindLocation {
        fun onLocationUpdate(location: Location?)

        fun requestPostalCode()
    }

    /**
     * This holds one file in several forms: raw bytes, Base64 text, encrypted text, name and path.
     * Every field is nullable, and nothing here keeps them consistent with each other.
     */
    class FileObj : Serializable {
        var bytesData: ByteArray? = null
        var base64String: String? = null
        var encryptedData: String? = null
        var fileName: String? = null
        var filePath: String? = null
    }

    /**
     * All four allergy groups arrive as plain, non-null strings in a single call.
     */
    interface AllergyLoadCallBack {
        fun onFinish(drugAllergies: String, foodAllergies: String, additionalAllergies: String, otherAllergies: String)
    }

    interface FindResidentCallBack {
        fun onFinish(resident: PatientProfile?)
    }

    /**
     * addTextWatcher drives this interface from onTextChanged, so despite its name it runs on
     * every text change.
     */
    interface CallBackTextWatcher {
        fun afterTextChanged(txt: String)
    }

}
