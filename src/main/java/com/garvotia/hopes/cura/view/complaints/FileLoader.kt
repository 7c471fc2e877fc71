/*
 * Downloads encrypted files from the API and opens them in an external viewer. loadImage and
 * loadDocument differ only in endpoint: each decrypts the response's result field, checks that it
 * decodes as Base64, and hands the still-encoded string to a CallBack. openImage and openDocument
 * chain this to EmployeeHandBookDocumentSaveHelper, whose listener reports a File. They then start
 * a viewing Intent or show a toast.
 */
package com.garvotia.hopes.cura.view.complaints

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.util.Base64
import android.webkit.MimeTypeMap
import android.widget.Toast
import com.garvotia.cura.common.CryptHelper
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.Api
import com.garvotia.hopes.cura.model.modelRetrofit.Response.GetImageResponse
import com.garvotia.hopes.cura.view.employeehandbook.EmployeeHandBookDocumentSaveHelper
import com.garvotia.hopes.cura.view.employeehandbook.EmployeeHandbookViewerFragment
import com.garvotia.hopes.cura.view.incidentreport2.DownloadFileUtils
import java.io.File
import java.util.Locale
import kotlin.jvm.JvmStatic
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object FileLoader {

    /**
     * Runs asynchronously through Retrofit's enqueue. The callback is reached only when decryption
     * yields a value that decodes as Base64. An HTTP failure, a null decrypt result, or any
     * exception leaves it uncalled, so callers get no signal in those cases.
     */
    fun loadImage(urlPath: String?, callBack: CallBack?) {
        Api.getClient().getImage(Api.buildRequestQueryMap(urlPath))?.enqueue(object : Callback<GetImageResponse> {
            override fun onResponse(call: Call<GetImageResponse?>, response: Response<GetImageResponse?>) {
                try {
                    val encodedResult = CryptHelper.getCryptLibObj()?.decrypt(response.body()?.result)
                    encodedResult?.let {
                        // The decoded bytes serve only as a validity check: Base64.decode throws
                        // on malformed input, which the catch absorbs, while the callback receives
                        // the decrypted text itself.
                        val decodedResult = Base64.decode(it, Base64.DEFAULT)
                        decodedResult?.let {
                            callBack?.onComplete(encodedResult)
                        }
                    }
                }
                catch (ex : Exception){

                }
            }

            override fun onFailure(call: Call<GetImageResponse?>, t: Throwable) {

            }
        })
    }

    /**
     * Same flow as loadImage but against the getDocument endpoint, with the same silent handling
     * of failures.
     */
    fun loadDocument(urlPath: String?, callBack: CallBack?) {
        Api.getClient().getDocument(Api.buildRequestQueryMap(urlPath))?.enqueue(object : Callback<GetImageResponse> {
            override fun onResponse(call: Call<GetImageResponse?>, response: Response<GetImageResponse?>) {
                try {
                    val encodedResult = CryptHelper.getCryptLibObj()?.decrypt(response.body()?.result)
                    encodedResult?.let {
                        val decodedResult = Base64.decode(it, Base64.DEFAULT)
                        decodedResult?.let {
                            callBack?.onComplete(encodedResult)
                        }
                    }
                }
                catch (ex : Exception){

                }
            }

            override fun onFailure(call: Call<GetImageResponse?>, t: Throwable) {

            }
        })
    }

    /**
     * Receives the decrypted file content as a Base64 string, which callers pass on for saving.
     */
    interface CallBack {
        fun onComplete(base64EncodedString: String)
    }

    /**
     * Builds a VIEW intent for a local file, taking the MIME type from the URI's extension. For
     * example, a file ending in .pdf gives "pdf" and then "application/pdf"; an unknown extension
     * leaves the type null.
     */
    fun getDocumentReaderIntent(downloadedFile: File?, activity: Activity): Intent {
        val pdfUri = Uri.fromFile(downloadedFile)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val fileName: String = pdfUri.toString()
        val ext: String? = MimeTypeMap.getFileExtensionFromUrl(fileName)
        val type: String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext?.lowercase(Locale.getDefault()))
        intent.setDataAndType(
            pdfUri,
            type
        )
        return intent
    }

    /**
     * Shows a long toast at once, because the download and save run asynchronously and the viewer
     * opens only after both finish.
     */
    @JvmStatic
    fun openDocument(url: String, fileName : String, activity : Activity) {
        Toast.makeText(
            activity,
            "Please wait, downloading the file...",
            Toast.LENGTH_LONG
        ).show()
        loadDocument(url, object : FileLoader.CallBack {
            override fun onComplete(base64EncodedString: String) {
                // The helper gets the Base64 content and the target file name as its two execute
                // parameters, run on AsyncTask's shared thread pool rather than the serial
                // executor.
                EmployeeHandBookDocumentSaveHelper(
                    EmployeeHandbookViewerFragment.TAG,
                    object : EmployeeHandBookDocumentSaveHelper.IFileSavingListener {
                        override fun onSuccess(downloadedFile: File?) {
                            val intent = DownloadFileUtils.getDocumentReaderIntent(activity, downloadedFile!!)
                            // A null intent is reported with the no-app toast; when the activity
                            // is finishing, the intent is dropped without starting anything.
                            if (intent != null) {
                                if (!activity.isFinishing)
                                    activity.startActivity(intent)
                            } else {
                                Toast.makeText(
                                    activity,
                                    "No suitable app found to view the document!",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        override fun onFailed() {
                            Toast.makeText(
                                activity,
                                R.string.failed_to_open_file,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }, true
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *arrayOf(base64EncodedString, fileName))

            }
        })
    }

    /**
     * Same chain as openDocument, but fetched through loadImage's endpoint.
     */
    @JvmStatic
    fun openImage(url: String, fileName : String, activity : Activity) {
        Toast.makeText(
            activity,
            "Please wait, downloading the file...",
            Toast.LENGTH_LONG
        ).show()
        loadImage(url, object : FileLoader.CallBack {
            override fun onComplete(base64EncodedString: String) {
                EmployeeHandBookDocumentSaveHelper(EmployeeHandbookViewerFragment.TAG, object : EmployeeHandBookDocumentSaveHelper.IFileSavingListener {
                    override fun onSuccess(downloadedFile: File?) {
                        val intent = DownloadFileUtils.getDocumentReaderIntent(activity, downloadedFile!!)
                        if (intent != null) {
                            if(!activity.isFinishing)
                                activity.startActivity(intent)
                        } else {
                            Toast.makeText(
                                activity,
                                "No suitable app found to view the document!",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun onFailed() {
                        Toast.makeText(
                            activity,
                            R.string.failed_to_open_file,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *
                arrayOf(base64EncodedString, fileName))

            }
        })
    }
}
