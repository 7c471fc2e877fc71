package com.garvotia.hopes.cura.view.incidentreport2

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.StrictMode
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.CryptHelper
import com.garvotia.cura.common.MediaUtilFunctions
import com.garvotia.cura.common.signdialog.SignDialog
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.employeehandbook.EmployeeHandBookDocumentSaveHelper
import java.io.File
import java.io.Serializable
import java.util.Calendar

/**
 * Helpers for the incident report entry screen that show login info, attach and
 * display files, show drafts, capture or pick photos, open the signing dialog,
 * and validate records.
 */
object IncidentReport2Helper : Serializable {
    private val TAG = IncidentReport2Helper::class.java.simpleName

    fun showLoginByInfo(context: Context?, v: View) {
        val sb = StringBuilder()
        // Both tags must be present, a name string and a Calendar; otherwise the dialog still
        // opens, but with an empty message.
        if (v.getTag(R.string.tag_id_2) != null && v.getTag(R.string.tag_id_3) != null) {
            try {
                val by = v.getTag(R.string.tag_id_2) as String
                val on = v.getTag(R.string.tag_id_3) as Calendar
                // trimIndent strips the shared indentation, leaving the name on the first line and
                // the formatted date on the second.
                sb.append(
                    """
                        $by
                        ${CommonUtils.getFormattedDate(on, CommonFunctions.getUserDateTimeFormat())}
                    """.trimIndent()
                )
            } catch (e: Exception) {
                Log.d(TAG, e.message, e)
            }
        }
        CommonUIFunctions.showAlertDialog(context, "", sb.toString())
    }

    fun showFileAttachment(
        fragment: IncidentReport2EntryFragment,
        template: SDMDynamicFormBuilder.FormBuilderTemplate
    ) {
        val att = template.Answer
        //In Case of Image, let download and open
        val fileName = CommonUtils.getFileNameFromDownloadURL(att.FileDownloadURL)
        // Images are shown straight from the download URL and never use the cached encrypted copy.
        if (CommonUtils.isImageFile(fileName)) {
            CommonUtils.showImageDialog(fragment.activity, att.FileDownloadURL, true)
        } else if (Strings.isEmptyOrWhitespace(att.EncryptedFileString)) {
            //Proceed to downlaod the file and then show
            if (!Strings.isEmptyOrWhitespace(att.FileDownloadURL)) {
                // The downloaded encrypted text is cached on the answer, so opening the attachment
                // again goes straight to displayCachedFile without another download.
                CommonUtils.downloadFile(fragment.context, att.FileDownloadURL) { result ->
                    att.EncryptedFileString = result
                    displayCachedFile(fragment, template)
                }
            }
        } else {
            displayCachedFile(fragment, template)
        }
    }

    fun displayCachedFile(
        fragment: IncidentReport2EntryFragment,
        template: SDMDynamicFormBuilder.FormBuilderTemplate
    ) {
        val att = template.Answer
        // The stored answer holds the file encrypted; decrypting yields the Base64 content that
        // the save helper writes to disk under the name taken from the download URL.
        val base64 = CryptHelper.getCryptLibObj().decrypt(att.EncryptedFileString)
        val fileName = CommonUtils.getFileNameFromDownloadURL(att.FileDownloadURL)
        val downloader = EmployeeHandBookDocumentSaveHelper(
            TAG,
            object : EmployeeHandBookDocumentSaveHelper.IFileSavingListener {
                override fun fileSaveInBackgroundComplete(filePath: String?) {
                    // Open the saved file with an app that can view it
                    if (filePath.isNullOrEmpty()) return
                    val uri = MediaUtilFunctions.getFileUri(fragment.requireContext(), File(filePath))
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // The viewing app gets read access to the content URI only through this flag.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // The intent is started only when some app can handle it, so an unknown file
                    // type quietly opens nothing.
                    if (AppUtils.isIntentHandlerAvailable(intent)) {
                        fragment.startActivity(intent)
                    }
                }
            },
            true
        )
        // The thread pool executor lets this save run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, base64, fileName)
    }

    fun showDraftInfo(updatedBy: String?, updatedDate: String?, fragment: IncidentReport2EntryFragment) {
        val layDraft = fragment.requireView().findViewById<RelativeLayout>(R.id.draftLayout)
        layDraft.visibility = View.VISIBLE
        try {
            var upBy = MobiApplication.getUserDisplayName(updatedBy)
            val on = CommonUtils.convertServertoClientDateTimeStr(updatedDate)
            // A blank display name is shown as " - " so the draft line still reads sensibly.
            if (Strings.isEmptyOrWhitespace(upBy))
                upBy = " - "
            val draftInfo = fragment.requireView().findViewById<TextView>(R.id.draftInfo)
            draftInfo.text = "Drafted by $upBy on $on"
        } catch (e: Exception) {
            Log.d(TAG, e.message, e)
        }
    }


    fun createImagePath(fragment: IncidentReport2EntryFragment): File {
        val newfile: File
        val outputPath: File = AppUtils.getExternalCacheDirectory()
        newfile = AppUtils.createImageFile(outputPath)
        return newfile
    }

    fun launchCamera(fragment: IncidentReport2EntryFragment, resultCodeCamera: Int) {
        try {
            // A VM policy built with no detections replaces the current one, so StrictMode VM
            // checks are off from here on.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val fileImage = createImagePath(fragment)
            val uri = MediaUtilFunctions.getFileUri(fragment.requireContext(), fileImage)
            // With EXTRA_OUTPUT set, the camera writes the full-size photo to this file instead of
            // returning a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            if (AppUtils.isIntentHandlerAvailable(intent)) {
                fragment.startActivityForResult(intent, resultCodeCamera)
            }
        } catch (ex: Exception) {
            var msgCameraNotFound =
                "There is no camera application to handle this request. Please ensure Camera application is available/enabled if you are using Restricted Profile"
            AppUtils.showInfoMessageDialog(
                fragment.requireActivity().supportFragmentManager,
                "",
                msgCameraNotFound,
                "", "OK", false
            )
        }
    }

    fun selectPhoto(fragment: IncidentReport2EntryFragment, mAlbumCode: Int) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        try {
            createImagePath(fragment)
            fragment.startActivityForResult(intent, mAlbumCode)
        } catch (ex: Exception) {
            Log.d(TAG, ex.message, ex)
        }
    }


    fun showSignDialog(
        fragment: IncidentReport2EntryFragment,
        requestCodeWritePermission: Int,
        mEmployeeSignatureRequestCode: Int
    ) {
        val dialog: SignDialog = SignDialog.getInstance(fragment.theResident, true)
        // The signature comes back to this fragment under mEmployeeSignatureRequestCode.
        dialog.setTargetFragment(fragment as Fragment, mEmployeeSignatureRequestCode)
        dialog.show(fragment.parentFragmentManager, SignDialog.TAG)
    }

    fun bindTextChangeListener(editText: EditText, template: SDMDynamicFormBuilder.FormBuilderTemplate) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val value = editable2String(s)
                // Every edit copies the current text into the template's answer.
                ensureTemplateInListBeforeUsing(template, value)
            }
        })
    }

    fun isValidRecord(f:IncidentReport2EntryFragment):Boolean{
        val incidentID = f.record?.incidentReportID
        // An ID of zero or less means the report has not been saved yet, so the user is told to
        // save it first.
        if (incidentID!! <= 0) {
            Toast.makeText(
                f.requireContext(),
                R.string.pls_save_incident_report_first,
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        return true
    }
}
