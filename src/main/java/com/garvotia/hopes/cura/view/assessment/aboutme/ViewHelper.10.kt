package com.garvotia.hopes.cura.view.assessment.aboutme

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAboutMe

// Helpers that show or hide the photo, video, audio and file attachment rows of the
// about-me entry dialog, and reset the attachment controls for each of the attachment slots.
internal object ViewHelper {
    /**
     * Hides only the four row containers of slot 1. The inner buttons, the filename label and the
     * record are left as they are, so the slot keeps its state while hidden.
     */
    fun hideAttachmentLayout1(f:AboutMeSingleEntryDialog){
        // The safe call skips any view whose id is not in the inflated layout, so a missing row is
        // ignored without an error.
        f.view.findViewById<LinearLayout>(R.id.photoLayout1)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.videoLayout1)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.audioLayout1)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.selectFileLayout1)?.visibility = View.GONE
    }

    /**
     * Puts slot 2 back to its empty state: all four attachment rows shown, the add buttons shown,
     * and the remove buttons and filename label hidden. The slot's attachment data on the record
     * is then cleared.
     */
    fun resetAttachmentLayout2(f:AboutMeSingleEntryDialog,it: RespondGetAboutMe.Record){
        f.view.findViewById<LinearLayout>(R.id.photoLayout2)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.videoLayout2)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.audioLayout2)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.selectFileLayout2)?.visibility = View.VISIBLE

        // In each row the add and remove controls toggle against each other. With no attachment,
        // the add button shows and the remove button is gone.
        f.view.findViewById<ImageButton>(R.id.takePhoto2)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removePhoto2)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.recordVideo2)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removeVideo2)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.recordAudio2)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removeAudio2)?.visibility = View.GONE

        // The file row has a third control. The selected filename label is hidden along with the
        // remove button, because there is no file to name.
        f.view.findViewById<ImageButton>(R.id.selectFile2)?.visibility = View.VISIBLE
        f.view.findViewById<TextView>(R.id.selectedFilename2)?.visibility = View.GONE
        f.view.findViewById<ImageView>(R.id.removeFile2)?.visibility = View.GONE

        // Runs after the views are reset, using the same slot number as the view ids' suffix. A
        // number that does not match the ids would clear a different slot's data than the one
        // shown as empty.
        removeAttachmentData(it, 2)
    }
    /**
     * Hides the slot 2 rows without touching the record. Hidden attachment data is not cleared
     * here.
     */
    fun hideAttachmentLayout2(f:AboutMeSingleEntryDialog){
        f.view.findViewById<LinearLayout>(R.id.photoLayout2)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.videoLayout2)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.audioLayout2)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.selectFileLayout2)?.visibility = View.GONE
    }

    /**
     * Same reset as slot 2, using the ids ending in 3 and clearing slot 3's data.
     */
    fun resetAttachmentLayout3(f:AboutMeSingleEntryDialog,it: RespondGetAboutMe.Record){
        f.view.findViewById<LinearLayout>(R.id.photoLayout3)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.videoLayout3)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.audioLayout3)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.selectFileLayout3)?.visibility = View.VISIBLE

        f.view.findViewById<ImageButton>(R.id.takePhoto3)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removePhoto3)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.recordVideo3)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removeVideo3)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.recordAudio3)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removeAudio3)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.selectFile3)?.visibility = View.VISIBLE
        f.view.findViewById<TextView>(R.id.selectedFilename3)?.visibility = View.GONE
        f.view.findViewById<ImageView>(R.id.removeFile3)?.visibility = View.GONE

        // Slot number 3 has to match the id suffix used above.
        removeAttachmentData(it, 3)
    }
    /**
     * Hides the slot 3 rows and leaves the record unchanged.
     */
    fun hideAttachmentLayout3(f:AboutMeSingleEntryDialog){
        f.view.findViewById<LinearLayout>(R.id.photoLayout3)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.videoLayout3)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.audioLayout3)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.selectFileLayout3)?.visibility = View.GONE
    }

    /**
     * Same reset as slot 2, using the ids ending in 4 and clearing slot 4's data.
     */
    fun resetAttachmentLayout4(f:AboutMeSingleEntryDialog,it: RespondGetAboutMe.Record){
        f.view.findViewById<LinearLayout>(R.id.photoLayout4)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.videoLayout4)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.audioLayout4)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.selectFileLayout4)?.visibility = View.VISIBLE

        f.view.findViewById<ImageButton>(R.id.takePhoto4)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removePhoto4)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.recordVideo4)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removeVideo4)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.recordAudio4)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removeAudio4)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.selectFile4)?.visibility = View.VISIBLE
        f.view.findViewById<TextView>(R.id.selectedFilename4)?.visibility = View.GONE
        f.view.findViewById<ImageView>(R.id.removeFile4)?.visibility = View.GONE

        removeAttachmentData(it, 4)
    }
    /**
     * Hides the slot 4 rows and leaves the record unchanged.
     */
    fun hideAttachmentLayout4(f:AboutMeSingleEntryDialog){
        f.view.findViewById<LinearLayout>(R.id.photoLayout4)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.videoLayout4)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.audioLayout4)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.selectFileLayout4)?.visibility = View.GONE
    }

    /**
     * Same reset as slot 2, using the ids ending in 5 and clearing slot 5's data.
     */
    fun resetAttachmentLayout5(f:AboutMeSingleEntryDialog,it: RespondGetAboutMe.Record){
        f.view.findViewById<LinearLayout>(R.id.photoLayout5)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.videoLayout5)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.audioLayout5)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.selectFileLayout5)?.visibility = View.VISIBLE

        f.view.findViewById<ImageButton>(R.id.takePhoto5)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removePhoto5)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.recordVideo5)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removeVideo5)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.recordAudio5)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removeAudio5)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.selectFile5)?.visibility = View.VISIBLE
        f.view.findViewById<TextView>(R.id.selectedFilename5)?.visibility = View.GONE
        f.view.findViewById<ImageView>(R.id.removeFile5)?.visibility = View.GONE

        removeAttachmentData(it, 5)
    }
    /**
     * Hides the slot 5 rows and leaves the record unchanged.
     */
    fun hideAttachmentLayout5(f:AboutMeSingleEntryDialog){
        f.view.findViewById<LinearLayout>(R.id.photoLayout5)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.videoLayout5)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.audioLayout5)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.selectFileLayout5)?.visibility = View.GONE
    }

    /**
     * Same reset as slot 2, using the ids ending in 6 and clearing slot 6's data.
     */
    fun resetAttachmentLayout6(f:AboutMeSingleEntryDialog,it: RespondGetAboutMe.Record){
        f.view.findViewById<LinearLayout>(R.id.photoLayout6)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.videoLayout6)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.audioLayout6)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.selectFileLayout6)?.visibility = View.VISIBLE

        f.view.findViewById<ImageButton>(R.id.takePhoto6)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removePhoto6)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.recordVideo6)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removeVideo6)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.recordAudio6)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removeAudio6)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.selectFile6)?.visibility = View.VISIBLE
        f.view.findViewById<TextView>(R.id.selectedFilename6)?.visibility = View.GONE
        f.view.findViewById<ImageView>(R.id.removeFile6)?.visibility = View.GONE

        removeAttachmentData(it, 6)
    }
    /**
     * Hides the slot 6 rows and leaves the record unchanged.
     */
    fun hideAttachmentLayout6(f:AboutMeSingleEntryDialog){
        f.view.findViewById<LinearLayout>(R.id.photoLayout6)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.videoLayout6)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.audioLayout6)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.selectFileLayout6)?.visibility = View.GONE
    }

    /**
     * Same reset as slot 2, using the ids ending in 7 and clearing slot 7's data.
     */
    fun resetAttachmentLayout7(f:AboutMeSingleEntryDialog,it: RespondGetAboutMe.Record){
        f.view.findViewById<LinearLayout>(R.id.photoLayout7)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.videoLayout7)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.audioLayout7)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.selectFileLayout7)?.visibility = View.VISIBLE

        f.view.findViewById<ImageButton>(R.id.takePhoto7)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removePhoto7)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.recordVideo7)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removeVideo7)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.recordAudio7)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removeAudio7)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.selectFile7)?.visibility = View.VISIBLE
        f.view.findViewById<TextView>(R.id.selectedFilename7)?.visibility = View.GONE
        f.view.findViewById<ImageView>(R.id.removeFile7)?.visibility = View.GONE

        // Slot number 7 has to match the id suffix used above.
        removeAttachmentData(it, 7)
    }


}
