package com.garvotia.cura.common.kotlin

import android.content.Context
import android.location.Location
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper
import com.garvotia.cura.hopes.db.entity.MasterLookup
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebService
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.request.Request
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.ArrayList
import java.util.Calendar

// Callback interfaces and helpers that fetch server time, app basic info and
// SSO status, show the release note and current location dialogs, and load
// master lookup lists. TAG is declared with the other members of this object.
object KtCommonUtils {

	@JvmStatic
	fun getCurrentServerTime(ctx: Context, callBack: CallBackServerTime?) {
		// 191 is the request token for the app basic info call
		JSONWebService.doGetAppBasicInfo("", 191, object : JSONWebServiceInterface {
			override fun onJSONResponse(status: ResponseStatus, response: String, token: Int) {
				// The callback fires only when the status is successful and Result is present.
				// Failures and errors never reach it.
				if (status.isSuccess) {
					// Only the response for the 191 token passed above is handled.
					if (token == 191) {
						val gson = Gson()
						val obj: SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate? = gson.fromJson(response, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate::class.java)
						if (obj?.Result != null) {
							val now = obj.Result?.ServerDateTimeNow
							val serverTime = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(CommonFunctions.convertToString(now))
							callBack?.onDataLoad(serverTime)
						}
					}
				}
			}

			override fun onJSONError(status: ResponseStatus, token: Int, exception: MobiException) {

			}

			override fun onJSONParse(token: Int, `object`: Response) {

			}
		}, SDMAppBasicInfo.SDMAppBasicInfoGet(ctx))
	}

	@JvmStatic
	fun getAppBasicInfo(ctx: Context, callBack: CallBackAppBasicInfo?) {
		JSONWebService.doGetAppBasicInfo("", 191, object : JSONWebServiceInterface {
			override fun onJSONResponse(status: ResponseStatus, response: String, token: Int) {
				// Every outcome calls back: null on a failed status or an error, and obj?.Result
				// otherwise, which may itself be null.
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

			override fun onJSONParse(token: Int, `object`: Response) {

			}
		}, SDMAppBasicInfo.SDMAppBasicInfoGet(ctx))
	}

	/**
	 * The server time is never null here, because it is only delivered after a successful parse.
	 */
	interface CallBackServerTime {
		fun onDataLoad(serverTime: Calendar)
	}

	/**
	 * Data is null whenever the call fails or the response has no Result.
	 */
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

	@JvmStatic
	fun loadSSOFeatureStatus(ctx: Context, callBack: SSOStatusCallBack?) {
		// Unlike the other app basic info calls, this one passes the server base URL explicitly.
		JSONWebService.doGetAppBasicInfo(Request.getServerBaseURL(), 191, object : JSONWebServiceInterface {
			override fun onJSONResponse(status: ResponseStatus, response: String, token: Int) {
				// A non-success status reaches neither onFinish nor onError. Only onJSONError
				// reports a failure to the caller.
				if (!status.isSuccess) {
					return
				}
				if (token == 191) {
					val gson = Gson()
					val obj: SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate? = gson.fromJson(response, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate::class.java)
					// When the response has no Result, neither callback is called.
					if (obj?.Result != null) {
						val ssoFeatureEnable = obj.Result?.EnableSSOFeature
						val enableSSOFeatureStr = CommonFunctions.convertToString(ssoFeatureEnable)
						// The flag is read through its string form, so CommonFunctions.isTrue
						// decides which values count as enabled.
						val enableSSOFeature = CommonFunctions.isTrue(enableSSOFeatureStr)
						// Missing values become empty strings, so onFinish always gets non-null
						// arguments.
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
				// A null exception still gives a message, for example "onJSONError : null".
				callBack?.onError("onJSONError : " + exception?.message)
			}

			override fun onJSONParse(token: Int, `object`: Response) {

			}
		}, SDMAppBasicInfo.SDMAppBasicInfoGet(ctx))
	}

	@JvmStatic
	fun showReleaseNoteDialog(ctx: Context, inflater: LayoutInflater) {
		val builder: AlertDialog.Builder? = AlertDialog.Builder(ctx)
		val convertView: View = inflater.inflate(R.layout.dialog_release_note, null)
		builder?.setView(convertView)

		val webView: WebView = convertView.findViewById<View>(R.id.webView) as WebView
		webView.webViewClient = object : WebViewClient() {
			override fun onPageFinished(view: WebView, url: String) {
			}

			// Returning false keeps link navigation inside this WebView.
			override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
				return false
			}
		}
		val webSettings: WebSettings = webView.settings
		// The release note content comes from the widget script, so the page shows it only with
		// JavaScript on and the CDN reachable.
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

		// A null base URL is given, so the inline HTML has no page origin of its own.
		webView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null)

		builder?.setPositiveButton(R.string.option_ok
		) { dialog, which -> dialog.dismiss() }
		// Cancelling is turned off on both the builder and the dialog, and touches outside are
		// ignored, so only the OK button closes it.
		builder?.setCancelable(false)

		val alertDialog = builder?.create()
		alertDialog?.setCanceledOnTouchOutside(false)
		alertDialog?.setCancelable(false)
		alertDialog?.show()
	}

	@JvmStatic
	fun showFindingCurrentLocation(ctx: Context, listener:CallBackFindLocation?) {
		// An indeterminate ProgressBar is the whole dialog body, padded by margin20 on every side.
		val view = ProgressBar(ctx)
		view.setPadding(ctx.resources.getDimensionPixelOffset(R.dimen.margin20), ctx.resources.getDimensionPixelOffset(R.dimen.margin20)
			, ctx.resources.getDimensionPixelOffset(R.dimen.margin20), ctx.resources.getDimensionPixelOffset(R.dimen.margin20))

		// Only requestPostalCode is called from this dialog, and OK just dismisses it.
		val alertDialog = AlertDialog.Builder(ctx)
			.setTitle(R.string.finding_current_location)
			.setView(view)
			.setPositiveButton(R.string.ok) { dialog, which ->
				dialog .dismiss()
			}
			.setNegativeButton(R.string.enter_postal_code) { dialog, which ->
				listener?.requestPostalCode()
				// The listener runs before the dismiss, while the dialog is still showing.
				dialog.dismiss()
			}.create()

		alertDialog.show()
	}

	/**
	 * Each lookup helper opens a new MasterLookupSQLiteHelper and reads one fixed lookup code.
	 */
	@JvmStatic
	fun getMasterLookUpGSF(ctx: Context):ArrayList<MasterLookup>{
		val msl = MasterLookupSQLiteHelper(ctx)
		// A null result becomes an empty list, so callers always get a non-null list they can
		// iterate.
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

	
}
