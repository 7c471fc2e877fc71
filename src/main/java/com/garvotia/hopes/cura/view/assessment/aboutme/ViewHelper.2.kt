package com.garvotia.hopes.cura.view.assessment.aboutme

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.DocumentDownloadAndViewActivity
import com.garvotia.cura.common.kotlin.KtFileUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAboutMe
import com.garvotia.hopes.cura.utils.CommonUtils

// Binds the attachment controls (photo, video, audio and file) of the about-me
// entry dialog to their click handlers and visibility.
object ViewHelper {
    /**
     * Wires slot 1 of the dialog to the record: capture, remove and select handlers, then
     * visibility based on the saved attachment. Every lookup goes through f.view!!, so this must
     * only run while the dialog's view exists.
     */
    fun bindAttachmentLayout1(
        f: AboutMeSingleEntryDialog,
        it: RespondGetAboutMe.Record
    ) {

        f.view!!.findViewById<ImageButton>(R.id.takePhoto1)?.run {
            setOnClickListener {view ->
                val address = f.view!!.findViewById<ImageButton>(R.id.takePhoto1)?.tag  as String? ?: ""
                // A tag holding a non-blank path without the "ISSERVERDOC" marker is opened as a
                // local file; otherwise the record's saved file is downloaded if it has both a
                // file and a name, and only when neither applies does a tap start a new capture.
                if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(address) && !address.contains("ISSERVERDOC"))
                {
                    KtFileUtils.openFile(f.requireActivity(), address)
                }
                else if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(it.multiMediaFile1) && !com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(
                        it.givenFileName1))
                {
                    downloadAndViewFile(f.requireActivity(),it.multiMediaFile1,it.givenFileName1)
                }
                else {
                    // Marks slot 1 as the target before capture starts, since the dialog holds one
                    // current position shared by every slot.
                    f.currentPosition = 1
                    f.takePhoto()
                }
            }
        }

        f.view!!.findViewById<ImageView>(R.id.removePhoto1)?.run {
            setOnClickListener {view ->
                CommonUIFunctions.showConfirmDialog(f.requireActivity() , f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                    dialog.dismiss()
                    f.view!!.findViewById<ImageButton>(R.id.takePhoto1)?.run {

                        // With the tag cleared, the next tap no longer reopens the removed
                        // capture.
                        tag = null
                        setImageDrawable(resources.getDrawable(R.drawable.round_photo_camera_24))
                        invalidate()
                        resetAttachmentLayout1(f,it)
                    }
                }
            }
        }
        f.view!!.findViewById<ImageButton>(R.id.recordVideo1)?.run {
            setOnClickListener {view ->
                val address = f.view!!.findViewById<ImageButton>(R.id.recordVideo1)?.tag  as String? ?: ""
                if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(address) && !address.contains("ISSERVERDOC"))
                {
                    KtFileUtils.openFile(f.requireActivity(), address)
                }
                else if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(it.multiMediaFile1) && !com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(
                        it.givenFileName1))
                {
                    downloadAndViewFile(f.requireActivity(),it.multiMediaFile1,it.givenFileName1)
                }
                else {
                    f.currentPosition = 1
                    f.recordVideo()
                }
            }
        }

        f.view!!.findViewById<ImageView>(R.id.removeVideo1)?.run {
            setOnClickListener {view ->
                CommonUIFunctions.showConfirmDialog(f.requireActivity() , f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                    dialog.dismiss()
                    f.view!!.findViewById<ImageButton>(R.id.recordVideo1)?.run {

                        tag = null
                        setImageDrawable(resources.getDrawable(R.drawable.round_videocam_24))
                        invalidate()
                        resetAttachmentLayout1(f,it)
                    }
                }

            }
        }
        f.view!!.findViewById<ImageButton>(R.id.recordAudio1)?.run {
            setOnClickListener {view ->
                val address = f.view!!.findViewById<ImageButton>(R.id.recordAudio1)?.tag  as String? ?: ""
                if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(address) && !address.contains("ISSERVERDOC"))
                {
                    // Audio is played rather than opened; the other branches match the photo
                    // handler.
                    KtFileUtils.playAudio(f.requireActivity(), address)
                }
                else if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(it.multiMediaFile1) && !com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(
                        it.givenFileName1))
                {
                    downloadAndViewFile(f.requireActivity(),it.multiMediaFile1,it.givenFileName1)
                }
                else {
                    f.currentPosition = 1
                    f.recordAudio()
                }
            }
        }

        f.view!!.findViewById<ImageView>(R.id.removeAudio1)?.run {
            setOnClickListener {view ->
                CommonUIFunctions.showConfirmDialog(f.requireActivity() , f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                    dialog.dismiss()
                    f.view!!.findViewById<ImageButton>(R.id.recordAudio1)?.run {

                        tag = null
                        setImageDrawable(resources.getDrawable(R.drawable.ic_mic_black_24dp))
                        invalidate()
                        resetAttachmentLayout1(f,it)
                    }
                }
            }
        }
        f.view!!.findViewById<ImageButton>(R.id.selectFile1)?.run {
            setOnClickListener {view ->
                f.currentPosition = 1

                // The selection result goes to whichever views these fields point at, so they are
                // repointed at slot 1's filename label and remove icon, and the preview is
                // cleared, before the picker opens.
                f.currentfilePreview = null
                f.currentselectedFilename = f.view!!.findViewById<TextView>(R.id.selectedFilename1)
                f.currentremoveFile = f.view!!.findViewById<ImageView>(R.id.removeFile1)

                selectFile(f, f.INTENT_SELECTFILE,"")
            }
        }
        f.view!!.findViewById<ImageView>(R.id.removeFile1)?.run {
            setOnClickListener {view ->
                CommonUIFunctions.showConfirmDialog(f.requireActivity() , f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                    dialog.dismiss()
                    resetAttachmentLayout1(f,it)
                }
            }
        }
        // Show only the control matching the type of the already saved attachment
        if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(it.multiMediaFile1) && !com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(
                it.givenFileName1))
        {
            // All slot 1 controls are hidden first so that exactly one attachment type is shown
            // below.
            hideAttachmentLayout1(f)

            if (KtFileUtils.isImage(it.givenFileName1)) {

                f.view!!.findViewById<LinearLayout>(R.id.photoLayout1)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.takePhoto1)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removePhoto1)?.visibility = View.VISIBLE

                // The tag is set only in the load callback, so until the image arrives a tap skips
                // the local-open branch and downloads the record's file instead.
                com.garvotia.hopes.cura.utils.CommonUtils.loadImageView2(
                    f.requireActivity(), it.multiMediaFile1,
                    f.view!!.findViewById<ImageButton>(R.id.takePhoto1)
                ) { str, bitmap, view ->
                    f.view!!.findViewById<ImageButton>(R.id.takePhoto1)?.tag =
                        it.multiMediaFile1
                }
            } else if (KtFileUtils.isVideo(it.givenFileName1)) {
                f.view!!.findViewById<LinearLayout>(R.id.videoLayout1)?.visibility =
                    View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordVideo1)?.visibility =
                    View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeVideo1)?.visibility =
                    View.VISIBLE

            } else if (KtFileUtils.isAudio(it.givenFileName1)) {
                f.view!!.findViewById<LinearLayout>(R.id.audioLayout1)?.visibility =
                    View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordAudio1)?.visibility =
                    View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeAudio1)?.visibility =
                    View.VISIBLE

            } else {
                // Files that are not image, video or audio show their name; tapping the name opens
                // the viewer rather than the picker.
                if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(it.givenFileName1)) {
                    f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout1)?.visibility =
                        View.VISIBLE
                    f.view!!.findViewById<ImageButton>(R.id.selectFile1)?.visibility =
                        View.VISIBLE
                    f.view!!.findViewById<TextView>(R.id.selectedFilename1)?.visibility =
                        View.VISIBLE
                    f.view!!.findViewById<ImageView>(R.id.removeFile1)?.visibility =
                        View.VISIBLE

                    f.view!!.findViewById<TextView>(R.id.selectedFilename1)?.text =
                        CommonUtils.convertString(it.givenFileName1)

                    f.view!!.findViewById<TextView>(R.id.selectedFilename1)?.setOnClickListener { view ->

                        val intent = Intent(
                            f.requireActivity(),
                            DocumentDownloadAndViewActivity::class.java
                        )
                        intent.putExtra("DOWNLOADFILEURL", it.multiMediaFile1)
                        // Files opened from the server record through this viewer are always
                        // flagged as encrypted.
                        intent.putExtra("DOCUMENTISENCRYPTED", true)
                        intent.putExtra("DOCUMENTDISPLAYFILENAME", it.givenFileName1)
                        f.startActivity(intent)
                    }
                }

            }

        }
        else
        {
            // With no saved file or no file name, slot 1 starts in its empty state.
            resetAttachmentLayout1(f,it)
        }
    }

}
