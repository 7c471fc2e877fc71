package com.garvotia.hopes.cura.view.assessment.aboutme

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAboutMe

// Shows, hides and resets the photo, video, audio and file attachment views of the
// numbered attachment slots in an AboutMeSingleEntryDialog.
class ViewHelper {

    /**
     * Switches attachment slot `position` (1 to 8) to photo mode: the slot's photo layout,
     * take-photo button and remove button become visible and its other three layouts stay hidden.
     * Any other position matches no branch and changes no view, but setEncryptedFileData is still
     * called with it. f.view must be non-null, otherwise `!!` throws.
     */
    fun showSelectedPhotoLayout(f: AboutMeSingleEntryDialog, position: Int) {
        when(position){
            1->{
                // The slot's four layouts are hidden before the photo layout is shown. Reversing
                // the order would hide the photo layout again, because hideAttachmentLayout1 also
                // sets photoLayout1 to GONE.
                hideAttachmentLayout1(f)
                f.view!!.findViewById<LinearLayout>(R.id.photoLayout1)?.visibility = View.VISIBLE
                // This lookup has no safe call, so a layout without takePhoto1 throws here instead
                // of being skipped as in the other slots.
                f.view!!.findViewById<ImageButton>(R.id.takePhoto1).visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removePhoto1)?.visibility = View.VISIBLE
            }
            2->{
                hideAttachmentLayout2(f)
                f.view!!.findViewById<LinearLayout>(R.id.photoLayout2)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.takePhoto2)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removePhoto2)?.visibility = View.VISIBLE
            }
            3->{
                hideAttachmentLayout3(f)
                f.view!!.findViewById<LinearLayout>(R.id.photoLayout3)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.takePhoto3)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removePhoto3)?.visibility = View.VISIBLE
            }
            4->{
                hideAttachmentLayout4(f)
                f.view!!.findViewById<LinearLayout>(R.id.photoLayout4)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.takePhoto4)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removePhoto4)?.visibility = View.VISIBLE
            }
            5->{
                hideAttachmentLayout5(f)
                f.view!!.findViewById<LinearLayout>(R.id.photoLayout5)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.takePhoto5)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removePhoto5)?.visibility = View.VISIBLE
            }
            6->{
                hideAttachmentLayout6(f)
                f.view!!.findViewById<LinearLayout>(R.id.photoLayout6)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.takePhoto6)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removePhoto6)?.visibility = View.VISIBLE
            }
            7->{
                hideAttachmentLayout7(f)
                f.view!!.findViewById<LinearLayout>(R.id.photoLayout7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.takePhoto7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removePhoto7)?.visibility = View.VISIBLE
            }
            8->{
                hideAttachmentLayout8(f)
                f.view!!.findViewById<LinearLayout>(R.id.photoLayout8)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.takePhoto8)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removePhoto8)?.visibility = View.VISIBLE
            }
        }

        // Runs after the when block for every position, including values outside 1 to 8.
        setEncryptedFileData(f, position)
    }
    /**
     * Switches attachment slot `position` (1 to 8) to video mode and hides the slot's photo, audio
     * and file layouts first. Any other position changes no view but still reaches
     * setEncryptedFileData.
     */
    fun showSelectedVideoLayout(f: AboutMeSingleEntryDialog, position: Int) {
        when(position){
            1->{
                hideAttachmentLayout1(f)
                f.view!!.findViewById<LinearLayout>(R.id.videoLayout1)?.visibility = View.VISIBLE
                // The record-video buttons are looked up without a safe call in every slot, so
                // each slot's layout must contain them.
                f.view!!.findViewById<ImageButton>(R.id.recordVideo1).visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeVideo1)?.visibility = View.VISIBLE
            }
            2->{
                hideAttachmentLayout2(f)
                f.view!!.findViewById<LinearLayout>(R.id.videoLayout2)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordVideo2).visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeVideo2)?.visibility = View.VISIBLE
            }
            3->{
                hideAttachmentLayout3(f)
                f.view!!.findViewById<LinearLayout>(R.id.videoLayout3)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordVideo3).visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeVideo3)?.visibility = View.VISIBLE
            }
            4->{
                hideAttachmentLayout4(f)
                f.view!!.findViewById<LinearLayout>(R.id.videoLayout4)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordVideo4).visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeVideo4)?.visibility = View.VISIBLE
            }
            5->{
                hideAttachmentLayout5(f)
                f.view!!.findViewById<LinearLayout>(R.id.videoLayout5)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordVideo5).visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeVideo5)?.visibility = View.VISIBLE
            }
            6->{
                hideAttachmentLayout6(f)
                f.view!!.findViewById<LinearLayout>(R.id.videoLayout6)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordVideo6).visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeVideo6)?.visibility = View.VISIBLE
            }
            7->{
                hideAttachmentLayout7(f)
                f.view!!.findViewById<LinearLayout>(R.id.videoLayout7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordVideo7).visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeVideo7)?.visibility = View.VISIBLE
            }
            8->{
                hideAttachmentLayout8(f)
                f.view!!.findViewById<LinearLayout>(R.id.videoLayout8)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordVideo8).visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeVideo8)?.visibility = View.VISIBLE
            }
        }

        setEncryptedFileData(f, position)
    }
    /**
     * Switches attachment slot `position` (1 to 8) to audio mode, the same way as photo and video.
     * Unlike those two methods, it ends without calling setEncryptedFileData. The record-audio
     * buttons have no safe call, so each slot must contain one.
     */
    fun showSelectedAudioLayout(f: AboutMeSingleEntryDialog, position: Int) {
        when(position){
            1->{
                hideAttachmentLayout1(f)
                f.view!!.findViewById<LinearLayout>(R.id.audioLayout1)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordAudio1).visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeAudio1)?.visibility = View.VISIBLE
            }
            2->{
                hideAttachmentLayout2(f)
                f.view!!.findViewById<LinearLayout>(R.id.audioLayout2)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordAudio2).visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeAudio2)?.visibility = View.VISIBLE
            }
            3->{
                hideAttachmentLayout3(f)
                f.view!!.findViewById<LinearLayout>(R.id.audioLayout3)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordAudio3).visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeAudio3)?.visibility = View.VISIBLE
            }
            4->{
                hideAttachmentLayout4(f)
                f.view!!.findViewById<LinearLayout>(R.id.audioLayout4)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordAudio4).visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeAudio4)?.visibility = View.VISIBLE
            }
            5->{
                hideAttachmentLayout5(f)
                f.view!!.findViewById<LinearLayout>(R.id.audioLayout5)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordAudio5).visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeAudio5)?.visibility = View.VISIBLE
            }
            6->{
                hideAttachmentLayout6(f)
                f.view!!.findViewById<LinearLayout>(R.id.audioLayout6)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordAudio6).visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeAudio6)?.visibility = View.VISIBLE
            }
            7->{
                hideAttachmentLayout7(f)
                f.view!!.findViewById<LinearLayout>(R.id.audioLayout7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordAudio7).visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeAudio7)?.visibility = View.VISIBLE
            }
            8->{
                hideAttachmentLayout8(f)
                f.view!!.findViewById<LinearLayout>(R.id.audioLayout8)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.recordAudio8).visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeAudio8)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sets all four alternative layouts of slot 7 to GONE. A show method can then reveal exactly
     * one of them. The lookups use safe calls, so a missing layout is skipped.
     */
    fun hideAttachmentLayout7(f: AboutMeSingleEntryDialog) {
        f.view!!.findViewById<LinearLayout>(R.id.photoLayout7)?.visibility = View.GONE
        f.view!!.findViewById<LinearLayout>(R.id.videoLayout7)?.visibility = View.GONE
        f.view!!.findViewById<LinearLayout>(R.id.audioLayout7)?.visibility = View.GONE
        f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout7)?.visibility = View.GONE
    }

    /**
     * Returns slot 8 to its unfilled state: all four attachment choices are offered again and
     * every "remove" control and the filename are hidden. It then hands the record and slot number
     * 8 to removeAttachmentData. The views are reset before the data call, so the screen is
     * already cleared even if that call fails.
     */
    fun resetAttachmentLayout8(f: AboutMeSingleEntryDialog, it: RespondGetAboutMe.Record) {

        // Makes all four layouts visible again, undoing the single-layout state that a show method
        // left behind.
        f.view!!.findViewById<LinearLayout>(R.id.photoLayout8)?.visibility = View.VISIBLE
        f.view!!.findViewById<LinearLayout>(R.id.videoLayout8)?.visibility = View.VISIBLE
        f.view!!.findViewById<LinearLayout>(R.id.audioLayout8)?.visibility = View.VISIBLE
        f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout8)?.visibility = View.VISIBLE

        // Each capture button is shown and its remove button hidden, because an empty slot has
        // nothing to remove.
        f.view!!.findViewById<ImageButton>(R.id.takePhoto8)?.visibility = View.VISIBLE
        f.view!!.findViewById<ImageView>(R.id.removePhoto8)?.visibility = View.GONE

        f.view!!.findViewById<ImageButton>(R.id.recordVideo8)?.visibility = View.VISIBLE
        f.view!!.findViewById<ImageView>(R.id.removeVideo8)?.visibility = View.GONE

        f.view!!.findViewById<ImageButton>(R.id.recordAudio8)?.visibility = View.VISIBLE
        f.view!!.findViewById<ImageView>(R.id.removeAudio8)?.visibility = View.GONE

        // The file picker also hides the selected filename, so a name left from an earlier
        // selection is not shown for the empty slot.
        f.view!!.findViewById<ImageButton>(R.id.selectFile8)?.visibility = View.VISIBLE
        f.view!!.findViewById<TextView>(R.id.selectedFilename8)?.visibility = View.GONE
        f.view!!.findViewById<ImageView>(R.id.removeFile8)?.visibility = View.GONE

        // The slot number must match the views reset above, which all belong to slot 8.
        removeAttachmentData(it, 8)
    }

    /**
     * Sets all four alternative layouts of slot 8 to GONE. This is the counterpart of the slot 7
     * method, and the show methods call it before revealing one layout.
     */
    fun hideAttachmentLayout8(f: AboutMeSingleEntryDialog) {
        f.view!!.findViewById<LinearLayout>(R.id.photoLayout8)?.visibility = View.GONE
        f.view!!.findViewById<LinearLayout>(R.id.videoLayout8)?.visibility = View.GONE
        f.view!!.findViewById<LinearLayout>(R.id.audioLayout8)?.visibility = View.GONE
        f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout8)?.visibility = View.GONE
    }
}
