/*
 * Exports a resident's care passport as a PDF, Excel or Word file and keeps the last downloaded
 * file of each format for offline use. Each load method first calls handleCacheData. When the
 * device is offline, it falls back to the cached file for that format. Otherwise it asks the
 * server for download URLs with a format code and a full-NHS flag, and passes each URL to
 * exportFile. exportFile downloads the file, records its path through saveFilePathForOfflineMode,
 * and then prints it or offers to open it. clearOfflineFile removes the cached files and clears
 * the three stored paths.
 */
package com.garvotia.hopes.cura.view.assessment.carepassport

import android.app.Activity
import android.os.AsyncTask
import android.widget.CheckBox
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.NetworkHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.kotlin.PrinterUtils
import com.garvotia.cura.common.view.DownloadFileHelper
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetCarePassortFile
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetCarePassortFile
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import java.io.File
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object CarePassportHelper {
    /**
     * Passed to DownloadFileHelper as its identifier.
     */
    val TAG = CarePassportHelper::class.simpleName

    /**
     * Each of these three keys holds the absolute path of the most recently downloaded file of one
     * format. Every new download of that format overwrites the stored path, whichever resident it
     * belongs to.
     */
    val KEY_OFFLINE_PDF_FILE_PATH = "KEY_OFFLINE_PDF_FILE_PATH"
    val KEY_OFFLINE_EXCEL_FILE_PATH = "KEY_OFFLINE_EXCEL_FILE_PATH"
    val KEY_OFFLINE_WORD_FILE_PATH = "KEY_OFFLINE_WORD_FILE_PATH"

    /**
     * Shown when the device is offline and no cached file exists for the requested action.
     */
    val ERROR_FAILED_TO_LOAD_OFFLINE_FILE = "Failed to load offline file, please try again when internet is available"

    /**
     * Returns true when the device is offline, and the caller then stops: either a cached file was
     * handed to the printer or a document viewer, or the offline dialog was shown. False means the
     * caller should fetch fresh data. The cache is only used when offline.
     */
    private fun handleCacheData( activity: Activity, print: Boolean, isPDF: Boolean, isExcel: Boolean, isWord: Boolean ): Boolean{
        // The print branch checks only the cached PDF, so the three format flags matter only in
        // the export branch.
        if (print){
            if(!NetworkHelper.isOnline(activity)){
                if(canPrintPDFOffline(activity) == true){
                    return true
                }
                // This still returns true after the dialog, so the caller never tries a network
                // request while offline.
                KtCommonUtils.showInfoDialog(activity, ERROR_FAILED_TO_LOAD_OFFLINE_FILE, null)
                return true
            }
        }
        else {
            if (!NetworkHelper.isOnline(activity)) {
                if (canExportOffline(activity, isPDF, isExcel, isWord) == true){
                    return true
                }
                KtCommonUtils.showInfoDialog(activity, ERROR_FAILED_TO_LOAD_OFFLINE_FILE, null)
                return true
            }
        }
        return false
    }

    /**
     * The server format code is "P". With print set, the downloaded PDF goes to the printer
     * instead of the save-and-open dialog.
     */
    fun loadPDFFile(f: CarePassportDialog, print: Boolean = false) {

        val activity: FragmentActivity = f.requireActivity()

        if(handleCacheData(activity, print, true, false, false)){
            return
        }

        // This reads the dialog's view with a non-null assertion. If the checkbox is missing or
        // unchecked, the flag becomes "N".
        val enableFullNHSNumber = f.view!!.findViewById<CheckBox>(R.id.enableFullNHSNumber)
        val isFullNHS = if (enableFullNHSNumber != null && enableFullNHSNumber.isChecked) "Y" else "N"

        f.showExportLoading()
        val apiService = ApiClient.getClient(f.requireContext()).create(ApiInterface::class.java)
        val respondAPICall: Call<RespondGetCarePassortFile>? = apiService?.GetCarePassortFile(RequestGetCarePassortFile(f.requireContext(), f.theResident?.patientReferenceNo, "P", isFullNHS))
        respondAPICall!!.enqueue(object : Callback<RespondGetCarePassortFile> {
            override fun onResponse(call: Call<RespondGetCarePassortFile>, response: Response<RespondGetCarePassortFile>) {

                f.hideExportLoading()

                // When the body is null or its status is not successful, the loading indicator is
                // hidden and nothing else is shown.
                if (response.body()?.status?.success == true) {
                    response.body()?.result?.downloadFileURL?.run {
                        // Every URL in the list starts its own download, and each download uses
                        // the same file name.
                        for (data in this) {
                            val URLPrint: String = CommonUtils.convertString(data.urlPrint)
                            // The name is built by string concatenation, so a null patientName
                            // gives "null_CarePassport.pdf". The ".pdf" ending routes the saved
                            // path to the PDF key.
                            exportFile(f,URLPrint,f.theResident?.patientName + "_CarePassport.pdf", print)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<RespondGetCarePassortFile>, t: Throwable) {
                f.hideExportLoading()
                Toast.makeText(f.requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()

            }

        })
    }

    /**
     * Same flow as loadPDFFile, but with format code "E" and no print option. The ".xlsx" name
     * makes the download update the Excel key.
     */
    fun loadExcelFile(f: CarePassportDialog) {

        val activity: FragmentActivity = f.requireActivity()

        if(handleCacheData(activity, false, false, true, false)){
            return
        }

        val enableFullNHSNumber = f.view!!.findViewById<CheckBox>(R.id.enableFullNHSNumber)
        val isFullNHS = if (enableFullNHSNumber != null && enableFullNHSNumber.isChecked) "Y" else "N"

        f.showExportLoading()
        val apiService = ApiClient.getClient(f.requireContext()).create(ApiInterface::class.java)
        val respondAPICall: Call<RespondGetCarePassortFile>? = apiService?.GetCarePassortFile(RequestGetCarePassortFile(f.requireContext(), f.theResident?.patientReferenceNo, "E", isFullNHS))
        respondAPICall!!.enqueue(object : Callback<RespondGetCarePassortFile> {
            override fun onResponse(call: Call<RespondGetCarePassortFile>, response: Response<RespondGetCarePassortFile>) {
                f.hideExportLoading()

                if (response.body()?.status?.success == true) {
                    response.body()?.result?.downloadFileURL?.run {
                        for (data in this) {
                            val URLPrint: String = CommonUtils.convertString(data.urlPrint)
                            exportFile(f, URLPrint,f.theResident?.patientName + "_CarePassport.xlsx");
                        }
                    }
                }
            }

            override fun onFailure(call: Call<RespondGetCarePassortFile>, t: Throwable) {
                f.hideExportLoading()
                Toast.makeText(f.requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * Same flow as loadPDFFile, but with format code "W" and no print option. The ".docx" name
     * makes the download update the Word key.
     */
    fun loadWordFile(f: CarePassportDialog) {

        val activity: FragmentActivity = f.requireActivity()

        if(handleCacheData(activity, false, false, false, true)){
            return
        }

        val enableFullNHSNumber = f.view!!.findViewById<CheckBox>(R.id.enableFullNHSNumber)
        val isFullNHS = if (enableFullNHSNumber != null && enableFullNHSNumber.isChecked) "Y" else "N"

        f.showExportLoading()
        val apiService = ApiClient.getClient(f.requireContext()).create(ApiInterface::class.java)
        val respondAPICall: Call<RespondGetCarePassortFile>? = apiService?.GetCarePassortFile(RequestGetCarePassortFile(f.requireContext(), f.theResident?.patientReferenceNo, "W", isFullNHS))
        respondAPICall!!.enqueue(object : Callback<RespondGetCarePassortFile> {
            override fun onResponse(call: Call<RespondGetCarePassortFile>, response: Response<RespondGetCarePassortFile>) {
                f.hideExportLoading()

                if (response.body()?.status?.success == true) {
                    response.body()?.result?.downloadFileURL?.run {
                        for (data in this) {
                            val URLPrint: String = CommonUtils.convertString(data.urlPrint)
                            exportFile(f, URLPrint,f.theResident?.patientName + "_CarePassport.docx");
                        }
                    }
                }
            }

            override fun onFailure(call: Call<RespondGetCarePassortFile>, t: Throwable) {
                f.hideExportLoading()
                Toast.makeText(f.requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * Downloads one file on the thread-pool executor, passing fileURL and fileName as task
     * parameters. On completion it caches the path, then prints the file or shows a dialog whose
     * button opens it.
     */
    fun exportFile(f: CarePassportDialog, fileURL: String?, fileName: String?, print: Boolean = false) {

        val activity: FragmentActivity = f.requireActivity()

        // Returns before showing the loading indicator, so a null or empty URL leaves the UI
        // untouched.
        if(CommonFunctions.isNullOrEmpty(fileURL)){
            return
        }
        f.showExportLoading()
        DownloadFileHelper(TAG, object : DownloadFileHelper.IFileDownloaderInterface {
            override fun downloadCompleted(activityIdentifier: String, downloadedFile: File) {
                // When the activity has been destroyed, the callback returns at once. In that case
                // the loading indicator is not hidden and the path is not cached.
                if(activity.isDestroyed){
                    return
                }

                f.hideExportLoading()
                // The path is saved before printing or opening. A later offline request can
                // therefore reuse the file even if opening it fails now.
                saveFilePathForOfflineMode(fileName, downloadedFile)

                if(print){
                    PrinterUtils.print(activity, downloadedFile)
                }
                else{
                    KtCommonUtils.showInfoDialog(activity, "Your file has been saved under directory : Download/$fileName") { _, _ ->
                        val docIntent = CommonUtils.getDocumentReaderIntent(downloadedFile)
                        // resolveActivity returns null when no installed app handles the document
                        // intent, and a toast is shown instead.
                        if (!activity.isDestroyed && docIntent.resolveActivity(activity.packageManager) != null) {
                            activity.startActivity(docIntent)
                        }else{
                            Toast.makeText(activity, R.string.failed_to_open_file, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            // A failed download hides the indicator and shows a toast, and it stores no path.
            override fun downloadFileFailed() {
                f.hideExportLoading()
                Toast.makeText(activity, R.string.failed_to_download_file, Toast.LENGTH_SHORT).show()
            }
        }, true, false, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileURL, fileName)
    }

    /**
     * Chooses the key from the file name's extension, ignoring case. For example,
     * "Ann_CarePassport.PDF" updates the PDF key. A null name or any other extension stores
     * nothing.
     */
    fun saveFilePathForOfflineMode(
        fileName: String?,
        downloadedFile: File
    ) {
        fileName ?: return

        if (fileName.endsWith(".pdf", true)) {
            SharedPreferenceUtils.addToPreference(KEY_OFFLINE_PDF_FILE_PATH, downloadedFile.absolutePath)
        } else if (fileName.endsWith(".xlsx", true)) {
            SharedPreferenceUtils.addToPreference(KEY_OFFLINE_EXCEL_FILE_PATH, downloadedFile.absolutePath)
        } else if (fileName.endsWith(".docx", true)) {
            SharedPreferenceUtils.addToPreference(KEY_OFFLINE_WORD_FILE_PATH, downloadedFile.absolutePath)
        }
    }

    /**
     * Besides checking, this sends the cached PDF to the printer when the file still exists. It
     * returns true only in that case and false otherwise, never null.
     */
    fun canPrintPDFOffline(activity: Activity): Boolean? {
        val pdfOfflineValue = SharedPreferenceUtils.getPreference(KEY_OFFLINE_PDF_FILE_PATH)
        if(pdfOfflineValue != null){
            val downloadedFile = File(pdfOfflineValue)
            if (downloadedFile.exists()) {
                PrinterUtils.print(activity, downloadedFile)
                return true
            }
        }
        return false
    }

    fun canExportOffline(activity: Activity, isPDF: Boolean, isExcel: Boolean, isWord: Boolean): Boolean? {

        // The flags are checked in the order PDF, Excel, Word, and the first true one picks the
        // key.
        val canOffline: String = if(isPDF){
            SharedPreferenceUtils.getPreference(KEY_OFFLINE_PDF_FILE_PATH)
        }
        else if(isExcel){
            SharedPreferenceUtils.getPreference(KEY_OFFLINE_EXCEL_FILE_PATH)
        }
        else if(isWord){
            SharedPreferenceUtils.getPreference(KEY_OFFLINE_WORD_FILE_PATH)
        }
        else{
            ""
        }


        // The existence check catches a stored path whose file has since been deleted. That case
        // returns false, so handleCacheData shows the offline dialog.
        val downloadedFile = File(canOffline)
        if (downloadedFile.exists()) {

            val docIntent = CommonUtils.getDocumentReaderIntent(downloadedFile)
            if (!activity.isDestroyed && docIntent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(docIntent)
            }else{
                Toast.makeText(activity, R.string.failed_to_open_file, Toast.LENGTH_SHORT).show()
            }
            // Returns true even when opening failed, because the toast has already told the user
            // and the caller must not fall through to a network request.
            return true
        }
        return false
    }

    /**
     * The paths must be read before the keys are cleared, because deleting the files depends on
     * knowing where they are.
     */
    fun clearOfflineFile() {
        val pdfFilePath: String? = SharedPreferenceUtils.getPreference(KEY_OFFLINE_PDF_FILE_PATH)
        val xlsFilePath: String? = SharedPreferenceUtils.getPreference(KEY_OFFLINE_EXCEL_FILE_PATH)
        val docFilePath: String? = SharedPreferenceUtils.getPreference(KEY_OFFLINE_WORD_FILE_PATH)

        deleteCacheFile(pdfFilePath)
        deleteCacheFile(xlsFilePath)
        deleteCacheFile(docFilePath)

        SharedPreferenceUtils.addToPreference(KEY_OFFLINE_PDF_FILE_PATH, null)
        SharedPreferenceUtils.addToPreference(KEY_OFFLINE_EXCEL_FILE_PATH, null)
        SharedPreferenceUtils.addToPreference(KEY_OFFLINE_WORD_FILE_PATH, null)

    }

    /**
     * A null path is skipped. Exceptions and the result of delete are ignored, so one failure does
     * not stop clearOfflineFile from handling the other paths and clearing the keys.
     */
    private fun deleteCacheFile(filePath: String?){
        filePath ?: return
        try {
            val file = File(filePath)
            if(file.exists()){
                file.delete()
            }
        }catch (e: Exception){

        }
    }


}
