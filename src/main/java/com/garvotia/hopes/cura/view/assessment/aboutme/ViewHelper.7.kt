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

/**
 * Binds the click and display behaviour of the attachment controls for the
 * sixth entry of the about-me dialog.
 */
object ViewHelper {
    /**
     * Wires every attachment control of slot 6 to the record `it` and shows the stored attachment,
     * if any. The dialog's view must exist, since every lookup uses `view!!`.
     */
    fun bindAttachmentLayout6(f: AboutMeSingleEntryDialog, it: RespondGetAboutMe.Record) {
        f.view!!.findViewById<ImageButton>(R.id.takePhoto6)?.run {
            setOnClickListener { _ ->
                var currentTag = ""
                val compareview = f.view!!.findViewById<ImageButton>(R.id.takePhoto6)
                if (compareview!=null && compareview?.getTag()!=null) {
                    // The tag is cast to String, so any non-String tag on this button throws here.
                    currentTag = compareview.getTag() as String
                }
                // A tag without "ISSERVERDOC" is opened as a local file. Otherwise the stored
                // server file is downloaded if the record has both a URL and a name. With neither,
                // the click starts a new capture.
                if (!Strings.isEmptyOrWhitespace(currentTag) && !currentTag.contains("ISSERVERDOC"))
                    KtFileUtils.openFile(f.requireActivity(), currentTag)
                else if (!Strings.isEmptyOrWhitespace(it.multiMediaFile6) && !Strings.isEmptyOrWhitespace(it.givenFileName6))
                    downloadAndViewFile(f.requireActivity(), it.multiMediaFile6, it.givenFileName6)
                else {
                    // Marks slot 6 as the current slot before capture starts.
                    f.currentPosition = 6
                    f.takePhoto()
                }
            }
        }

        f.view!!.findViewById<ImageView>(R.id.removePhoto6)?.run {
            setOnClickListener { _ ->
                CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                    dialog.dismiss()
                    f.view!!.findViewById<ImageButton>(R.id.takePhoto6)?.run {
                        setTag(null)
                        setImageDrawable(resources.getDrawable(R.drawable.round_photo_camera_24))
                        invalidate()
                        // Inside `run` the receiver is the button, so `it` is still the record.
                        // The tag is cleared first, so a later click no longer opens the removed
                        // local file.
                        resetAttachmentLayout6(f, it)
                    }
                }
            }
        }

        f.view!!.findViewById<ImageButton>(R.id.recordVideo6)?.run {
            setOnClickListener { _ ->
                var currentTag = ""
                val compareview = f.view!!.findViewById<ImageButton>(R.id.recordVideo6)
                if (compareview!=null && compareview?.getTag()!=null)
                    currentTag = compareview.getTag() as String

                // Same three-way choice as the photo button, but a new capture records video.
                if (!Strings.isEmptyOrWhitespace(currentTag) && !currentTag.contains("ISSERVERDOC"))
                    KtFileUtils.openFile(f.requireActivity(), currentTag)
                else if (!Strings.isEmptyOrWhitespace(it.multiMediaFile6) && !Strings.isEmptyOrWhitespace(it.givenFileName6))
                    downloadAndViewFile(f.requireActivity(), it.multiMediaFile6, it.givenFileName6)
                else {
                    f.currentPosition = 6
                    f.recordVideo()
                }
            }
        }

        f.view!!.findViewById<ImageView>(R.id.removeVideo6)?.run {
            setOnClickListener { _ ->
                CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                    dialog.dismiss()
                    f.view!!.findViewById<ImageButton>(R.id.recordVideo6)?.run {
                        setTag(null)
                        setImageDrawable(resources.getDrawable(R.drawable.round_videocam_24))
                        invalidate()
                        resetAttachmentLayout6(f, it)
                    }
                }
            }
        }

        f.view!!.findViewById<ImageButton>(R.id.recordAudio6)?.run {
            setOnClickListener { _ ->
                var currentTag = ""
                val compareview = f.view!!.findViewById<ImageButton>(R.id.recordAudio6)
                if (compareview!=null && compareview?.getTag()!=null)
                    currentTag = compareview.getTag() as String
                if (!Strings.isEmptyOrWhitespace(currentTag) && !currentTag.contains("ISSERVERDOC"))
                    // Audio tags are played rather than opened. The server and capture branches
                    // match the other buttons.
                    KtFileUtils.playAudio(f.requireActivity(), currentTag)
                else if (!Strings.isEmptyOrWhitespace(it.multiMediaFile6) && !Strings.isEmptyOrWhitespace(it.givenFileName6))
                    downloadAndViewFile(f.requireActivity(), it.multiMediaFile6, it.givenFileName6)
                else {
                    f.currentPosition = 6
                    f.recordAudio()
                }
            }
        }

        f.view!!.findViewById<ImageView>(R.id.removeAudio6)?.run {
            setOnClickListener { _ ->
                CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                    dialog.dismiss()
                    f.view!!.findViewById<ImageButton>(R.id.recordAudio6)?.run {
                        setTag(null)
                        setImageDrawable(resources.getDrawable(R.drawable.ic_mic_black_24dp))
                        invalidate()
                        resetAttachmentLayout6(f, it)
                    }
                }
            }
        }

        f.view!!.findViewById<ImageButton>(R.id.selectFile6)?.run {
            setOnClickListener { _ ->
                f.currentPosition = 6
                // Points the dialog's shared fields at slot 6's name and remove views before the
                // picker opens. Slot 6 has no preview, so that field is cleared.
                f.currentfilePreview = null
                f.currentselectedFilename = f.view!!.findViewById(R.id.selectedFilename6)
                f.currentremoveFile = f.view!!.findViewById(R.id.removeFile6)
                selectFile(f, f.INTENT_SELECTFILE, "")
            }
        }

        f.view!!.findViewById<ImageView>(R.id.removeFile6)?.run {
            setOnClickListener { _ ->
                CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                    dialog.dismiss()
                    // Only the layout is reset. The file slot keeps its name in the text view, not
                    // in a tag.
                    resetAttachmentLayout6(f, it)
                }
            }
        }

        // Show the stored attachment in the layout matching its file type
        if (!Strings.isEmptyOrWhitespace(it.multiMediaFile6) && !Strings.isEmptyOrWhitespace(it.givenFileName6)) {
            // Everything is hidden first, then only the layout for this file type is shown. The
            // type comes from the extension of givenFileName6, checked in the order image, video,
            // audio, other.
            hideAttachmentLayout6(f)
            if (KtFileUtils.isImage(it.givenFileName6)) {
                f.view!!.findViewById<LinearLayout>(R.id.photoLayout6)?.run {
                    visibility = View.VISIBLE
                }
                f.view!!.findViewById<ImageButton>(R.id.takePhoto6)?.run {
                    visibility = View.VISIBLE
                }
                f.view!!.findViewById<ImageView>(R.id.removePhoto6)?.run {
                    visibility = View.VISIBLE
                }
                // The tag is set only in the load callback. A click before loading finishes
                // therefore finds no tag and downloads the stored file instead.
                CommonUtils.loadImageView2(f.requireActivity(), it.multiMediaFile6, f.view!!.findViewById<ImageButton>(R.id.takePhoto6)) { method, smallBitmap, bigBitmap ->
                    val base64 = CommonUtils.getBase64StringFromBitmap(smallBitmap, f.requireActivity())
                    val thumbNail = CryptHelper.getCryptLibObj().encrypt(base64)
                    f.view!!.findViewById<ImageButton>(R.id.takePhoto6)?.run {
                        // `it` here is the record, because the callback names its parameters. The
                        // tag becomes the stored file reference.
                        setTag(it.multiMediaFile6)
                    }
                }
            } else if (KtFileUtils.isVideo(it.givenFileName6)) {
                f.view!!.findViewById<LinearLayout>(R.id.videoLayout6)?.run { visibility = View.VISIBLE }
                f.view!!.findViewById<ImageButton>(R.id.recordVideo6)?.run { visibility = View.VISIBLE }
                f.view!!.findViewById<ImageView>(R.id.removeVideo6)?.run { visibility = View.VISIBLE }
                CommonUtils.loadImageView2(f.requireActivity(), it.multiMediaFile6, f.view!!.findViewById<ImageButton>(R.id.recordVideo6)) { method, smallBitmap, bigBitmap ->
                    val base64 = CommonUtils.getBase64StringFromBitmap(smallBitmap, f.requireActivity())
                    val thumbNail = CryptHelper.getCryptLibObj().encrypt(base64)
                    f.view!!.findViewById<ImageButton>(R.id.recordVideo6)?.run {
                        setTag(it.multiMediaFile6)
                    }
                }
            } else if (KtFileUtils.isAudio(it.givenFileName6)) {
                f.view!!.findViewById<LinearLayout>(R.id.audioLayout6)?.run { visibility = View.VISIBLE }
                f.view!!.findViewById<ImageButton>(R.id.recordAudio6)?.run { visibility = View.VISIBLE }
                f.view!!.findViewById<ImageView>(R.id.removeAudio6)?.run { visibility = View.VISIBLE }
                CommonUtils.loadImageView2(f.requireActivity(), it.multiMediaFile6, f.view!!.findViewById<ImageButton>(R.id.recordAudio6)) { method, smallBitmap, bigBitmap ->
                    val base64 = CommonUtils.getBase64StringFromBitmap(smallBitmap, f.requireActivity())
                    val thumbNail = CryptHelper.getCryptLibObj().encrypt(base64)
                    f.view!!.findViewById<ImageButton>(R.id.recordAudio6)?.run {
                        setTag(it.multiMediaFile6)
                    }
                }
            } else if (!Strings.isEmptyOrWhitespace(it.givenFileName6)) {
                // givenFileName6 is already known to be non-blank here, so every name that is not
                // an image, video or audio lands in this branch.
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout6)?.run { visibility = View.VISIBLE }
                f.view!!.findViewById<ImageButton>(R.id.selectFile6)?.run { visibility = View.VISIBLE }
                f.view!!.findViewById<TextView>(R.id.selectedFilename6)?.run { visibility = View.VISIBLE }
                f.view!!.findViewById<ImageView>(R.id.removeFile6)?.run { visibility = View.VISIBLE }
                // This lookup has no `?.`, so a missing selectedFilename6 view throws here.
                f.view!!.findViewById<TextView>(R.id.selectedFilename6).setText(CommonUtils.convertString(it.givenFileName6))

                f.view!!.findViewById<TextView>(R.id.selectedFilename6)?.run {
                    setOnClickListener { v ->
                        val intent = Intent(f.requireActivity(), DocumentDownloadAndViewActivity::class.java)
                        intent.putExtra("DOWNLOADFILEURL", it.multiMediaFile6)
                        // The stored document opens in the viewer with the encrypted flag set, and
                        // is shown under its given name.
                        intent.putExtra("DOCUMENTISENCRYPTED", true)
                        intent.putExtra("DOCUMENTDISPLAYFILENAME", it.givenFileName6)
                        f.startActivity(intent)
                    }
                }
            }
        } else
            resetAttachmentLayout6(f, it)
    }
}
