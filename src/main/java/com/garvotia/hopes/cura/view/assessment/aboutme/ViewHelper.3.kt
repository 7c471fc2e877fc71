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

// Binds the attachment controls of the About Me entry dialog: wires the photo, video,
// audio and file buttons of the second attachment slot and shows the stored attachment.
object ViewHelper {
    /**
     * Wires slot 2 of the dialog to the record's multiMediaFile2/givenFileName2 and shows any
     * stored attachment. The parameter `it` is the record; inside the `let` blocks below `it` is
     * the button instead.
     */
    fun bindAttachmentLayout2(f: AboutMeSingleEntryDialog, it: RespondGetAboutMe.Record) {


        f.requireView().findViewById<ImageButton>(R.id.takePhoto2)?.setOnClickListener { _ ->
            var currentMultiMediaFilepathPhoto = ""
            // A null tag means nothing local is attached to this button; a non-null tag is cast to
            // a String path.
            f.requireView().findViewById<ImageButton>(R.id.takePhoto2)?.let {
                if(it.tag != null)
                    currentMultiMediaFilepathPhoto = it.tag as String
            }
            // A tap has three outcomes, in order. A non-blank local path in the button tag is
            // opened directly. Otherwise a stored server file is downloaded and shown. Only when
            // neither exists is a new capture started. A tag containing "ISSERVERDOC" is not
            // opened locally and falls through to the record.
            if(!Strings.isEmptyOrWhitespace(currentMultiMediaFilepathPhoto) && !currentMultiMediaFilepathPhoto.contains("ISSERVERDOC")){
                KtFileUtils.openFile(f.requireActivity(),currentMultiMediaFilepathPhoto)
            }else{
                if(!Strings.isEmptyOrWhitespace(it.multiMediaFile2) && !Strings.isEmptyOrWhitespace(it.givenFileName2)){
                    downloadAndViewFile(f.requireActivity(),it.multiMediaFile2,it.givenFileName2)
                }else{
                    // Sets the slot number before capture starts, so the result is tied to slot 2
                    // rather than another slot.
                    f.currentPosition = 2
                    f.takePhoto()
                }
            }
        }
        f.requireView().findViewById<ImageView>(R.id.removePhoto2)?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)){ dialog, which ->
                dialog.dismiss()
                // Removing clears the tag and restores the camera icon. That sends the next tap
                // back to the record or a new capture instead of the removed path.
                f.requireView().findViewById<ImageButton>(R.id.takePhoto2)?.let{ button ->
                    button.tag = null
                    button.setImageDrawable(button.resources.getDrawable(R.drawable.round_photo_camera_24))
                    button.invalidate()
                    resetAttachmentLayout2(f, it)
                }
            }
        }
        //video
        f.requireView().findViewById<ImageButton>(R.id.recordVideo2)
            ?.setOnClickListener { _ ->
                var currentMultiMediaFilepathVideo = ""
                f.requireView().findViewById<ImageButton>(R.id.recordVideo2)?.let {
                    if(it.tag != null)
                        currentMultiMediaFilepathVideo = it.tag as String
                }

                // Same order as the photo button, but a new recording is started when nothing
                // exists.
                if(!Strings.isEmptyOrWhitespace(currentMultiMediaFilepathVideo) && !currentMultiMediaFilepathVideo.contains("ISSERVERDOC")){
                    KtFileUtils.openFile(f.requireActivity(),currentMultiMediaFilepathVideo)
                }else{
                    if(!Strings.isEmptyOrWhitespace(it.multiMediaFile2) && !Strings.isEmptyOrWhitespace(it.givenFileName2)){
                        downloadAndViewFile(f.requireActivity(),it.multiMediaFile2,it.givenFileName2)
                    }else{
                        f.currentPosition = 2
                        f.recordVideo()
                    }
                }
            }
        f.requireView().findViewById<ImageView>(R.id.removeVideo2)
            ?.setOnClickListener { _ ->
                CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)){ dialog, which ->
                    dialog.dismiss()
                    f.requireView().findViewById<ImageButton>(R.id.recordVideo2)?.let{ button ->
                        button.tag = null
                        button.setImageDrawable(button.resources.getDrawable(R.drawable.round_videocam_24))
                        button.invalidate()
                        resetAttachmentLayout2(f, it)
                    }
                }
            }
        //audio
        f.requireView().findViewById<ImageButton>(R.id.recordAudio2)
            ?.setOnClickListener { _ ->
                var currentMultiMediaFilepathAudio = ""
                f.requireView().findViewById<ImageButton>(R.id.recordAudio2)?.let {
                    if(it.tag != null)
                        currentMultiMediaFilepathAudio = it.tag as String
                }
                // Same order, but local audio is played, not opened.
                if(!Strings.isEmptyOrWhitespace(currentMultiMediaFilepathAudio) && !currentMultiMediaFilepathAudio.contains("ISSERVERDOC")){
                    KtFileUtils.playAudio(f.requireActivity(),currentMultiMediaFilepathAudio)
                }else{
                    if(!Strings.isEmptyOrWhitespace(it.multiMediaFile2) && !Strings.isEmptyOrWhitespace(it.givenFileName2)){
                        downloadAndViewFile(f.requireActivity(),it.multiMediaFile2,it.givenFileName2)
                    }else{
                        f.currentPosition = 2
                        f.recordAudio()
                    }
                }
            }
        f.requireView().findViewById<ImageView>(R.id.removeAudio2)
            ?.setOnClickListener { _ ->
                CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)){ dialog, which ->
                    dialog.dismiss()
                    f.requireView().findViewById<ImageButton>(R.id.recordAudio2)?.let{ button ->
                        button.tag = null
                        button.setImageDrawable(button.resources.getDrawable(R.drawable.ic_mic_black_24dp))
                        button.invalidate()
                        resetAttachmentLayout2(f, it)
                    }
                }
            }
        //file
        f.requireView().findViewById<ImageButton>(R.id.selectFile2)?.setOnClickListener { _ ->
            f.currentPosition = 2
            // Points the dialog's current-target fields at slot 2's filename label and remove icon
            // before the picker opens. The preview is cleared because this slot has no file
            // preview.
            f.currentfilePreview = null
            f.currentselectedFilename = f.requireView().findViewById<TextView>(R.id.selectedFilename2)
            f.currentremoveFile  = f.requireView().findViewById<ImageView>(R.id.removeFile2)
            selectFile(f,f.INTENT_SELECTFILE, "")
        }

        f.requireView().findViewById<ImageView>(R.id.removeFile2)
            ?.setOnClickListener { _ ->
                CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)){ dialog, which ->
                    dialog.dismiss()
                    resetAttachmentLayout2(f, it)
                }
            }

        // A stored attachment needs both a URL and a display name. If either is blank, the slot is
        // reset to empty.
        if(!Strings.isEmptyOrWhitespace(it.multiMediaFile2) && !Strings.isEmptyOrWhitespace(it.givenFileName2)){
            // All attachment rows are hidden first, then only the row for the type matched by
            // givenFileName2 is shown. The checks run as image, then video, then audio, then any
            // other file.
            hideAttachmentLayout2(f)

            if(KtFileUtils.isImage(it.givenFileName2)){
                f.requireView().findViewById<LinearLayout>(R.id.photoLayout2)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageButton>(R.id.takePhoto2)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageView>(R.id.removePhoto2)?.visibility = View.VISIBLE
                // The tag is set only inside the load callback. Until the image has loaded, a tap
                // finds no tag and downloads from the record instead.
                CommonUtils.loadImageView2(f.requireActivity(),it.multiMediaFile2,f.requireView().findViewById<ImageButton>(R.id.takePhoto2) as ImageView?){ _, bmp, _ ->
                    val base64Photo: String = CommonUtils.getBase64StringFromBitmap(bmp, f.requireActivity())
                    CryptHelper.getCryptLibObj().encrypt(base64Photo)
                    f.requireView().findViewById<ImageButton>(R.id.takePhoto2)?.let{ button ->
                        button.tag = it.multiMediaFile2
                    }
                }
            }else if(KtFileUtils.isVideo(it.givenFileName2)){
                f.requireView().findViewById<LinearLayout>(R.id.videoLayout2)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageButton>(R.id.recordVideo2)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageView>(R.id.removeVideo2)?.visibility = View.VISIBLE
                CommonUtils.loadImageView2(f.requireActivity(),it.multiMediaFile2,f.requireView().findViewById<ImageButton>(R.id.recordVideo2) as ImageView?){ _, bmp, _ ->
                    val base64Photo: String = CommonUtils.getBase64StringFromBitmap(bmp, f.requireActivity())
                    CryptHelper.getCryptLibObj().encrypt(base64Photo)
                    f.requireView().findViewById<ImageButton>(R.id.recordVideo2)?.let{ button ->
                        button.tag = it.multiMediaFile2
                    }
                }
            }else if(KtFileUtils.isAudio(it.givenFileName2)){
                f.requireView().findViewById<LinearLayout>(R.id.audioLayout2)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageButton>(R.id.recordAudio2)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageView>(R.id.removeAudio2)?.visibility = View.VISIBLE
                CommonUtils.loadImageView2(f.requireActivity(),it.multiMediaFile2,f.requireView().findViewById<ImageButton>(R.id.recordAudio2) as ImageView?){ _, bmp, _ ->
                    val base64Photo: String = CommonUtils.getBase64StringFromBitmap(bmp, f.requireActivity())
                    CryptHelper.getCryptLibObj().encrypt(base64Photo)
                    f.requireView().findViewById<ImageButton>(R.id.recordAudio2)?.let{ button ->
                        button.tag = it.multiMediaFile2
                    }
                }
            }else{
                if(!Strings.isEmptyOrWhitespace(it.givenFileName2)){
                    f.requireView().findViewById<LinearLayout>(R.id.selectFileLayout2)?.visibility = View.VISIBLE
                    f.requireView().findViewById<ImageButton>(R.id.selectFile2)?.visibility = View.VISIBLE
                    f.requireView().findViewById<TextView>(R.id.selectedFilename2)?.visibility = View.VISIBLE
                    f.requireView().findViewById<ImageView>(R.id.removeFile2)?.visibility = View.VISIBLE

                    f.requireView().findViewById<TextView>(R.id.selectedFilename2).text = CommonUtils.convertString(it.givenFileName2)
                    // Non-media files are not previewed. Tapping the name opens the document
                    // viewer, which is told the document is encrypted and given the display name.
                    f.requireView().findViewById<TextView>(R.id.selectedFilename2)?.setOnClickListener { _ ->
                        val documentIntent = Intent(f.requireActivity(), DocumentDownloadAndViewActivity::class.java)
                        documentIntent.putExtra("DOWNLOADFILEURL", it.multiMediaFile2)
                        documentIntent.putExtra("DOCUMENTISENCRYPTED", true)
                        documentIntent.putExtra("DOCUMENTDISPLAYFILENAME", it.givenFileName2)
                        f.startActivity(documentIntent)
                    }
                }
            }
        }else{
            resetAttachmentLayout2(f, it)
        }
    }

}
