/*
 * Full-screen bottom sheet that lets the user pick one document or image, holds its bytes in
 * memory and uploads them, encrypted, against an incident report. It is built through newInstance,
 * which stores the resident and the report ID in the arguments that onViewCreated reads back
 * before it wires the buttons. The chosen file comes back from the system document picker in
 * onActivityResult, which fills the attachment fields. The save button then needs a selected file
 * before saveData Base64-encodes the bytes, encrypts them and posts them. After a successful save
 * the dialog closes and asks its parent entry fragment to refresh.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CryptHelper
import com.garvotia.cura.common.MediaUtilFunctions
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceKotlin
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.utils.AppUtils
import java.io.File
import java.io.InputStream
import java.util.Calendar

class UploadDocumentDialog : FullScreenBottomSheetDialog()
{
    companion object
    {
        val TAG = "UploadDocumentDialog"
        val PARAM_RESIDENT = "PARAM_RESIDENT"
        val PARAM_IncidentReportID = "PARAM_IncidentReportID"

        @JvmStatic
        fun newInstance(theResident: PatientProfile?, id:Int): UploadDocumentDialog
        {
            val dialog = UploadDocumentDialog()
            // Passing the values as arguments rather than setting fields lets the framework
            // recreate the dialog with the same resident and report ID.
            val args = Bundle()
            args.putSerializable(PARAM_RESIDENT, theResident);
            args.putInt(PARAM_IncidentReportID, id)
            dialog.arguments = args

            return dialog;
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.dialog_incident_report2_upload_document, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        restoreValue(savedInstanceState);

        init();
    }

    /**
     * Always shows under TAG, so callers pass only the fragment manager.
     */
    public fun show(manager: FragmentManager)
    {
        super.show(manager, TAG);
    }

    /**
     * Reads only the arguments; savedInstanceState is not consulted. A missing report ID reads as
     * 0, because getInt defaults to 0.
     */
    private fun restoreValue(savedInstanceState: Bundle?)
    {
        arguments?.let {
            theResident = it.getSerializable(PARAM_RESIDENT) as PatientProfile?;
            id = it.getInt(PARAM_IncidentReportID);
        }
    }

    var theResident: PatientProfile? = null
    var id: Int? = 0

    /**
     * Must run after the view exists, since every lookup goes through requireView; the file name
     * label is reset to empty each time.
     */
    fun init()
    {
        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener {

            dismiss();
        }

        requireView().findViewById<TextView>(R.id.fileName)?.setText("");

        requireView().findViewById<Button>(R.id.selectFile)?.setOnClickListener {

            selectFile(SELECTFILE_INTENT);
        }

        requireView().findViewById<ExtendedFloatingActionButton>(R.id.save)?.setOnClickListener {

            if(isValidData())
            {
                saveData();
            }
        }
    }

    /**
     * Attachment state is set by onActivityResult and read by isValidData and saveData; a null
     * attachmentFileUri means no usable file is selected.
     */
    val SELECTFILE_INTENT = 1;
    var attachmentFileName = "";
    var attachmentFileUri: Uri? = null
    var fileByteArray: ByteArray? = null
    var attachmentFileExtension: String? = ""

    fun selectFile(requestID: Int)
    {
        var infile = Intent(Intent.ACTION_OPEN_DOCUMENT);
        infile.addCategory(Intent.CATEGORY_OPENABLE);
        // The wildcard type lets the picker open, while EXTRA_MIME_TYPES limits what can be
        // selected to the Word, PDF and image types listed.
        infile.setType("*/*");
        val mimeTypes = arrayOf(
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/msword",
            "application/pdf",
            "image/jpg",
            "image/jpeg",
            "image/png"
        );
        infile.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        // A failure here, such as no app being able to handle the picker, is logged and the picker
        // simply does not open.
        try
        {
            createImagePath();
            startActivityForResult(infile, requestID);
        }
        catch (e:Exception)
        {
            Log.d(IncidentReport2Helper.TAG, e.message, e);
        }
    }
    @Throws(Exception::class)
    fun createImagePath(): File {
        return AppUtils.createImageFile(AppUtils.getExternalCacheDirectory())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        // Handles only a successful result of this dialog's own picker request that carries a URI.
        if (requestCode == SELECTFILE_INTENT && resultCode == Activity.RESULT_OK && data!=null && data.data!=null)
        {
            attachmentFileUri = data?.data
            if(attachmentFileUri!=null)
            {
                try
                {
                    val inputStream: InputStream? = attachmentFileUri?.let { requireContext().contentResolver.openInputStream(it) }
                    fileByteArray = MediaUtilFunctions.getBytes(inputStream)
                    // The whole file is read into memory first. Anything of 10240 * 1000 =
                    // 10,240,000 bytes or more is rejected, and the URI is cleared so that
                    // isValidData blocks saving.
                    if (fileByteArray!!.size >= 10240 * 1000)
                    {
                        Toast.makeText(requireContext(), "Please select less than 10 MB file size.", Toast.LENGTH_SHORT).show()
                        attachmentFileUri = null
                        return
                    }

                    var path = MediaUtilFunctions.getFilePathCompatibility(activity, attachmentFileUri)
                    // When no file path can be resolved, the MIME type string from the content
                    // resolver is used in its place to derive the name and extension.
                    if(Strings.isEmptyOrWhitespace(path))
                    {
                        path = attachmentFileUri?.let { requireContext().contentResolver.getType(it).toString() }
                    }
                    var fileName: String? = MediaUtilFunctions.getFilenameFromFilePath(path)
                    var extension = MediaUtilFunctions.getFileExtensionFromFilePathUseLastIndex(fileName)
                    // The stored name never reuses the picked file's name. An extension of pdf
                    // becomes .pdf, and the name becomes FILE_ followed by the current time in
                    // milliseconds, for example FILE_1234.pdf.
                    if (!extension.startsWith("."))
                        extension = "." + extension
                    attachmentFileName = "FILE_" + Calendar.getInstance().getTimeInMillis().toString() + extension
                    attachmentFileExtension = extension

                    requireView().findViewById<TextView>(R.id.fileName)?.let {
                        it.text = "$attachmentFileName (${CommonFunctions.getFileSizeWithUnit(fileByteArray!!.size.toLong())})"
                    }
                } catch (e: Exception) {
                    // A read or lookup failure clears the URI, which returns the dialog to the
                    // no-file state.
                    attachmentFileUri = null
                    Log.e(TAG, e.message, e);
                }
            }
        }
    }

    /**
     * Checks only the URI; the name and the encoded content are checked again in saveData.
     */
    fun isValidData(): Boolean
    {
        if(attachmentFileUri == null)
        {
            Toast.makeText(requireContext(), R.string.pls_select_file, Toast.LENGTH_SHORT).show()
            return false;
        }

        return true;
    }

    fun saveData()
    {
        // The bytes are Base64-encoded before encryption. An empty name or empty encoding stops
        // the save with a toast before any request is built.
        val base64Encoded = Base64.encodeToString(fileByteArray, Base64.DEFAULT)
        var encryptedString :String? = "";
        if(Strings.isEmptyOrWhitespace(attachmentFileName) || CommonFunctions.isNullOrEmpty(base64Encoded))
        {
            Toast.makeText(requireContext(), R.string.failed_to_select_file, Toast.LENGTH_SHORT).show()
            return;
        }
        // If the crypt helper returns null, the request is sent with a null encryptedString.
        encryptedString = CryptHelper.getCryptLibObj()?.encrypt(base64Encoded);

        var request = SDMIncidentReport2.SDMIncidentReport2SaveDocument(requireContext());

        request.incidentReportID = ""+id;
        request.patientReferenceNo = theResident?.patientReferenceNo
        request.fileName = attachmentFileName
        request.encryptedString = encryptedString

        // The same token, 639, is passed here and checked in the callback, so only the reply to
        // this request is acted on.
        JSONWebServiceKotlin.doSaveDocument(639, object : JSONWebServiceInterface {
            override fun onJSONResponse(status: ResponseStatus?, response: String?, token: Int)
            {
                // Replies can arrive after the dialog is gone, and returning when it is not added
                // avoids using a detached activity.
                if (!isAdded) return;

                if (status != null && status.isSuccess)
                {
                    if (token == 639)
                    {
                        val jsonmodel = Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong::class.java)

                         // The reply's Result must be positive to count as saved; zero or less is
                         // reported as a failure.
                         if(jsonmodel.Result > 0)
                        {
                            AppUtils.showToastTransactionStatusMessage(activity, "Saved Successfully.")

                            delayDismiss()
                            parent?.refresh()
                        } else
                        {
                            AppUtils.showToastTransactionStatusMessage(activity, "Failed to save the data, Please try again.")
                        }
                    }
                } else
                {
                    AppUtils.showToastTransactionStatusMessage(activity, "Failed to save the data, Please try again.")
                }
            }

            override fun onJSONError(status: ResponseStatus?, token: Int, exception: MobiException?) {
                if (!isAdded) return
                AppUtils.showToastTransactionStatusMessage(activity, "Failed to save the data, Please try again.")
            }

            override fun onJSONParse(token: Int, `object`: Response?) {
            }
        }, request)
    }

    /**
     * Null when the dialog was not shown from an IncidentReport2EntryFragment, in which case no
     * refresh happens after a save.
     */
    val parent: IncidentReport2EntryFragment?
        get() = parentFragment as? IncidentReport2EntryFragment
}
