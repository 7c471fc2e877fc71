package com.garvotia.hopes.cura.view.assessment.aboutme

import android.content.Context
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

    // Wires the buttons of the fifth attachment slot and shows the media already stored for it.
    fun bindAttachmentLayout5(f:AboutMeSingleEntryDialog, it: RespondGetAboutMe.Record) {
        f.requireView().findViewById<ImageButton>(R.id.takePhoto5)?.setOnClickListener { _ ->
            val x = f.requireView().findViewById<ImageButton>(R.id.takePhoto5)
            // The tag must be a String or null. Any other tag type makes this cast throw
            // ClassCastException.
            val tag = if (x?.tag!=null) x.tag as String else ""

            // A non-blank tag that lacks "ISSERVERDOC" is treated as a local file path and opened
            // directly. A blank tag, or one carrying that marker, falls through to the stored
            // server file or to a new capture.
            if (!Strings.isEmptyOrWhitespace(tag) && !tag.contains("ISSERVERDOC")) {
                KtFileUtils.openFile(f.requireActivity(), tag)
            } else {
                // Downloading needs both the server file and its given name. If either is blank,
                // the click starts a new capture for slot 5.
                if (!Strings.isEmptyOrWhitespace(it.multiMediaFile5) && !Strings.isEmptyOrWhitespace(it.givenFileName5)) {
                    downloadAndViewFile(f.requireActivity(), it.multiMediaFile5, it.givenFileName5)
                } else {
                    // The slot position is set before capture starts so the result is attributed
                    // to slot 5.
                    f.setCurrentPosition(5)
                    f.takePhoto()
                }

            }

        }
        f.requireView().findViewById<ImageView>(R.id.removePhoto5)?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireActivity() as Context, f.getString(R.string.confirmmessage_delete),
                DialogInterface.OnClickListener({ dialog, id ->
                    dialog.dismiss()
                    // The reset runs inside this let, so it is skipped when the button is missing
                    // from the view.
                    f.requireView().findViewById<ImageButton>(R.id.takePhoto5)?.let{ button ->
                        button.tag = null
                        // Clearing the tag and restoring the default icon makes the next click
                        // capture or download again instead of opening the removed file.
                        button.setImageDrawable(button.resources.getDrawable(R.drawable.round_photo_camera_24))
                        button.invalidate()
                        resetAttachmentLayout5(f, it)
                    }

                }))
        }

        f.requireView().findViewById<ImageButton>(R.id.recordVideo5)?.setOnClickListener { _ ->
            val x = f.requireView().findViewById<ImageButton>(R.id.recordVideo5)
            val tag = if (x?.tag!=null) x.tag as String else ""

            if (!Strings.isEmptyOrWhitespace(tag) && !tag.contains("ISSERVERDOC")) {
                KtFileUtils.openFile(f.requireActivity(), tag)
            } else {
                if (!Strings.isEmptyOrWhitespace(it.multiMediaFile5) && !Strings.isEmptyOrWhitespace(it.givenFileName5)) {
                    downloadAndViewFile(f.requireActivity(), it.multiMediaFile5, it.givenFileName5)
                } else {
                    f.setCurrentPosition(5)
                    f.recordVideo()
                }

            }

        }
        f.requireView().findViewById<ImageView>(R.id.removeVideo5)?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireActivity() as Context, f.getString(R.string.confirmmessage_delete),
                DialogInterface.OnClickListener({ dialog, id ->
                    dialog.dismiss()
                    f.requireView().findViewById<ImageButton>(R.id.recordVideo5)?.let{ button ->
                        button.tag = null
                        button.setImageDrawable(button.resources.getDrawable(R.drawable.round_videocam_24))
                        button.invalidate()
                        resetAttachmentLayout5(f, it)
                    }
                }))
        }

        f.requireView().findViewById<ImageButton>(R.id.recordAudio5)?.setOnClickListener { _ ->
            val x = f.requireView().findViewById<ImageButton>(R.id.recordAudio5)
            val tag = if (x?.tag!=null) x.tag as String else ""

            if (!Strings.isEmptyOrWhitespace(tag) && !tag.contains("ISSERVERDOC")) {
                KtFileUtils.playAudio(f.requireActivity() as Context, tag)
            } else {
                if (!Strings.isEmptyOrWhitespace(it.multiMediaFile5) && !Strings.isEmptyOrWhitespace(it.givenFileName5)) {
                    downloadAndViewFile(f.requireActivity(), it.multiMediaFile5, it.givenFileName5)
                } else {
                    f.setCurrentPosition(5)
                    f.recordAudio()
                }
            }
        }
        f.requireView().findViewById<ImageView>(R.id.removeAudio5)?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireActivity() as Context, f.getString(R.string.confirmmessage_delete),
                DialogInterface.OnClickListener({ dialog, id ->
                    dialog.dismiss()
                    f.requireView().findViewById<ImageButton>(R.id.recordAudio5)?.let{ button ->
                        button.tag = null
                        button.setImageDrawable(button.resources.getDrawable(R.drawable.ic_mic_black_24dp))
                        button.invalidate()
                        resetAttachmentLayout5(f, it)
                    }
                }))
        }
        // Slot 5's filename and remove views are registered as the current targets before the
        // picker opens. The preview is nulled because a plain file gets no thumbnail here.
        f.requireView().findViewById<ImageButton>(R.id.selectFile5)?.setOnClickListener { _ ->
            f.setCurrentPosition(5)
            f.setCurrentfilePreview(null)
            f.setCurrentselectedFilename(f.requireView().findViewById<TextView>(R.id.selectedFilename5))
            f.setCurrentremoveFile(f.requireView().findViewById<ImageView>(R.id.removeFile5))
            selectFile(f, f.INTENT_SELECTFILE, "")
        }
        // Unlike the media removers, this one touches no button tag and only resets the layout.
        f.requireView().findViewById<ImageView>(R.id.removeFile5)?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireActivity() as Context, f.getString(R.string.confirmmessage_delete),
                DialogInterface.OnClickListener({ dialog, id ->
                    dialog.dismiss()
                    resetAttachmentLayout5(f, it)
                }))
        }

        // The stored attachment is shown only when both the server file and its given name are
        // non-blank. Otherwise the slot is reset to its empty state.
        if (!(Strings.isEmptyOrWhitespace(it.multiMediaFile5))
            && !Strings.isEmptyOrWhitespace(it.givenFileName5)) {
            // All groups are hidden first so that exactly one of photo, video, audio or file is
            // made visible below.
            hideAttachmentLayout5(f)

            // The type is decided from the given file name, checked in the order image, video,
            // audio. Any other non-blank name is shown as a plain document.
            if (KtFileUtils.isImage(it.givenFileName5)) {
                f.requireView().findViewById<LinearLayout>(R.id.photoLayout5)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageButton>(R.id.takePhoto5)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageView>(R.id.removePhoto5)?.visibility = View.VISIBLE

                CommonUtils.loadImageView2(
                    f.requireActivity() as Context, it.multiMediaFile5,
                    f.requireView().findViewById<ImageButton>(R.id.takePhoto5) as ImageView
                ) { status, bm, message ->
                    val bmAsString: String = CommonUtils.getBase64StringFromBitmap(
                        bm,
                        f.requireActivity() as Context
                    )
                    CryptHelper.getCryptLibObj().encrypt(bmAsString)

                    // The tag is set only after the image load callback fires. A click before that
                    // finds no tag and takes the download branch.
                    f.requireView().findViewById<ImageButton>(R.id.takePhoto5)?.let{ button ->
                        button.tag = it.multiMediaFile5
                    }
                }
            }
            else if (KtFileUtils.isVideo(it.givenFileName5)) {
                f.requireView().findViewById<LinearLayout>(R.id.videoLayout5)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageButton>(R.id.recordVideo5)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageView>(R.id.removeVideo5)?.visibility = View.VISIBLE

                CommonUtils.loadImageView2(
                    f.requireActivity() as Context, it.multiMediaFile5,
                    f.requireView().findViewById<ImageButton>(R.id.recordVideo5) as ImageView
                ) { status, bm, message ->
                    val bmAsString: String = CommonUtils.getBase64StringFromBitmap(
                        bm,
                        f.requireActivity() as Context
                    )
                    CryptHelper.getCryptLibObj().encrypt(bmAsString)
                    f.requireView().findViewById<ImageButton>(R.id.recordVideo5)?.let{ button ->
                        button.tag = it.multiMediaFile5
                    }
                }
            }
            else if (KtFileUtils.isAudio(it.givenFileName5)) {
                f.requireView().findViewById<LinearLayout>(R.id.audioLayout5)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageButton>(R.id.recordAudio5)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageView>(R.id.removeAudio5)?.visibility = View.VISIBLE
                CommonUtils.loadImageView2(
                    f.requireActivity() as Context, it.multiMediaFile5,
                    f.requireView().findViewById<ImageButton>(R.id.recordAudio5) as ImageView
                ) { status, bm, message ->
                    val bmAsString: String = CommonUtils.getBase64StringFromBitmap(
                        bm,
                        f.requireActivity() as Context
                    )
                    // No tag is set for audio, so clicking the audio button for a stored file
                    // always goes through the download branch.
                    CryptHelper.getCryptLibObj().encrypt(bmAsString)
                }
            }
            else if (!Strings.isEmptyOrWhitespace(it.givenFileName5)) {
                f.requireView().findViewById<LinearLayout>(R.id.selectFileLayout5)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageButton>(R.id.selectFile5)?.visibility = View.VISIBLE
                f.requireView().findViewById<TextView>(R.id.selectedFilename5)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageView>(R.id.removeFile5)?.visibility = View.VISIBLE
                // This lookup has no null check and throws if selectedFilename5 is absent from the
                // layout.
                f.requireView().findViewById<TextView>(R.id.selectedFilename5).setText(CommonUtils.convertString(it.givenFileName5))
                f.requireView().findViewById<TextView>(R.id.selectedFilename5)?.setOnClickListener { _ ->
                    val i = Intent(f.requireActivity() as Context, DocumentDownloadAndViewActivity::class.java)
                    i.putExtra(
                        "DOWNLOADFILEURL",
                        it.multiMediaFile5
                    )
                    // Documents opened from this slot are always flagged as encrypted for the
                    // viewer.
                    i.putExtra(
                        "DOCUMENTISENCRYPTED",
                        true
                    )
                    i.putExtra(
                        "DOCUMENTDISPLAYFILENAME",
                        it.givenFileName5
                    )
                    f.startActivity(i)
                }
            }
        }
        else {
            resetAttachmentLayout5(f, it)
        }


    }

}
