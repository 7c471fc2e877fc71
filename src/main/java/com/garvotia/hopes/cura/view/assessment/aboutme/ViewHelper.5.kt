package com.garvotia.hopes.cura.view.assessment.aboutme

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.CryptHelper
import com.garvotia.cura.common.DocumentDownloadAndViewActivity
import com.garvotia.cura.common.kotlin.KtFileUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAboutMe
import com.garvotia.hopes.cura.utils.CommonUtils

object ViewHelper {
    /**
     * Wires the photo, video, audio and file controls of attachment slot 4, then shows the slot's
     * saved value. Call only once the fragment's view exists, since every lookup uses f.view!! and
     * throws otherwise.
     */
    fun bindAttachmentLayout4(f: AboutMeSingleEntryDialog, it: RespondGetAboutMe.Record) {
        val imageSetterTakePhoto = View.OnClickListener { v ->
            val photoImageView =
                f.view!!.findViewById<ImageButton>(R.id.takePhoto4)
            // The button's tag holds the file path for this slot. A missing button or tag gives an
            // empty name, and a non-String tag would fail the cast.
            val currentFilename =
                if (photoImageView != null && photoImageView!!.getTag() != null) photoImageView!!.getTag() as String else ""

            // A tag without the ISSERVERDOC marker points to a file on the device
            if (!Strings.isEmptyOrWhitespace(currentFilename) && !currentFilename.contains("ISSERVERDOC")) {
                KtFileUtils.openFile(f.requireActivity(), currentFilename)
            } else {
                // With no usable tag, a record that has both a file and a given name is fetched
                // and shown. A new capture starts only when the slot holds nothing.
                if (!Strings.isEmptyOrWhitespace(it.multiMediaFile4) && !Strings.isEmptyOrWhitespace(
                        it.givenFileName4
                    )
                ) {
                    downloadAndViewFile(f.requireActivity(), it.multiMediaFile4, it.givenFileName4)
                } else {
                    // The slot number must be set before capture so the result is stored in slot
                    // 4.
                    f.currentPosition = 4
                    f.takePhoto()
                }
            }
        }
        val iv_takePhoto =
            f.view!!.findViewById<ImageButton>(R.id.takePhoto4)
        // Layouts without this control are skipped instead of failing.
        if (null != iv_takePhoto)
            iv_takePhoto.setOnClickListener(imageSetterTakePhoto)

        val imageRemoverTakePhoto = View.OnClickListener { v ->
            CommonUIFunctions.showConfirmDialog(
                f.requireActivity(),
                f.getString(R.string.confirmmessage_delete)) { dialog, _ ->
                dialog.dismiss()
                val btnPhoto =
                    f.view!!.findViewById<ImageButton>(R.id.takePhoto4)
                if (null != btnPhoto) {
                    // The tag is cleared so the next tap no longer opens the removed file.
                    btnPhoto.tag = null
                    btnPhoto.setImageDrawable(
                        btnPhoto.getResources().getDrawable(R.drawable.round_photo_camera_24)
                    )
                    btnPhoto.invalidate()

                    // Runs only when the button was found, so the layout is left as is if the
                    // button is missing.
                    resetAttachmentLayout4(f, it)
                }
            }
        }

        val iv_removePhoto =
            f.view!!.findViewById<ImageView>(R.id.removePhoto4)
        if (null != iv_removePhoto)
            iv_removePhoto.setOnClickListener(imageRemoverTakePhoto)

        val videoSetterTakeVideo = View.OnClickListener { v ->
            val videoImageView =
                f.view!!.findViewById<ImageButton>(R.id.recordVideo4)
            val currentFilename =
                if (videoImageView != null && videoImageView!!.getTag() != null) videoImageView!!.getTag() as String else ""

            // Same tag rule as the photo handler, but starts video recording.
            if (!Strings.isEmptyOrWhitespace(currentFilename) && !currentFilename.contains("ISSERVERDOC")) {
                KtFileUtils.openFile(f.requireActivity(), currentFilename)
            } else {
                if (!Strings.isEmptyOrWhitespace(it.multiMediaFile4) && !Strings.isEmptyOrWhitespace(
                        it.givenFileName4
                    )
                ) {
                    downloadAndViewFile(f.requireActivity(), it.multiMediaFile4, it.givenFileName4)
                } else {
                    f.currentPosition = 4
                    f.recordVideo()
                }
            }
        }

        val iv_takeVideo =
            f.view!!.findViewById<ImageButton>(R.id.recordVideo4)
        if (null != iv_takeVideo)
            iv_takeVideo.setOnClickListener(videoSetterTakeVideo)

        val videoRemoverTakePhoto = View.OnClickListener { v ->
            CommonUIFunctions.showConfirmDialog(
                f.requireActivity(),
                f.getString(R.string.confirmmessage_delete)) { dialog, _ ->
                dialog.dismiss()
                val btnVideo =
                    f.view!!.findViewById<ImageButton>(R.id.recordVideo4)
                if (null != btnVideo) {
                    btnVideo.tag = null
                    btnVideo.setImageDrawable(
                        btnVideo.getResources().getDrawable(R.drawable.round_videocam_24)
                    )
                    btnVideo.invalidate()

                    resetAttachmentLayout4(f, it)
                }
            }
        }

        val iv_removeVideo =
            f.view!!.findViewById<ImageView>(R.id.removeVideo4)
        if (null != iv_removeVideo)
            iv_removeVideo.setOnClickListener(videoRemoverTakePhoto)

        // FOR AUDIO
        val audioSetterRecordAudio = View.OnClickListener { v ->
            val audioImageView =
                f.view!!.findViewById<ImageButton>(R.id.recordAudio4)
            val currentFilename =
                if (audioImageView != null && audioImageView!!.getTag() != null) audioImageView!!.getTag() as String else ""

            if (!Strings.isEmptyOrWhitespace(currentFilename) && !currentFilename.contains("ISSERVERDOC")) {
                // A local audio file is played, where photos and videos are opened.
                KtFileUtils.playAudio(f.requireActivity(), currentFilename)
            } else {
                if (!Strings.isEmptyOrWhitespace(it.multiMediaFile4) && !Strings.isEmptyOrWhitespace(
                        it.givenFileName4
                    )
                ) {
                    downloadAndViewFile(f.requireActivity(), it.multiMediaFile4, it.givenFileName4)
                } else {
                    f.currentPosition = 4
                    f.recordAudio()
                }
            }
        }

        val iv_recordAudio =
            f.view!!.findViewById<ImageButton>(R.id.recordAudio4)
        if (null != iv_recordAudio)
            iv_recordAudio.setOnClickListener(audioSetterRecordAudio)

        val audioRemoverTakePhoto = View.OnClickListener { v ->
            CommonUIFunctions.showConfirmDialog(
                f.requireActivity(),
                f.getString(R.string.confirmmessage_delete)) { dialog, _ ->
                dialog.dismiss()
                val btnAudio =
                    f.view!!.findViewById<ImageButton>(R.id.recordAudio4)
                if (null != btnAudio) {
                    btnAudio.tag = null
                    btnAudio.setImageDrawable(
                        btnAudio.getResources().getDrawable(R.drawable.ic_mic_black_24dp)
                    )
                    btnAudio.invalidate()

                    resetAttachmentLayout4(f, it)
                }
            }
        }

        val iv_removeAudio =
            f.view!!.findViewById<ImageView>(R.id.removeAudio4)
        if (null != iv_removeAudio)
            iv_removeAudio.setOnClickListener(audioRemoverTakePhoto)

        // FOR FILE
        val fileSetterSelectFile = View.OnClickListener { v ->
            f.currentPosition = 4
            // These fields point the file-picker result at slot 4's name label and remove icon.
            // The preview is cleared so no other slot's preview is updated.
            f.currentfilePreview = null
            f.currentselectedFilename =
                f.view!!.findViewById<TextView>(R.id.selectedFilename4)
            f.currentremoveFile =
                f.view!!.findViewById<ImageView>(R.id.removeFile4)
            selectFile(
                f,
                f.INTENT_SELECTFILE,
                ""
            )
        }

        val iv_selectFile =
            f.view!!.findViewById<ImageButton>(R.id.selectFile4)
        if (null != iv_selectFile)
            iv_selectFile.setOnClickListener(fileSetterSelectFile)

        val fileRemoverSelectFile = View.OnClickListener { v ->
            CommonUIFunctions.showConfirmDialog(
                f.requireActivity(),
                f.getString(R.string.confirmmessage_delete)) { dialog, _ ->
                dialog.dismiss()
                // A picked file has no button tag to clear, so only the layout is reset.
                resetAttachmentLayout4(f, it)
            }
        }

        val iv_removeFile =
            f.view!!.findViewById<ImageView>(R.id.removeFile4)
        if (null != iv_removeFile)
            iv_removeFile.setOnClickListener(fileRemoverSelectFile)

        // DISPLAY CURRENT VALUE FILLED
        if (!Strings.isEmptyOrWhitespace(it.multiMediaFile4) && !Strings.isEmptyOrWhitespace(
                it.givenFileName4
            )
        ) {
            // All of slot 4's layouts are hidden first, then only the one matching the file type
            // is shown. The checks run in order: image, video, audio, then any other file.
            hideAttachmentLayout4(f)
            if (KtFileUtils.isImage(it.givenFileName4)) {
                val layoutWrapper = f.view!!.findViewById<LinearLayout>(R.id.photoLayout4)
                if (layoutWrapper != null)
                    layoutWrapper!!.setVisibility(View.VISIBLE)
                val buttonControl = f.view!!.findViewById<ImageButton>(R.id.takePhoto4)
                buttonControl?.setVisibility(View.VISIBLE)
                val removeControl = f.view!!.findViewById<ImageView>(R.id.removePhoto4)
                removeControl?.setVisibility(View.VISIBLE)

                CommonUtils.loadImageView2(
                    f.requireActivity(),
                    it.multiMediaFile4,
                    f.view!!.findViewById<ImageButton>(R.id.takePhoto4) as ImageView) { documentFilePathOnDevice, imageBitmap, error ->
                    val imageBytesForServer = CommonUtils.getBase64StringFromBitmap(imageBitmap, f.requireActivity())
                    CryptHelper.getCryptLibObj().encrypt(imageBytesForServer)

                    val buttonPhotoControl = f.view!!.findViewById<ImageButton>(R.id.takePhoto4)
                    if (null != buttonPhotoControl)
                        // The tag is set only inside the load callback. Until the load finishes, a
                        // tap finds no tag and falls back to the record's file.
                        buttonPhotoControl.tag = it.multiMediaFile4
                }
            } else if (KtFileUtils.isVideo(it.givenFileName4)) {
                val layoutWrapper = f.view!!.findViewById<LinearLayout>(R.id.videoLayout4)
                if (layoutWrapper != null)
                    layoutWrapper!!.setVisibility(View.VISIBLE)
                val buttonControl = f.view!!.findViewById<ImageButton>(R.id.recordVideo4)
                buttonControl?.setVisibility(View.VISIBLE)
                val removeControl = f.view!!.findViewById<ImageView>(R.id.removeVideo4)
                removeControl?.setVisibility(View.VISIBLE)

                // The video button's picture is loaded with the same image loader as photos.
                CommonUtils.loadImageView2(
                    f.requireActivity(),
                    it.multiMediaFile4,
                    f.view!!.findViewById<ImageButton>(R.id.recordVideo4) as ImageView) { documentFilePathOnDevice, imageBitmap, error ->
                    val imageBytesForServer = CommonUtils.getBase64StringFromBitmap(imageBitmap, f.requireActivity())
                    CryptHelper.getCryptLibObj().encrypt(imageBytesForServer)

                    val buttonPhotoControl = f.view!!.findViewById<ImageButton>(R.id.recordVideo4)
                    if (null != buttonPhotoControl)
                        buttonPhotoControl.tag = it.multiMediaFile4
                }
            } else if (KtFileUtils.isAudio(it.givenFileName4)) {
                val layoutWrapper = f.view!!.findViewById<LinearLayout>(R.id.audioLayout4)
                if (layoutWrapper != null)
                    layoutWrapper!!.setVisibility(View.VISIBLE)
                val buttonControl = f.view!!.findViewById<ImageButton>(R.id.recordAudio4)
                buttonControl?.setVisibility(View.VISIBLE)
                val removeControl = f.view!!.findViewById<ImageView>(R.id.removeAudio4)
                removeControl?.setVisibility(View.VISIBLE)
                // The audio button's picture is loaded with the same image loader as photos.
                CommonUtils.loadImageView2(
                    f.requireActivity(),
                    it.multiMediaFile4,
                    f.view!!.findViewById<ImageButton>(R.id.recordAudio4) as ImageView) { documentFilePathOnDevice, imageBitmap, error ->
                    val imageBytesForServer = CommonUtils.getBase64StringFromBitmap(imageBitmap, f.requireActivity())
                    CryptHelper.getCryptLibObj().encrypt(imageBytesForServer)

                    val buttonPhotoControl = f.view!!.findViewById<ImageButton>(R.id.recordAudio4)
                    if (null != buttonPhotoControl)
                        buttonPhotoControl.tag = it.multiMediaFile4
                }
            } else if (!Strings.isEmptyOrWhitespace(it.givenFileName4)) {
                val layoutWrapper =
                    f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout4)
                if (null != layoutWrapper) layoutWrapper.visibility = View.VISIBLE

                val buttonControl = f.view!!.findViewById<ImageButton>(R.id.selectFile4)
                buttonControl?.visibility = View.VISIBLE
                val nameControl =
                    f.view!!.findViewById<TextView>(R.id.selectedFilename4)
                if (null != nameControl)
                    nameControl.visibility = View.VISIBLE

                val removeControl = f.view!!.findViewById<ImageView>(R.id.removeFile4)
                removeControl?.setVisibility(View.VISIBLE)


                // The label shows the given name, not the stored file path.
                f.view!!.findViewById<TextView>(R.id.selectedFilename4)
                    .setText(CommonUtils.convertString(it.givenFileName4))
                val nameControlNew =
                    f.view!!.findViewById<TextView>(R.id.selectedFilename4)
                if (null != nameControlNew) {
                    nameControlNew.setOnClickListener { v ->
                        val inte = Intent(f.requireActivity(), DocumentDownloadAndViewActivity::class.java)
                        inte.putExtra("DOWNLOADFILEURL", it.multiMediaFile4)
                        // Files opened from this label are always marked as encrypted for the
                        // viewer.
                        inte.putExtra("DOCUMENTISENCRYPTED", true)
                        inte.putExtra("DOCUMENTDISPLAYFILENAME", it.givenFileName4)
                        f.startActivity(inte)
                    }
                }
            }
        } else {
            // Without both a stored file and a given name, the slot is shown in its empty state.
            resetAttachmentLayout4(f, it)
        }
    }

}
