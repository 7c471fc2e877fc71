/*
 * Launches the camera app so it saves a photo into a new file in the external cache directory,
 * then returns to a PettyCashAddExpenseDialog under request code 1.
 */
package com.garvotia.hopes.cura.view.pettyCash

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import com.garvotia.hopes.cura.utils.AppUtils
import java.io.File

object  ViewHelper {

    fun createImagePath(f: PettyCashAddExpenseDialog): File? {
        val imageFile = AppUtils.createImageFile(AppUtils.getExternalCacheDirectory())
        // The dialog's path and name are set before the camera opens, and both become null when no
        // file was created.
        f.mNewImagePath = imageFile?.absolutePath
        f.OrginalPhotoName = imageFile?.name
        return imageFile
    }
    @SuppressLint("IntentReset")
    @JvmStatic
    fun takePhoto(f: PettyCashAddExpenseDialog) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var imagePath: File?=null
        try {
             imagePath = createImagePath(f)
        } catch (ex: Exception) {
            Toast.makeText(f.requireContext(), "Unable to create image file", Toast.LENGTH_SHORT).show()
        }
        if (imagePath != null) {
            fileURI = FileProvider.getUriForFile(f.requireContext(),
                    "com.garvotia.hopes.cura.provider", imagePath)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileURI)
            f.startActivityForResult(intent, 1)
        }
    }


    /**
     * Holds the URI of the latest capture target until the next takePhoto call replaces it.
     */
    var fileURI: Uri? = null
}
