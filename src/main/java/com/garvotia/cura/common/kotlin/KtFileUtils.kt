/*
 * Helpers for local and remote files: opening a path in a viewer, guessing a file's kind from its
 * name, playing audio and reading content as bytes or Base64. isImage, isVideo and isAudio share
 * one path: they take the extension through MediaUtilFunctions, look up its MIME type in
 * MimeTypeMap and check the type for a keyword. getBase64StringFromUri reads through the Uri
 * overload of readBytes, and the File overload first turns the file into a content Uri.
 */
package com.garvotia.cura.common.kotlin

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.Toast
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.MediaUtilFunctions
import com.garvotia.hopes.cura.view.incidentreport2.DownloadFileUtils
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * File related utils function
 */
object KtFileUtils {

    /**
     * Open any file using system default file viewer
     *
     * @param localFilePath full file path
     */
    fun openFile(ctx: Activity, localFilePath: String?) {
        // A null, empty or blank path skips the viewer and shows a toast.
        if (!Strings.isEmptyOrWhitespace(localFilePath)) {
            val file = File(localFilePath)
            val intent = DownloadFileUtils.getDocumentReaderIntent(ctx, file)
            ctx.startActivity(intent)
        } else {
            Toast.makeText(ctx, "Cannot view the selected file!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Looks for a FileName parameter in the URL. For example, a?x=1&FileName=Report.PDF splits
     * into a?x=1 and FileName=Report.PDF, the key matches ignoring case, and report.pdf contains
     * .pdf, so the result is true.
     */
    fun isPdf(url: String): Boolean {
        try {
            val queryPairs = url.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (queryKeyValuePair in queryPairs) {
                val eachKeyPAirs = queryKeyValuePair.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // A pair with an empty value, such as FileName=, drops its trailing empty part and
                // has size 1. A value that holds another = has more than two parts. Both are
                // skipped.
                if (eachKeyPAirs.size == 2) {
                    val KEY_FILE_NAME = "FileName"
                    if (KEY_FILE_NAME.equals(eachKeyPAirs[0], ignoreCase = true)) {

                        val fileNameWithExtension = eachKeyPAirs[1]
                        if (!Strings.isEmptyOrWhitespace(fileNameWithExtension)) {
                            val fileNameWithExtension_lowerCase = fileNameWithExtension.lowercase(Locale.getDefault())
                            if (fileNameWithExtension_lowerCase.contains(".pdf")) {
                                return true
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        // Reached when no pair matches or anything throws.
        return false
    }

    fun isImage(fileName: String?): Boolean {
        if (fileName != null) {
            val fileExtension = MediaUtilFunctions.getFileExtensionFromFilePathUseLastIndex(fileName)
            val singleton = MimeTypeMap.getSingleton()
            // Lowercasing lets JPG and jpg resolve the same way. An unknown extension gives a null
            // type and so false.
            val mimeType = singleton.getMimeTypeFromExtension(fileExtension.lowercase(Locale.getDefault()))
            if (mimeType != null) {
                if (mimeType.contains("image")) {
                    return true
                }
            }
        }
        return false
    }

    fun isVideo(fileName: String?): Boolean {
        if (fileName != null) {
            val fileExtension = MediaUtilFunctions.getFileExtensionFromFilePathUseLastIndex(fileName)
            val singleton = MimeTypeMap.getSingleton()
            val mimeType = singleton.getMimeTypeFromExtension(fileExtension.lowercase(Locale.getDefault()))
            if (mimeType != null) {
                if (mimeType.contains("video")) {
                    return true
                }
            }
        }
        return false
    }

    fun isAudio(fileName: String?): Boolean {
        if (fileName != null) {
            val fileExtension = MediaUtilFunctions.getFileExtensionFromFilePathUseLastIndex(fileName)
            val singleton = MimeTypeMap.getSingleton()
            val mimeType = singleton.getMimeTypeFromExtension(fileExtension.lowercase(Locale.getDefault()))
            if (mimeType != null) {
                if (mimeType.contains("audio")) {
                    return true
                }
            }
        }
        return false
    }

    fun playAudio(ctx: Context, url: String) {
        MediaUtilFunctions().playAudioFile(url, ctx)
    }

    fun getBase64StringFromUri(context: Context, uri: Uri): String? {
        return try {
            // Any exception while reading or encoding is logged and becomes null.
            val byteArray = readBytes(context, uri)
            Base64.encodeToString(byteArray, Base64.DEFAULT)
        } catch (e: Exception) {
            Log.d("KtFileUtils", e.message, e)
            null
        }
    }

    /**
     * Returns null when the resolver gives no stream. use closes the buffered stream even if
     * reading throws.
     */
    @Throws(IOException::class)
    fun readBytes(context: Context, uri: Uri): ByteArray? =
            context.contentResolver.openInputStream(uri)?.buffered()?.use {
                it.readBytes()
            }

    /**
     * JvmStatic lets Java callers call this directly on KtFileUtils.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun readBytes(context: Context, localFile: File): ByteArray? =
            context.contentResolver.openInputStream(MediaUtilFunctions.getFileUri(context, localFile))?.buffered()?.use {
                it.readBytes()
            }
}
