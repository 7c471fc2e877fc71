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
     * Wires slot 8's photo, video, audio and file controls to record `it`, then shows whichever
     * layouts match its saved attachment. Call only while the dialog's view exists, because every
     * lookup uses `view!!`.
     */
    fun bindAttachmentLayout8(f: AboutMeSingleEntryDialog,it: RespondGetAboutMe.Record) {
        f.view!!.findViewById<ImageButton>(R.id.takePhoto8)?.setOnClickListener { _ ->
            val imgBtn = f.view!!.findViewById<ImageButton>(R.id.takePhoto8)
            // The button tag must hold a String or be null; any other type makes this cast throw.
            // A null tag is read as "".
            val filename = (if (imgBtn?.tag == null) "" else imgBtn?.tag) as String
            // An empty tag or a tag containing "ISSERVERDOC" means there is no local capture, so a
            // saved server file is opened if the record has one. Otherwise a new capture starts.
            if(Strings.isEmptyOrWhitespace(filename) || filename.contains("ISSERVERDOC")){
                if(!Strings.isEmptyOrWhitespace(it.multiMediaFile8) && !Strings.isEmptyOrWhitespace(it.givenFileName8))
                    downloadAndViewFile(f.requireActivity(),it.multiMediaFile8,it.givenFileName8)
                else{
                    // Slot 8 is recorded as the target before the capture starts.
                    f.currentPosition = 8
                    f.takePhoto()
                }
            }else{
                KtFileUtils.openFile(f.requireActivity(), filename)
            }
        }
        f.view!!.findViewById<ImageView>(R.id.removePhoto8)?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                dialog.dismiss()
                var imgBtn = f.view!!.findViewById<ImageButton>(R.id.takePhoto8)
                if (imgBtn != null) {
                    // Clearing the tag sends the next tap back to the download-or-capture branch.
                    imgBtn.tag = null
                    imgBtn.setImageDrawable(imgBtn.getResources().getDrawable(R.drawable.round_photo_camera_24))
                    imgBtn.invalidate()
                    // The button is reset first, then the whole slot-8 layout.
                    resetAttachmentLayout8(f,it)
                }
            }
        }
        f.view!!.findViewById<ImageButton>(R.id.recordVideo8)?.setOnClickListener { _ ->
            val imgBtn = f.view!!.findViewById<ImageButton>(R.id.recordVideo8)
            val filename = (if (imgBtn?.tag == null) "" else imgBtn?.tag) as String
            if(Strings.isEmptyOrWhitespace(filename) || filename.contains("ISSERVERDOC")){
                if(!Strings.isEmptyOrWhitespace(it.multiMediaFile8) && !Strings.isEmptyOrWhitespace(it.givenFileName8))
                    downloadAndViewFile(f.requireActivity(),it.multiMediaFile8,it.givenFileName8)
                else{
                    f.currentPosition = 8
                    f.recordVideo()
                }
            }else{
                KtFileUtils.openFile(f.requireActivity(), filename)
            }
        }
        f.view!!.findViewById<ImageView>(R.id.removeVideo8)?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                dialog.dismiss()
                val vidBtn = f.view!!.findViewById<ImageButton>(R.id.recordVideo8)
                if (vidBtn != null) {
                    vidBtn.tag = null
                    vidBtn.setImageDrawable(vidBtn.getResources().getDrawable(R.drawable.round_videocam_24))
                    vidBtn.invalidate()
                    resetAttachmentLayout8(f,it)
                }
            }
        }
        f.view!!.findViewById<ImageButton>(R.id.recordAudio8)?.setOnClickListener { _ ->
            val imgBtn = f.view!!.findViewById<ImageButton>(R.id.recordAudio8)
            val filename = (if (imgBtn?.tag == null) "" else imgBtn?.tag) as String
            if(Strings.isEmptyOrWhitespace(filename) || filename.contains("ISSERVERDOC")){
                if(!Strings.isEmptyOrWhitespace(it.multiMediaFile8) && !Strings.isEmptyOrWhitespace(it.givenFileName8))
                    downloadAndViewFile(f.requireActivity(),it.multiMediaFile8,it.givenFileName8)
                else{
                    f.currentPosition = 8
                    f.recordAudio()
                }
            }else{
                // Audio is played rather than opened, unlike the photo and video branches.
                KtFileUtils.playAudio(f.requireActivity(), filename)
            }
        }
        f.view!!.findViewById<ImageView>(R.id.removeAudio8)?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                dialog.dismiss()
                val audioBtn = f.view!!.findViewById<ImageButton>(R.id.recordAudio8)
                if (audioBtn != null) {
                    audioBtn.tag = null
                    audioBtn.setImageDrawable(audioBtn.getResources().getDrawable(R.drawable.ic_mic_black_24dp))
                    audioBtn.invalidate()
                    resetAttachmentLayout8(f,it)
                }
            }
        }
        f.view!!.findViewById<ImageButton>(R.id.selectFile8)?.setOnClickListener { _ ->
            f.currentPosition = 8
            // A generic file has no preview view, so the previous slot's preview is cleared. The
            // label and remove icon below are pointed at slot 8 before the picker opens.
            f.currentfilePreview = null
            f.currentselectedFilename = f.view!!.findViewById<TextView>(R.id.selectedFilename8)
            f.currentremoveFile = f.view!!.findViewById<ImageView>(R.id.removeFile8)
            selectFile(f, f.INTENT_SELECTFILE, "")
        }

        f.view!!.findViewById<ImageView>(R.id.removeFile8)?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                dialog.dismiss()
                resetAttachmentLayout8(f,it)
            }
        }
        // an attachment is already saved: show only the layout matching its type
        if(!Strings.isEmptyOrWhitespace(it.multiMediaFile8) && !Strings.isEmptyOrWhitespace(it.givenFileName8)){
            // Everything is hidden first, and only the layout for the saved file's type is shown
            // again. Exactly one of photo, video, audio or file ends up visible.
            hideAttachmentLayout8(f)
            // The type is judged from `givenFileName8`, not from `multiMediaFile8`.
            if (KtFileUtils.isImage(it.givenFileName8)) {
                f.view!!.findViewById<LinearLayout>(R.id.photoLayout8)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.takePhoto8)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removePhoto8)?.visibility = View.VISIBLE
                CommonUtils.loadImageView2(f.requireActivity(), it.multiMediaFile8, f.view!!.findViewById<ImageButton>(R.id.takePhoto8) as ImageView?) { url, bitmap, exception ->
                    val base64BitmapImageEncrypt: String = CommonUtils.getBase64StringFromBitmap(bitmap,f.requireActivity())
                    CryptHelper.getCryptLibObj().encrypt(base64BitmapImageEncrypt)
                    val imgBtn = f.view!!.findViewById<ImageButton>(R.id.takePhoto8)
                    // The tag is set only inside the load callback. Until that callback runs, a
                    // tap still takes the download branch.
                    imgBtn?.tag =  it.multiMediaFile8
                }
            } else if (KtFileUtils.isVideo(it.givenFileName8)) {
                f.view!!.findViewById<LinearLayout>(R.id.videoLayout8)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordVideo8)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeVideo8)?.visibility = View.VISIBLE
                CommonUtils.loadImageView2(f.requireActivity(), it.multiMediaFile8, f.view!!.findViewById<ImageButton>(R.id.recordVideo8) as ImageView?) { url, bitmap, exception ->
                    val base64BitmapImageEncrypt: String = CommonUtils.getBase64StringFromBitmap(bitmap,f.requireActivity())
                    CryptHelper.getCryptLibObj().encrypt(base64BitmapImageEncrypt)
                    val vidBtn = f.view!!.findViewById<ImageButton>(R.id.recordVideo8)
                    // This matches the photo case: the tag is set only once the load callback
                    // runs.
                    vidBtn?.tag = it.multiMediaFile8
                }
            } else if (KtFileUtils.isAudio(it.givenFileName8)) {
                f.view!!.findViewById<LinearLayout>(R.id.audioLayout8)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordAudio8)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeAudio8)?.visibility = View.VISIBLE
                CommonUtils.loadImageView2(f.requireActivity(), it.multiMediaFile8, f.view!!.findViewById<ImageButton>(R.id.recordAudio8) as ImageView?) { url, bitmap, exception ->
                    val base64BitmapImageEncrypt: String = CommonUtils.getBase64StringFromBitmap(bitmap,f.requireActivity())
                    CryptHelper.getCryptLibObj().encrypt(base64BitmapImageEncrypt)
                    val audioBtn = f.view!!.findViewById<ImageButton>(R.id.recordAudio8)
                    // The audio button is loaded and tagged the same way as the photo and video
                    // buttons.
                    audioBtn?.tag = it.multiMediaFile8
                }
            } else {
                if(!Strings.isEmptyOrWhitespace(it.givenFileName8)) {
                    f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout8)?.visibility = View.VISIBLE
                    f.view!!.findViewById<ImageButton>(R.id.selectFile8)?.visibility = View.VISIBLE
                    f.view!!.findViewById<TextView>(R.id.selectedFilename8)?.visibility = View.VISIBLE
                    f.view!!.findViewById<ImageView>(R.id.removeFile8)?.visibility = View.VISIBLE
                    // There is no safe call here, so this line throws if `selectedFilename8` is
                    // missing from the layout.
                    f.view!!.findViewById<TextView>(R.id.selectedFilename8).text = CommonUtils.convertString(it.givenFileName8)
                    f.view!!.findViewById<TextView>(R.id.selectedFilename8)?.setOnClickListener { _ ->
                        var intent = Intent(f.requireActivity(), DocumentDownloadAndViewActivity::class.java)
                        intent.putExtra("DOWNLOADFILEURL", it.multiMediaFile8)
                        // The document is always passed as encrypted, with its URL and display
                        // name taken from the record.
                        intent.putExtra("DOCUMENTISENCRYPTED", true)
                        intent.putExtra("DOCUMENTDISPLAYFILENAME", it.givenFileName8)
                        f.startActivity(intent)
                    }
                }
            }
        }else{
            // With no saved attachment, every capture option is offered again.
            resetAttachmentLayout8(f,it)
        }
    }

    /**
     * Blanks the file reference, GUID and given name of slot `position` to "" rather than null.
     * Positions outside 1..8 leave the record unchanged.
     */
    fun removeAttachmentData(it: RespondGetAboutMe.Record, position: Int) {
        when (position) {
            1 -> {
                it.multiMediaFile1 = ""
                it.fileGUID1 = ""
                it.givenFileName1 = ""
            }
            2 -> {
                it.multiMediaFile2 = ""
                it.fileGUID2 = ""
                it.givenFileName2 = ""
            }
            3 -> {
                it.multiMediaFile3 = ""
                it.fileGUID3 = ""
                it.givenFileName3 = ""
            }
            4 -> {
                it.multiMediaFile4 = ""
                it.fileGUID4 = ""
                it.givenFileName4 = ""
            }
            5 -> {
                it.multiMediaFile5 = ""
                it.fileGUID5 = ""
                it.givenFileName5 = ""
            }
            6 -> {
                it.multiMediaFile6 = ""
                it.fileGUID6 = ""
                it.givenFileName6 = ""
            }
            7 -> {
                it.multiMediaFile7 = ""
                it.fileGUID7 = ""
                it.givenFileName7 = ""
            }
            8 -> {
                it.multiMediaFile8 = ""
                it.fileGUID8 = ""
                it.givenFileName8 = ""
            }
        }
    }

    /**
     * Shows all four layouts with only their capture buttons, and hides the remove icons and
     * filename label. It then clears slot 1 in the record, so calling this also discards slot 1's
     * data.
     */
    fun resetAttachmentLayout1(f: AboutMeSingleEntryDialog,it: RespondGetAboutMe.Record) {
        f.view!!.findViewById<LinearLayout>(R.id.photoLayout1)?.visibility = View.VISIBLE
        f.view!!.findViewById<LinearLayout>(R.id.videoLayout1)?.visibility = View.VISIBLE
        f.view!!.findViewById<LinearLayout>(R.id.audioLayout1)?.visibility = View.VISIBLE
        f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout1)?.visibility = View.VISIBLE
        f.view!!.findViewById<ImageButton>(R.id.takePhoto1)?.visibility = View.VISIBLE
        f.view!!.findViewById<ImageView>(R.id.removePhoto1)?.visibility = View.GONE
        f.view!!.findViewById<ImageButton>(R.id.recordVideo1)?.visibility = View.VISIBLE
        f.view!!.findViewById<ImageView>(R.id.removeVideo1)?.visibility = View.GONE
        f.view!!.findViewById<ImageButton>(R.id.recordAudio1)?.visibility = View.VISIBLE
        f.view!!.findViewById<ImageView>(R.id.removeAudio1)?.visibility = View.GONE
        f.view!!.findViewById<ImageButton>(R.id.selectFile1)?.visibility = View.VISIBLE
        f.view!!.findViewById<TextView>(R.id.selectedFilename1)?.visibility = View.GONE
        f.view!!.findViewById<ImageView>(R.id.removeFile1)?.visibility = View.GONE
        // The data is cleared after the views so the record matches the empty layout.
        removeAttachmentData(it, 1)
    }

}
