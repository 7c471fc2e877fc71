package com.garvotia.hopes.cura.view.assessment.aboutme

import android.content.DialogInterface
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

    // Wires up the seventh attachment slot: binds the photo, video, audio and file
    // controls, their click handlers and their removal dialogs, and shows whichever
    // media type the record holds.
    fun bindAttachmentLayout7(f: AboutMeSingleEntryDialog, record: RespondGetAboutMe.Record) {
        //region "Attachment7 section"
        var imgObj7 = f.view!!.findViewById<ImageButton>(R.id.takePhoto7)
        imgObj7?.setOnClickListener {
            // Looked up again at click time because imgObj7 is reassigned below; a closure over it
            // would see the selectFile7 button instead of this one.
            val imgObj = f.view!!.findViewById<ImageButton>(R.id.takePhoto7)
            var imgPath = ""
            if (imgObj != null && imgObj.tag != null)
                imgPath = imgObj.tag as String
            // The tag holds a local path and is opened directly, unless it contains "ISSERVERDOC".
            // Otherwise the stored record file is downloaded, and only when the record has no file
            // does a new capture start.
            if (!Strings.isEmptyOrWhitespace(imgPath) && !imgPath.contains("ISSERVERDOC")) {
                KtFileUtils.openFile(f.requireActivity(), imgPath)
            }
            else if (!Strings.isEmptyOrWhitespace(record.multiMediaFile7) && !Strings.isEmptyOrWhitespace(record.givenFileName7)) {
                // The !! cannot throw because both fields were just checked to be non-blank.
                downloadAndViewFile(f.requireActivity(), record.multiMediaFile7!!, record.givenFileName7!!)
            }
            else {
                // The slot number is set on the dialog before capture starts, so the result is
                // tied to slot 7.
                f.currentPosition = 7
                f.takePhoto()
            }
        }
        var imgspRemove = f.view!!.findViewById<ImageView>(R.id.removePhoto7)
        imgspRemove?.setOnClickListener {
            CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    val imgHolder = f.view!!.findViewById<ImageButton>(R.id.takePhoto7)
                    if (imgHolder != null) {
                        // Clearing the tag stops the next tap from taking the local-file branch.
                        imgHolder.tag = null
                        imgHolder.setImageDrawable(imgHolder.resources.getDrawable(R.drawable.round_photo_camera_24))
                        imgHolder.invalidate()
                        resetAttachmentLayout7(f, record)
                    }
                })

        }
        imgObj7 = f.view!!.findViewById<ImageButton>(R.id.recordVideo7)
        imgObj7?.setOnClickListener {
            val imgObj = f.view!!.findViewById<ImageButton>(R.id.recordVideo7)
            var imgPath = ""
            if (imgObj != null && imgObj.tag != null)
                imgPath = imgObj.tag as String
            // Same three-way choice as the photo button: local tag, then record file, then new
            // recording.
            if (!Strings.isEmptyOrWhitespace(imgPath) && !imgPath.contains("ISSERVERDOC")) {
                KtFileUtils.openFile(f.requireActivity(), imgPath)
            }
            else if (!Strings.isEmptyOrWhitespace(record.multiMediaFile7) && !Strings.isEmptyOrWhitespace(record.givenFileName7)) {
                downloadAndViewFile(f.requireActivity(), record.multiMediaFile7!!, record.givenFileName7!!)
            }
            else {
                f.currentPosition = 7
                f.recordVideo()
            }
        }
        imgspRemove = f.view!!.findViewById<ImageView>(R.id.removeVideo7)
        imgspRemove?.setOnClickListener {
            CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    val imgHolder = f.view!!.findViewById<ImageButton>(R.id.recordVideo7)
                    if (imgHolder != null) {
                        imgHolder.tag = null
                        imgHolder.setImageDrawable(imgHolder.resources.getDrawable(R.drawable.round_videocam_24))
                        imgHolder.invalidate()
                        resetAttachmentLayout7(f, record)
                    }
                })
        }
        imgObj7 = f.view!!.findViewById<ImageButton>(R.id.recordAudio7)
        imgObj7?.setOnClickListener {
            val imgObj = f.view!!.findViewById<ImageButton>(R.id.recordAudio7)
            var imgPath = ""
            if (imgObj != null && imgObj.tag != null)
                imgPath = imgObj.tag as String
            // Audio opens through playAudio instead of openFile, but the branch order is the same.
            if (!Strings.isEmptyOrWhitespace(imgPath) && !imgPath.contains("ISSERVERDOC")) {
                KtFileUtils.playAudio(f.requireActivity(), imgPath)
            }
            else if (!Strings.isEmptyOrWhitespace(record.multiMediaFile7) && !Strings.isEmptyOrWhitespace(record.givenFileName7)) {
                downloadAndViewFile(f.requireActivity(), record.multiMediaFile7!!, record.givenFileName7!!)
            }
            else {
                f.currentPosition = 7
                f.recordAudio()
            }
        }
        imgspRemove = f.view!!.findViewById<ImageView>(R.id.removeAudio7)
        imgspRemove?.setOnClickListener {
            CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    val imgHolder = f.view!!.findViewById<ImageButton>(R.id.recordAudio7)
                    if (imgHolder != null) {
                        imgHolder.tag = null
                        imgHolder.setImageDrawable(imgHolder.resources.getDrawable(R.drawable.ic_mic_black_24dp))
                        imgHolder.invalidate()
                        resetAttachmentLayout7(f, record)
                    }
                })
        }
        imgObj7 = f.view!!.findViewById<ImageButton>(R.id.selectFile7)
        imgObj7?.setOnClickListener {
            f.currentPosition = 7
            // A generic file has no preview, so only the filename label and the remove icon are
            // stored for the chooser result to update.
            f.currentfilePreview = null
            f.currentselectedFilename = f.view!!.findViewById<TextView>(R.id.selectedFilename7)
            f.currentremoveFile = f.view!!.findViewById<ImageView>(R.id.removeFile7)
            selectFile(f, f.INTENT_SELECTFILE, "")
        }

        imgspRemove = f.view!!.findViewById<ImageView>(R.id.removeFile7)
        imgspRemove?.setOnClickListener {
            CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    // File removal only resets the layout, because no tag is kept on the file
                    // button.
                    resetAttachmentLayout7(f, record)
                })
        }

        // The layout is reset unless the record has both a media path and a given filename. A
        // blank value in either counts as no attachment.
        if (!(!Strings.isEmptyOrWhitespace(record.multiMediaFile7) && !Strings.isEmptyOrWhitespace(record.givenFileName7))) {
            resetAttachmentLayout7(f, record)
        }
        else {
            //region "enable Attachement"
            hideAttachmentLayout7(f)
            // The type comes from the given filename, checked as image, then video, then audio.
            // Only names matching none of these fall through to the generic file row.
            if (KtFileUtils.isImage(record.givenFileName7)) {
                f.view!!.findViewById<LinearLayout>(R.id.photoLayout7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.takePhoto7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removePhoto7)?.visibility = View.VISIBLE

                // After loading, the callback sets the button tag to the record's file path, so
                // later taps see a non-empty tag.
                CommonUtils.loadImageView2(
                    f.requireActivity(), record.multiMediaFile7,
                    f.view!!.findViewById<ImageButton>(R.id.takePhoto7)
                )
                { ImagePath, ImageBitmap, ImageFile ->
                    var base64Image =
                        CommonUtils.getBase64StringFromBitmap(
                            ImageBitmap,
                            f.requireActivity())
                    base64Image = CryptHelper.getCryptLibObj().encrypt(base64Image)
                    f.view!!.findViewById<ImageButton>(R.id.takePhoto7)?.tag = record.multiMediaFile7
                }
            }
            else if (KtFileUtils.isVideo(record.givenFileName7)) {
                f.view!!.findViewById<LinearLayout>(R.id.videoLayout7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordVideo7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeVideo7)?.visibility = View.VISIBLE

                CommonUtils.loadImageView2(
                    f.requireActivity(), record.multiMediaFile7,
                    f.view!!.findViewById<ImageButton>(R.id.recordVideo7)
                )
                { ImagePath, ImageBitmap, ImageFile ->
                    var base64Image =
                        CommonUtils.getBase64StringFromBitmap(
                            ImageBitmap,
                            f.requireActivity())
                    base64Image = CryptHelper.getCryptLibObj().encrypt(base64Image)
                    f.view!!.findViewById<ImageButton>(R.id.recordVideo7)?.tag = record.multiMediaFile7
                }
            }
            else if (KtFileUtils.isAudio(record.givenFileName7)) {
                f.view!!.findViewById<LinearLayout>(R.id.audioLayout7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordAudio7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeAudio7)?.visibility = View.VISIBLE

                CommonUtils.loadImageView2(
                    f.requireActivity(), record.multiMediaFile7,
                    f.view!!.findViewById<ImageButton>(R.id.recordAudio7)
                )
                { ImagePath, ImageBitmap, ImageFile ->
                    var base64Image =
                        CommonUtils.getBase64StringFromBitmap(
                            ImageBitmap,
                            f.requireActivity())
                    base64Image = CryptHelper.getCryptLibObj().encrypt(base64Image)
                    f.view!!.findViewById<ImageButton>(R.id.recordAudio7)?.tag = record.multiMediaFile7
                }
            }
            else if (!Strings.isEmptyOrWhitespace(record.givenFileName7)) {
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.selectFile7)?.visibility = View.VISIBLE
                f.view!!.findViewById<TextView>(R.id.selectedFilename7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeFile7)?.visibility = View.VISIBLE

                f.view!!.findViewById<TextView>(R.id.selectedFilename7)?.text =
                    CommonUtils.convertString(record.givenFileName7)
                // Only server-held generic files get this listener. It opens the viewer activity
                // on the record's URL.
                f.view!!.findViewById<TextView>(R.id.selectedFilename7)?.setOnClickListener {
                    val intenFileViewer = Intent(f.requireActivity(), DocumentDownloadAndViewActivity::class.java)
                    intenFileViewer.putExtra("DOWNLOADFILEURL", record.multiMediaFile7)
                    // Always sent as true here, so the viewer treats every server attachment in
                    // this slot as encrypted.
                    intenFileViewer.putExtra("DOCUMENTISENCRYPTED", true)
                    intenFileViewer.putExtra("DOCUMENTDISPLAYFILENAME", record.givenFileName7)
                    f.startActivity(intenFileViewer)
                }
            }
        }
        //endregion "Attachment7 Section"
    }
}
