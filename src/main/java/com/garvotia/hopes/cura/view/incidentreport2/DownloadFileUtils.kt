/*
 * Helpers for a private cache folder and for ACTION_VIEW intents that open a document in another
 * app. The File overload first turns the file into a content URI through FileProvider. Both
 * overloads then set the MIME type from the URI's file extension.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

object DownloadFileUtils
{
    @JvmStatic
    fun getExternalCacheDirectory(ctx: Context): File? {
        var filesDir: File? = null
        val path = ctx.externalCacheDir?.absolutePath + "/CuraTabletExternalCache";
        // Errors are only logged, and a failed mkdirs is not checked, so the returned File may
        // point to a folder that does not exist.
        try {
            filesDir = File(path)
            if (!filesDir.exists())
                filesDir.mkdirs()
        } catch (ex: Exception) {
            Log.d("TAG_", ex.message, ex)
        }
        return filesDir
    }

    @JvmStatic
    fun getDocumentReaderIntent(ctx : Context, downloadedFile: File) : Intent {
        // The authority must match the provider declared for this app, or getUriForFile throws.
        val fileUri = FileProvider.getUriForFile(ctx, "com.garvotia.hopes.cura.provider", downloadedFile)
        val myIntent = Intent(Intent.ACTION_VIEW)
        // Assigning flags replaces any earlier flags, so read permission is added after it.
        myIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        var extension = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString()) //E.g."jpg"
        // Lowercasing lets "PDF" and "pdf" map to the same type; an unknown or missing extension
        // gives null, and the intent then carries only the URI.
        var mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension?.lowercase())
        myIntent.setDataAndType(fileUri, mimetype)
        return myIntent
    }

    @JvmStatic
    fun getDocumentReaderIntent(ctx : Context, uri: Uri) : Intent {
        val myIntent = Intent(Intent.ACTION_VIEW)
        myIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        var extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString()) //E.g."jpg"
        var mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension?.lowercase())
        myIntent.setDataAndType(uri, mimetype)
        return myIntent
    }
}
