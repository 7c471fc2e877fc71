/*
 * Rights a photo bitmap using the orientation tag in the photo file's EXIF data:
 * correctPhotoRotation reads the tag and calls rotateImage for the three pure rotation values.
 */
package com.garvotia.cura.common.kotlin

import android.graphics.Bitmap
import android.graphics.Matrix

import androidx.exifinterface.media.ExifInterface

import kotlin.jvm.JvmStatic

object KtCameraHelper {

    @JvmStatic
    fun correctPhotoRotation(photoPath: String?, bitmap : Bitmap): Bitmap {
        // A null path returns the bitmap as is, without reading any file.
        if (photoPath == null) return bitmap

        val ei = ExifInterface(photoPath)
        val orientation = ei.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_UNDEFINED)

        var rotatedBitmap: Bitmap? = null
        // Only the 90, 180 and 270 rotations are handled; flipped, transposed, normal or missing
        // orientations return the input bitmap unchanged.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 ->
                rotatedBitmap = rotateImage(bitmap, 90f)
            ExifInterface.ORIENTATION_ROTATE_180 ->
                rotatedBitmap = rotateImage(bitmap, 180f)
            ExifInterface.ORIENTATION_ROTATE_270 ->
                rotatedBitmap = rotateImage(bitmap, 270f)
            else ->
                rotatedBitmap = bitmap
        }
        return rotatedBitmap
    }

    fun rotateImage(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        // Rotating by 90 or 270 swaps the dimensions, so a 4000x3000 source becomes 3000x4000;
        // filter set to true smooths the resampled pixels.
        return Bitmap.createBitmap(
            source, 0, 0, source.width, source.height,
            matrix, true
        )
    }
}
