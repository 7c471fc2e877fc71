package com.garvotia.hopes.cura.view.assessment.aboutme

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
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
 * Binds the views of attachment slot 3 in the about-me entry dialog. Every view is fetched from
 * the dialog's current root view.
 */
object ViewHelper {

    // Wires up the click listeners of attachment slot 3 in the about-me entry dialog
    // and shows the layout matching the file saved in the record.
    fun bindAttachmentLayout3(f: AboutMeSingleEntryDialog, it : RespondGetAboutMe.Record){

        val takePhoto3 = f.requireView().findViewById<ImageButton>(R.id.takePhoto3)
        takePhoto3?.let{ button ->
            button.setOnClickListener { _ ->
                val takePhoto3 = f.requireView().findViewById<ImageButton>(R.id.takePhoto3)
                val offlinepath = takePhoto3?.tag ?: ""
                val localFilename = offlinepath as String
                // The tag holds the local path of a file captured in this dialog, and it must be
                // null or a String or the cast above fails. A tag containing "ISSERVERDOC" is
                // skipped here, so the click falls through to the record's server copy.
                if(!Strings.isEmptyOrWhitespace(localFilename) && !localFilename.contains("ISSERVERDOC")){
                    KtFileUtils.openFile(f.requireActivity(), localFilename)
                    return@setOnClickListener
                }
                else if(!Strings.isEmptyOrWhitespace(it.multiMediaFile3) && !Strings.isEmptyOrWhitespace(it.givenFileName3)) {
                    val downloadURL = it.multiMediaFile3
                    val fileName = it.givenFileName3
                    downloadAndViewFile(f.requireActivity(), downloadURL, fileName)
                    return@setOnClickListener
                }
                else{
                    // The slot number is set before capture so the capture result is written back
                    // into slot 3.
                    f.currentPosition = 3
                    f.takePhoto()
                }
            }
        }
        val removePhoto3 = f.requireView().findViewById<ImageView>(R.id.removePhoto3)
        removePhoto3?.let{ view ->
            view.setOnClickListener{ _ ->
                CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)) { di: DialogInterface, i: Int ->
                    di.dismiss()

                    val takePhoto3 = f.requireView().findViewById<ImageButton>(R.id.takePhoto3)
                    takePhoto3?.let { _ ->
                        takePhoto3.tag = null
                        takePhoto3.setImageDrawable(takePhoto3.getResources().getDrawable(R.drawable.round_photo_camera_24))
                        takePhoto3.invalidate()
                        // The layout reset runs after the icon change and receives the same
                        // record.
                        resetAttachmentLayout3(f, it)
                    }
                }
            }
        }

        val recordVideo3 = f.requireView().findViewById<ImageButton>(R.id.recordVideo3)
        recordVideo3?.let{ button ->
            button.setOnClickListener{ _ ->
                val recordVideo3 = f.requireView().findViewById<ImageButton>(R.id.recordVideo3)
                val offlinepath = recordVideo3?.tag ?: ""
                val localFilename = offlinepath as String
                if(!Strings.isEmptyOrWhitespace(localFilename) && !localFilename.contains("ISSERVERDOC")) {
                    KtFileUtils.openFile(f.requireActivity(), localFilename)
                    return@setOnClickListener
                }
                else if(!Strings.isEmptyOrWhitespace(it.multiMediaFile3) && !Strings.isEmptyOrWhitespace(it.givenFileName3)) {
                    val downloadURL = it.multiMediaFile3
                    val fileName = it.givenFileName3
                    downloadAndViewFile(f.requireActivity(), downloadURL, fileName)
                    return@setOnClickListener
                }
                else{
                    f.currentPosition = 3
                    f.recordVideo()
                }
            }
        }
        val removeVideo3 = f.requireView().findViewById<ImageView>(R.id.removeVideo3)
        removeVideo3?.let{ view ->
            view.setOnClickListener{ _ ->
                CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)) { di: DialogInterface, i: Int ->
                    di.dismiss()

                    val recordVideo3 = f.requireView().findViewById<ImageButton>(R.id.recordVideo3)
                    recordVideo3?.let { _ ->
                        recordVideo3.tag = null
                        recordVideo3.setImageDrawable(recordVideo3.getResources().getDrawable(R.drawable.round_videocam_24))
                        recordVideo3.invalidate()
                        resetAttachmentLayout3(f, it)
                    }
                }
            }
        }

        val recordAudio3 = f.requireView().findViewById<ImageButton>(R.id.recordAudio3)
        recordAudio3?.let{ button ->
            button.setOnClickListener{ _ ->
                val recordAudio3 = f.requireView().findViewById<ImageButton>(R.id.recordAudio3)
                val offlinepath = recordAudio3?.tag ?: ""
                val localFilename = offlinepath as String
                if(!Strings.isEmptyOrWhitespace(localFilename) && !localFilename.contains("ISSERVERDOC")) {
                    // Audio is played in place instead of being opened like the photo and video
                    // files.
                    KtFileUtils.playAudio(f.requireActivity(), localFilename)
                    return@setOnClickListener
                }
                else if(!Strings.isEmptyOrWhitespace(it.multiMediaFile3) && !Strings.isEmptyOrWhitespace(it.givenFileName3)) {
                    val downloadURL = it.multiMediaFile3
                    val fileName = it.givenFileName3
                    downloadAndViewFile(f.requireActivity(), downloadURL, fileName)
                    return@setOnClickListener
                }
                else{
                    f.currentPosition = 3
                    f.recordAudio()
                }
            }
        }
        val removeAudio3 = f.requireView().findViewById<ImageView>(R.id.removeAudio3)
        removeAudio3?.let{ view ->
            view.setOnClickListener{ _ ->
                CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)) { di: DialogInterface, i: Int ->
                    di.dismiss()

                    val recordAudio3 = f.requireView().findViewById<ImageButton>(R.id.recordAudio3)
                    recordAudio3?.let { _ ->
                        recordAudio3.tag = null
                        recordAudio3.setImageDrawable(recordAudio3.getResources().getDrawable(R.drawable.ic_mic_black_24dp))
                        recordAudio3.invalidate()
                        resetAttachmentLayout3(f, it)
                    }
                }
            }
        }

        val removeFile3Ref = f.requireView().findViewById<ImageView>(R.id.removeFile3)
        val selectFile3 = f.requireView().findViewById<ImageButton>(R.id.selectFile3)
        selectFile3?.let{ button ->
            button.setOnClickListener{ _ ->
                f.currentPosition = 3
                // Target views for slot 3 are stored on the dialog before picking a file, so the
                // pick result fills this slot's filename label and remove icon. The preview is
                // cleared because a generic file has none.
                f.currentfilePreview = null
                f.currentselectedFilename= f.requireView().findViewById<TextView>(R.id.selectedFilename3)
                f.currentremoveFile = f.requireView().findViewById<ImageView>(R.id.removeFile3)
                selectFile(f, f.INTENT_SELECTFILE, "")
            }
        }
        // Removing a generic file needs no icon reset, because its button keeps no tag. Only the
        // slot layout is reset.
        removeFile3Ref?.let { view ->
            view.setOnClickListener { _ ->
                CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)) { di: DialogInterface, i: Int ->
                    di.dismiss()
                    resetAttachmentLayout3(f, it)
                }
            }
        }


        // A saved attachment counts only if both the URL and the file name are non-blank.
        // Otherwise the slot returns to its empty state.
        if(!Strings.isEmptyOrWhitespace(it.multiMediaFile3) && !Strings.isEmptyOrWhitespace(it.givenFileName3)){
            // All slot 3 layouts are hidden first, then exactly one is shown. The type is read
            // from the given file name's extension and checked in order: image, then video, then
            // audio, then any other file.
            hideAttachmentLayout3(f)
            if(KtFileUtils.isImage(it.givenFileName3)){
                f.requireView().findViewById<LinearLayout>(R.id.photoLayout3)?.let { it.visibility = View.VISIBLE }
                val takePhoto3 = f.requireView().findViewById<ImageButton>(R.id.takePhoto3)
                if(takePhoto3 != null){
                    takePhoto3.visibility = View.VISIBLE
                }
                val removePhoto3 = f.requireView().findViewById<ImageView>(R.id.removePhoto3)
                if(removePhoto3 != null){
                    removePhoto3.visibility = View.VISIBLE
                }

                // The record's URL is loaded into the capture button itself, so the button shows
                // the thumbnail.
                CommonUtils.loadImageView2(f.requireActivity(), it.multiMediaFile3, f.requireView().findViewById<ImageButton>(R.id.takePhoto3), object: CommonUtils.Companion.LoadImageViewCallback{
                    override fun completed(imagePath: String, photo: Bitmap, position: Int){
                        val setPhotoBase64String = CommonUtils.getBase64StringFromBitmap(photo, f.requireActivity())
                        CryptHelper.getCryptLibObj().encrypt(setPhotoBase64String)

                        // This callback may run after the load finishes, so the button is looked
                        // up again. Its tag is set to the record's URL so the click handler sees a
                        // non-empty tag.
                        val takePhoto3 = f.requireView().findViewById<ImageButton>(R.id.takePhoto3)
                        takePhoto3?.let { _ ->
                            takePhoto3.tag = it.multiMediaFile3
                        }
                    }
                })
            }
            else if(KtFileUtils.isVideo(it.givenFileName3)){
                f.requireView().findViewById<LinearLayout>(R.id.videoLayout3)?.let { it.visibility = View.VISIBLE }
                val recordVideo3 = f.requireView().findViewById<ImageButton>(R.id.recordVideo3)
                if(recordVideo3 != null){
                    recordVideo3.visibility = View.VISIBLE
                }
                val removeVideo3 = f.requireView().findViewById<ImageView>(R.id.removeVideo3)
                if(removeVideo3 != null){
                    removeVideo3.visibility = View.VISIBLE
                }

                // Video uses the same image loader as photos, with the record bitmap drawn into
                // the record button.
                CommonUtils.loadImageView2(f.requireActivity(), it.multiMediaFile3, f.requireView().findViewById<ImageButton>(R.id.recordVideo3), object: CommonUtils.Companion.LoadImageViewCallback{
                    override fun completed(imagePath: String, photo: Bitmap, position: Int){
                        val setPhotoBase64String = CommonUtils.getBase64StringFromBitmap(photo, f.requireActivity())
                        CryptHelper.getCryptLibObj().encrypt(setPhotoBase64String)

                        val recordVideo3 = f.requireView().findViewById<ImageButton>(R.id.recordVideo3)
                        recordVideo3?.let { _ ->
                            recordVideo3.tag = it.multiMediaFile3
                        }
                    }
                })
            }
            else if(KtFileUtils.isAudio(it.givenFileName3)){
                f.requireView().findViewById<LinearLayout>(R.id.audioLayout3)?.let { it.visibility = View.VISIBLE }
                val recordAudio3 = f.requireView().findViewById<ImageButton>(R.id.recordAudio3)
                if(recordAudio3 != null){
                    recordAudio3.visibility = View.VISIBLE
                }
                val removeAudio3 = f.requireView().findViewById<ImageView>(R.id.removeAudio3)
                if(removeAudio3 != null){
                    removeAudio3.visibility = View.VISIBLE
                }

                CommonUtils.loadImageView2(f.requireActivity(), it.multiMediaFile3, f.requireView().findViewById<ImageButton>(R.id.recordAudio3), object: CommonUtils.Companion.LoadImageViewCallback{
                    override fun completed(imagePath: String, photo: Bitmap, position: Int){
                        val setPhotoBase64String = CommonUtils.getBase64StringFromBitmap(photo, f.requireActivity())
                        CryptHelper.getCryptLibObj().encrypt(setPhotoBase64String)

                        val recordAudio3 = f.requireView().findViewById<ImageButton>(R.id.recordAudio3)
                        recordAudio3?.let { _ ->
                            recordAudio3.tag = it.multiMediaFile3
                        }
                    }
                })
            }
            else if(!Strings.isEmptyOrWhitespace(it.givenFileName3)) {
                f.requireView().findViewById<LinearLayout>(R.id.selectFileLayout3)?.let { it.visibility = View.VISIBLE }
                val selectFile3 = f.requireView().findViewById<ImageButton>(R.id.selectFile3)
                if(selectFile3 != null){
                    selectFile3.visibility = View.VISIBLE
                }
                val selectedFilename3 = f.requireView().findViewById<TextView>(R.id.selectedFilename3)
                if(selectedFilename3 != null){
                    selectedFilename3.visibility = View.VISIBLE
                }
                val removeFile3 = f.requireView().findViewById<ImageView>(R.id.removeFile3)
                if(removeFile3 != null){
                    removeFile3.visibility = View.VISIBLE
                }

                f.requireView().findViewById<TextView>(R.id.selectedFilename3).text = CommonUtils.convertString(it.givenFileName3)

                // Tapping the filename opens the document viewer activity rather than calling
                // downloadAndViewFile.
                f.requireView().findViewById<TextView>(R.id.selectedFilename3)?.let { view ->
                    view.setOnClickListener { _ ->
                        val i = Intent(f.requireActivity(), DocumentDownloadAndViewActivity::class.java)
                        i.putExtra("DOWNLOADFILEURL", it.multiMediaFile3)
                        // The viewer is told that the downloaded document is encrypted.
                        i.putExtra("DOCUMENTISENCRYPTED", true)
                        i.putExtra("DOCUMENTDISPLAYFILENAME", it.givenFileName3)
                        f.startActivity(i)
                    }
                }
            }
        }
        else{
            resetAttachmentLayout3(f, it)
        }

    }

}
