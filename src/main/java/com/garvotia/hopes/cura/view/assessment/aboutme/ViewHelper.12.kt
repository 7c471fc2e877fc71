package com.garvotia.hopes.cura.view.assessment.aboutme

import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CryptHelper
import com.garvotia.cura.common.ExceptionHelper
import com.garvotia.cura.common.kotlin.KtFileUtils
import com.garvotia.cura.common.view.AudioChooserContainer
import com.garvotia.cura.common.view.PhotoChooserContainer
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAboutMe
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.FormBuilderHelper
import com.garvotia.hopes.cura.view.employeehandbook.EmployeeHandBookDocumentSaveHelper

import java.io.File
import java.util.Locale

class ViewHelper {
    fun showSelectedFileLayout(f: AboutMeSingleEntryDialog, position: Int) {

        // Positions outside 1..8 show nothing, but setEncryptedFileData is still called with the
        // same position.
        when (position) {
            1 -> {
                hideAttachmentLayout1(f)
                // f.view!! throws if the dialog's view has not been created or has already been
                // destroyed.
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout1)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.selectFile1).visibility = View.VISIBLE
                f.view!!.findViewById<TextView>(R.id.selectedFilename1)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeFile1)?.visibility = View.VISIBLE
            }

            2 -> {

                hideAttachmentLayout2(f)
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout2)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.selectFile2).visibility = View.VISIBLE
                f.view!!.findViewById<TextView>(R.id.selectedFilename2)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeFile2)?.visibility = View.VISIBLE
            }

            3 -> {

                hideAttachmentLayout3(f)
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout3)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.selectFile3).visibility = View.VISIBLE
                f.view!!.findViewById<TextView>(R.id.selectedFilename3)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeFile3)?.visibility = View.VISIBLE
            }

            4 -> {
                hideAttachmentLayout4(f)
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout4)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.selectFile4).visibility = View.VISIBLE
                f.view!!.findViewById<TextView>(R.id.selectedFilename4)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeFile4)?.visibility = View.VISIBLE
            }

            5 -> {
                hideAttachmentLayout5(f)
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout5)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.selectFile5).visibility = View.VISIBLE
                f.view!!.findViewById<TextView>(R.id.selectedFilename5)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeFile5)?.visibility = View.VISIBLE
            }

            6 -> {
                hideAttachmentLayout6(f)
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout6)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.selectFile6).visibility = View.VISIBLE
                f.view!!.findViewById<TextView>(R.id.selectedFilename6)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeFile6)?.visibility = View.VISIBLE
            }

            7 -> {

                hideAttachmentLayout7(f)
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.selectFile7).visibility = View.VISIBLE
                f.view!!.findViewById<TextView>(R.id.selectedFilename7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeFile7)?.visibility = View.VISIBLE
            }

            8 -> {
                hideAttachmentLayout8(f)
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout8)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.selectFile8).visibility = View.VISIBLE
                f.view!!.findViewById<TextView>(R.id.selectedFilename8)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeFile8)?.visibility = View.VISIBLE
            }
        }
        /*
        This function is used for store the data of encrypted file per position
        */
        setEncryptedFileData(f,position)
    }

    /*
       This function is used for store the data of encrypted file per position
       */
    fun setEncryptedFileData(f: AboutMeSingleEntryDialog,position: Int) {
        // Without a picked Uri the record is left untouched for every position.
        if (f.fileURI != null) {
            val b64Notes = KtFileUtils.getBase64StringFromUri(f.requireActivity(), f.fileURI!!)

            // Stays empty when the Uri cannot be read or no crypt object is returned, so the slot
            // then stores an empty string rather than null.
            var encryptedB64Notes = ""
            if (b64Notes != null) {
                encryptedB64Notes =
                    CryptHelper.getCryptLibObj()?.encrypt(b64Notes).orEmpty()
            }

            // Positions outside 1..8 change nothing on the record.
            when (position) {
                1 -> {
                    f.record?.multiMediaFile1 = encryptedB64Notes
                    f.record?.givenFileName1 = f.fileName
                    // The GUID field receives the same value as the given file name.
                    f.record?.fileGUID1 = f.fileName

                }

                2 -> {
                    f.record?.multiMediaFile2 = encryptedB64Notes
                    f.record?.givenFileName2 = f.fileName
                    f.record?.fileGUID2 = f.fileName

                }

                3 -> {
                    f.record?.multiMediaFile3 = encryptedB64Notes
                    f.record?.givenFileName3 = f.fileName
                    f.record?.fileGUID3 = f.fileName

                }

                4 -> {
                    f.record?.multiMediaFile4 = encryptedB64Notes
                    f.record?.givenFileName4 = f.fileName
                    f.record?.fileGUID4 = f.fileName

                }

                5 -> {
                    f.record?.multiMediaFile5 = encryptedB64Notes
                    f.record?.givenFileName5 = f.fileName
                    f.record?.fileGUID5 = f.fileName

                }

                6 -> {
                    f.record?.multiMediaFile6 = encryptedB64Notes
                    f.record?.givenFileName6 = f.fileName
                    f.record?.fileGUID6 = f.fileName

                }
                7 -> {
                    f.record?.multiMediaFile7 = encryptedB64Notes
                    f.record?.givenFileName7 = f.fileName
                    f.record?.fileGUID7 = f.fileName

                }
                8 -> {
                    f.record?.multiMediaFile8 = encryptedB64Notes
                    f.record?.givenFileName8 = f.fileName
                    f.record?.fileGUID8 = f.fileName

                }
            }
        }
    }


    fun loadCameraPlaceHolder(content_photoplaceholder: Int, fm: FragmentManager) {
        try {


            // The chooser is added under the tag "PhotoChooserContainer", so it can be found again
            // by that tag.
            AppUtils.addFragmentPanel(
                fm,
                content_photoplaceholder,
                PhotoChooserContainer.newInstance(
                    PhotoChooserContainer.PhotoChooserPhotoEditableStatus(
                        true,
                        false,
                        false
                    ),
                    2
                ) as Fragment?,
                false,
                "PhotoChooserContainer"
            )

        } catch (e: Exception) {
            // On failure the exception is handed to ExceptionHelper and the dialog carries on
            // without the photo chooser.
            ExceptionHelper.HandleException(e)
        }
    }

    fun loadAudioPlaceHolder(content_audioplaceholder: Int, fm: FragmentManager) {
        try {


            // The chooser is added under the tag "AudioChooserContainer", so it can be found again
            // by that tag.
            AppUtils.addFragmentPanel(
                fm, content_audioplaceholder, AudioChooserContainer.newInstance(
                    AudioChooserContainer.AudioChooserOptions(
                        true, false, false
                    )
                ) as Fragment?, false, "AudioChooserContainer"
            )

        } catch (e: Exception) {
            // On failure the exception is handed to ExceptionHelper and the dialog carries on
            // without the audio chooser.
            ExceptionHelper.HandleException(e)
        }
    }
    fun selectFile(f:AboutMeSingleEntryDialog,i: Int, AllowedFileExtensions: String) {

        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)

        if (Strings.isEmptyOrWhitespace(AllowedFileExtensions)) {
            intent.type = "*/*"
        } else {
            intent.type = "*/*"
            val array =
                AllowedFileExtensions.split(",")
                    .toTypedArray()
            val mimeTypes = ArrayList<String>()
            for (s in array) {
                // Each entry must equal one of these extensions exactly, including the leading
                // dot, with no surrounding spaces. Entries that match none add no MIME type.
                if (s.lowercase(Locale.getDefault()).equals(".jpg", ignoreCase = true)) {
                    mimeTypes.add("image/jpg")
                    mimeTypes.add("image/jpeg")
                } else if (s.lowercase(Locale.getDefault()).equals(".png", ignoreCase = true)) {
                    mimeTypes.add("image/png")
                } else if (s.lowercase(Locale.getDefault()).equals(".gif", ignoreCase = true)) {
                    mimeTypes.add("image/gif")
                } else if (s.lowercase(Locale.getDefault()).equals(".pdf", ignoreCase = true)) {
                    mimeTypes.add("application/pdf")
                } else if (s.lowercase(Locale.getDefault()).equals(".bmp", ignoreCase = true)) {
                    mimeTypes.add("image/bmp")
                } else if (s.lowercase(Locale.getDefault()).equals(".zip", ignoreCase = true)) {
                    mimeTypes.add("application/zip")
                } else if (s.lowercase(Locale.getDefault()).equals(".doc", ignoreCase = true)) {
                    mimeTypes.add("application/msword")
                } else if (s.lowercase(Locale.getDefault()).equals(".docx", ignoreCase = true)) {
                    mimeTypes.add("application/msword")
                } else if (s.lowercase(Locale.getDefault()).equals(".excel", ignoreCase = true)) {
                    mimeTypes.add("application/excel")
                }
            }
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
        }

        try {
            /*
            Prepare a cache file path on the dialog before starting the picker.
            */
            createImagePath(f)
            // The result comes back to the dialog with request code i, so the caller picks the
            // code that identifies the slot.
            f.startActivityForResult(intent, i)
        } catch (e: Exception) {
            // Any failure here, including failure to create the cache file, is only logged and the
            // picker does not open.
            Log.d(FormBuilderHelper.TAG, e.message, e)
        }
    }
    /**
     * Throws when the cache file cannot be created. On success its absolute path is kept on the
     * dialog as currentFilePath.
     */
    @Throws(Exception::class)
    fun createImagePath(fragment: AboutMeSingleEntryDialog): File {
        val image = AppUtils.createImageFile(AppUtils.getExternalCacheDirectory())
        fragment.currentFilePath = image.absolutePath
        return image
    }

    fun displayFile(fragment: AboutMeSingleEntryDialog,encryptedStr: String?, fileName: String?) {

        // Decryption runs on the calling thread before the save task starts.
        val aboutMeNotesB64 = CryptHelper.getCryptLibObj().decrypt(encryptedStr)

        val downloader = object : EmployeeHandBookDocumentSaveHelper.IFileSavingListener {
            override fun onFileSaved(filePath: String?) {
                // Nothing is opened when saving produced no path or the dialog is no longer
                // attached, because startActivity needs an attached fragment.
                if (filePath.isNullOrEmpty() || !fragment.isAdded) return
                // Show the saved copy to the user
                try {
                    val viewIntent = Intent(Intent.ACTION_VIEW, Uri.fromFile(File(filePath)))
                    fragment.startActivity(viewIntent)
                } catch (e: Exception) {
                    // Covers the case where no installed app can handle the view intent, such as
                    // ActivityNotFoundException.
                    ExceptionHelper.HandleException(e)
                }
            }
        }

        val fileSaving = EmployeeHandBookDocumentSaveHelper(
            FormBuilderHelper.TAG,
            downloader, true
        )
        // Order matters: the decrypted Base64 content first, then the file name.
        val params = arrayOf(aboutMeNotesB64, fileName)
        // The thread pool executor lets this save run alongside other AsyncTasks instead of
        // waiting on the default serial executor.
        fileSaving.executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR,
            *params
        )

    }


}
