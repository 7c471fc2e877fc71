/*
 * Binds the About Me screens to their record. Eight text fields feed a view model, speech icons
 * read saved answers aloud, and eight numbered attachment slots offer photo, video, audio or file
 * capture. The object holds no state of its own; all state lives on the fragment or dialog and on
 * the record passed in. For each slot, bindAttachmentLayoutN wires the buttons and then either
 * shows only the sub-layout matching the saved file type, after hideAttachmentLayoutN, or calls
 * resetAttachmentLayoutN, which reopens every option and blanks the slot in the record. Most
 * showSelected*Layout methods end with setEncryptedFileData, which copies the encrypted pick into
 * the record.
 */
package com.garvotia.hopes.cura.view.assessment.aboutme

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAboutMe
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.DocumentDownloadAndViewActivity
import com.garvotia.cura.common.kotlin.KtFileUtils
import com.garvotia.cura.common.CryptHelper
import android.graphics.Bitmap
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvotia.cura.common.ExceptionHelper
import com.garvotia.cura.common.view.AudioChooserContainer
import com.garvotia.cura.common.view.PhotoChooserContainer
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.FormBuilderHelper
import com.garvotia.hopes.cura.view.employeehandbook.EmployeeHandBookDocumentSaveHelper
import java.io.File
import java.util.Locale
import android.app.Activity
// Wires up the text fields and speech icons of the About Me screens, both for the
// fragment and for the single-entry dialog.
object ViewHelper {

    /**
     * Fragment version of the form binding. Each EditText gets a watcher that copies the full text
     * into the matching mVm setter after every edit, and each speech icon reads the matching
     * answer from the record passed in. The fields are not filled from the record here. The spoken
     * text is always the value loaded with the record, so edits made on screen are never read out.
     * With a null record every speech tap does nothing, while the watchers still work.
     */
    fun bindListeners(f: AboutMeSaveFragment, it: RespondGetAboutMe.Record?) {

        // requireView throws IllegalStateException when the fragment has no view, so this must be
        // called after the view exists. There is no ?. before addTextChangedListener, so a layout
        // without edtWhatImportant fails right here rather than silently skipping the field.
        f.requireView().findViewById<EditText>(R.id.edtWhatImportant).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // afterTextChanged receives the whole Editable, so the view model always gets the
                // complete current text rather than the change. Typing "ab" into an empty field
                // calls the setter first with "a" and then with "ab".
                f.mVm.setWhatImportantText(editable.toString())
            }

            // beforeTextChanged and onTextChanged are required by the TextWatcher interface and
            // are left empty; all work in every watcher of this file happens once the edit has
            // been applied.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // The click lambda discards its view argument with _, so it inside still means the record
        // argument. isEmptyOrWhitespace counts null as empty, so a null record, a null answer or
        // an answer of only spaces produces no speech call.
        f.requireView().findViewById<ImageView>(R.id.speech1)?.setOnClickListener { _ ->
            if (!Strings.isEmptyOrWhitespace(it?.whatIsMostImportant)) {
                // The check above has already excluded null and blank strings, so speak only ever
                // receives real text from this icon.
                MobiApplication.speak(it?.whatIsMostImportant)
            }
        }
        // The who-is-important field mirrors the first field but stores through
        // setWhoImportantText.
        f.requireView().findViewById<EditText>(R.id.edtWhoImportant).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.mVm.setWhoImportantText(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // speech2 reads whoIsMostImportant. Icons and fields share one numbering, speech1 to
        // speech8 in the order the watchers are attached, and the same order is used by
        // setConvertedAudioText and bindSeeChanges.
        f.requireView().findViewById<ImageView>(R.id.speech2)?.setOnClickListener { _ ->
            if (!Strings.isEmptyOrWhitespace(it?.whoIsMostImportant)) {
                MobiApplication.speak(it?.whoIsMostImportant)
            }
        }
        // edtToCommunicate is stored through setHowToCommunicate; it is field three in that shared
        // numbering.
        f.requireView().findViewById<EditText>(R.id.edtToCommunicate).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.mVm.setHowToCommunicate(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // speech3 reads the howToCommunicate value loaded with the record, whatever the field
        // currently shows.
        f.requireView().findViewById<ImageView>(R.id.speech3)?.setOnClickListener { _ ->
            if (!Strings.isEmptyOrWhitespace(it?.howToCommunicate)) {
                MobiApplication.speak(it?.howToCommunicate)
            }
        }

        // edtMyWellness feeds setMyWellness. Like every watcher here, it also fires on
        // programmatic setText calls, not only on typing.
        f.requireView().findViewById<EditText>(R.id.edtMyWellness).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.mVm.setMyWellness(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // speech4 stays silent when myWellness is null, empty or only spaces.
        f.requireView().findViewById<ImageView>(R.id.speech4)?.setOnClickListener { _ ->
            if (!Strings.isEmptyOrWhitespace(it?.myWellness)) {
                MobiApplication.speak(it?.myWellness)
            }
        }

        // edtPleaseDo feeds setPleaseDo, field five.
        f.requireView().findViewById<EditText>(R.id.edtPleaseDo).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.mVm.setPleaseDo(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // speech5 reads pleaseDo from the record captured when these listeners were bound; binding
        // a different record later does not change what this icon speaks.
        f.requireView().findViewById<ImageView>(R.id.speech5)?.setOnClickListener { _ ->
            if (!Strings.isEmptyOrWhitespace(it?.pleaseDo)) {
                MobiApplication.speak(it?.pleaseDo)
            }
        }
        // edtSupportMe is stored through setHowToSupport, field six.
        f.requireView().findViewById<EditText>(R.id.edtSupportMe).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.mVm.setHowToSupport(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // speech6 reads howToSupport.
        f.requireView().findViewById<ImageView>(R.id.speech6)?.setOnClickListener { _ ->
            if (!Strings.isEmptyOrWhitespace(it?.howToSupport)) {
                MobiApplication.speak(it?.howToSupport)
            }
        }
        // edtAboutMe feeds setAboutMe, field seven.
        f.requireView().findViewById<EditText>(R.id.edtAboutMe).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.mVm.setAboutMe(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // speech7 reads aboutMe.
        f.requireView().findViewById<ImageView>(R.id.speech7)?.setOnClickListener { _ ->
            if (!Strings.isEmptyOrWhitespace(it?.aboutMe)) {
                MobiApplication.speak(it?.aboutMe)
            }
        }
        // edtWriteBy feeds setWriteBy, the last of the eight fields.
        f.requireView().findViewById<EditText>(R.id.edtWriteBy).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.mVm.setWriteBy(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // speech8 reads writeBy. None of the fragment's speech taps check the speak setting first;
        // only the dialog version goes through canSpeak.
        f.requireView().findViewById<ImageView>(R.id.speech8)?.setOnClickListener { _ ->
            if (!Strings.isEmptyOrWhitespace(it?.writeBy)) {
                MobiApplication.speak(it?.writeBy)
            }
        }
    }

    /**
     * Decides whether a speech tap in the dialog may go ahead. When AppUtils reports speech as
     * disabled it shows an info dialog with a Go To Settings button and returns false, so the
     * caller skips speaking; after enabling the setting the user has to tap the icon again. When
     * speech is enabled it returns true and shows nothing.
     */
    fun canSpeak(f: AboutMeSingleEntryDialog): Boolean {
        if (!AppUtils.isSpeakEnabled()) {
            // The button's action opens the settings dialog fragment through f.fragmentManager,
            // which is read when the button is pressed rather than when this info dialog is built.
            KtCommonUtils.showInfoDialogWithAction(f.requireActivity(), "", "Please enable Speak setting first to hear voice", DialogInterface.OnClickListener { dialogInterface, i -> AppUtils.showSettingsDialogFragment(f.fragmentManager, 8) }, "Go To Settings")
            return false
        }

        return true
    }

    /**
     * Dialog version of the form binding. For each of the eight fields it first writes the record
     * value into the EditText, then attaches a watcher that updates f.viewModel and calls
     * setChangesMade. Speech icons pass canSpeak before reading the loaded answer, and each
     * transcribeAudio icon only shows a fixed notice. Because the watchers stay attached, later
     * setText calls such as those in setConvertedAudioText also reach the view model and mark the
     * dialog changed.
     */
    fun bindListenersDialog(f: AboutMeSingleEntryDialog, it: RespondGetAboutMe.Record?) {

        // setText runs before the watcher is attached, so prefilling from the record neither
        // reaches the view model nor marks the dialog changed; swapping these two lines would flag
        // a freshly opened dialog as edited. convertString turns the nullable record value into
        // the text shown.
        f.requireView().findViewById<EditText>(R.id.edtWhatImportant)?.setText(CommonUtils.convertString(it?.whatIsMostImportant))
        f.requireView().findViewById<EditText>(R.id.edtWhatImportant)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // The view model is updated first and setChangesMade follows, on every edit. An
                // edit that restores the original text still counts as a change, because nothing
                // compares against the loaded value.
                f.viewModel.setWhatImportantText(editable.toString())
                f.setChangesMade()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // canSpeak runs before the blank check, so with speech off the settings prompt appears
        // even when the answer itself is empty.
        f.requireView().findViewById<ImageView>(R.id.speech1)?.setOnClickListener { _ ->
            if (canSpeak(f)) {
                if (!Strings.isEmptyOrWhitespace(it?.whatIsMostImportant)) {
                    MobiApplication.speak(it?.whatIsMostImportant)
                }
            }
        }

        // This notice is the same for every slot and changes nothing in the form or the record.
        f.requireView().findViewById<ImageView>(R.id.transcribeAudio1)?.setOnClickListener {
            AppUtils.showCommingSoonDialog(f.fragmentManager, "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK")
        }

        // Field two follows the same prefill-then-watch order as field one, here for
        // whoIsMostImportant.
        f.requireView().findViewById<EditText>(R.id.edtWhoImportant)?.setText(CommonUtils.convertString(it?.whoIsMostImportant))
        f.requireView().findViewById<EditText>(R.id.edtWhoImportant)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.viewModel.setWhoImportantText(editable.toString())
                f.setChangesMade()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // speech2 reads whoIsMostImportant as loaded, after passing the speak gate.
        f.requireView().findViewById<ImageView>(R.id.speech2)?.setOnClickListener { _ ->
            if (canSpeak(f)) {
                if (!Strings.isEmptyOrWhitespace(it?.whoIsMostImportant)) {
                    MobiApplication.speak(it?.whoIsMostImportant)
                }
            }
        }

        // transcribeAudio2 has the same notice-only behaviour as the first icon.
        f.requireView().findViewById<ImageView>(R.id.transcribeAudio2)?.setOnClickListener {
            AppUtils.showCommingSoonDialog(f.fragmentManager, "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK")
        }

        // Field three, howToCommunicate, prefilled before its watcher is attached.
        f.requireView().findViewById<EditText>(R.id.edtToCommunicate)?.setText(CommonUtils.convertString(it?.howToCommunicate))
        f.requireView().findViewById<EditText>(R.id.edtToCommunicate)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.viewModel.setHowToCommunicate(editable.toString())
                f.setChangesMade()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // speech3 reads howToCommunicate as loaded; text typed since the dialog opened is not
        // spoken.
        f.requireView().findViewById<ImageView>(R.id.speech3)?.setOnClickListener { _ ->
            if (canSpeak(f)) {
                if (!Strings.isEmptyOrWhitespace(it?.howToCommunicate)) {
                    MobiApplication.speak(it?.howToCommunicate)
                }
            }
        }

        f.requireView().findViewById<ImageView>(R.id.transcribeAudio3)?.setOnClickListener {
            AppUtils.showCommingSoonDialog(f.fragmentManager, "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK")
        }

        // Field four, myWellness, prefilled before its watcher is attached.
        f.requireView().findViewById<EditText>(R.id.edtMyWellness)?.setText(CommonUtils.convertString(it?.myWellness))
        f.requireView().findViewById<EditText>(R.id.edtMyWellness)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.viewModel.setMyWellness(editable.toString())
                f.setChangesMade()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        f.requireView().findViewById<ImageView>(R.id.speech4)?.setOnClickListener { _ ->
            if (canSpeak(f)) {
                if (!Strings.isEmptyOrWhitespace(it?.myWellness)) {
                    MobiApplication.speak(it?.myWellness)
                }
            }
        }

        f.requireView().findViewById<ImageView>(R.id.transcribeAudio4)?.setOnClickListener {
            AppUtils.showCommingSoonDialog(f.fragmentManager, "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK")
        }





        // Field five, pleaseDo, in the same prefill-then-watch order.
        f.requireView().findViewById<EditText>(R.id.edtPleaseDo)?.setText(CommonUtils.convertString(it?.pleaseDo))
        f.requireView().findViewById<EditText>(R.id.edtPleaseDo)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.viewModel.setPleaseDo(editable.toString())
                f.setChangesMade()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        f.requireView().findViewById<ImageView>(R.id.speech5)?.setOnClickListener { _ ->
            if (canSpeak(f)) {
                if (!Strings.isEmptyOrWhitespace(it?.pleaseDo)) {
                    MobiApplication.speak(it?.pleaseDo)
                }
            }
        }

        f.requireView().findViewById<ImageView>(R.id.transcribeAudio5)?.setOnClickListener {
            AppUtils.showCommingSoonDialog(f.fragmentManager, "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK")
        }


        // Field six, howToSupport.
        f.requireView().findViewById<EditText>(R.id.edtSupportMe)?.setText(CommonUtils.convertString(it?.howToSupport))
        f.requireView().findViewById<EditText>(R.id.edtSupportMe)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.viewModel.setHowToSupport(editable.toString())
                f.setChangesMade()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        f.requireView().findViewById<ImageView>(R.id.speech6)?.setOnClickListener { _ ->
            if (canSpeak(f)) {
                if (!Strings.isEmptyOrWhitespace(it?.howToSupport)) {
                    MobiApplication.speak(it?.howToSupport)
                }
            }
        }

        f.requireView().findViewById<ImageView>(R.id.transcribeAudio6)?.setOnClickListener {
            AppUtils.showCommingSoonDialog(f.fragmentManager, "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK")
        }


        // Field seven, aboutMe.
        f.requireView().findViewById<EditText>(R.id.edtAboutMe)?.setText(CommonUtils.convertString(it?.aboutMe))
        f.requireView().findViewById<EditText>(R.id.edtAboutMe)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.viewModel.setAboutMe(editable.toString())
                f.setChangesMade()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        f.requireView().findViewById<ImageView>(R.id.speech7)?.setOnClickListener { _ ->
            if (canSpeak(f)) {
                if (!Strings.isEmptyOrWhitespace(it?.aboutMe)) {
                    MobiApplication.speak(it?.aboutMe)
                }
            }
        }

        f.requireView().findViewById<ImageView>(R.id.transcribeAudio7)?.setOnClickListener {
            AppUtils.showCommingSoonDialog(f.fragmentManager, "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK")
        }


        // Field eight, writeBy; setConvertedAudioText with position 8 appends to this same
        // EditText, and the watcher attached next picks that change up.
        f.requireView().findViewById<EditText>(R.id.edtWriteBy)?.setText(CommonUtils.convertString(it?.writeBy))
        f.requireView().findViewById<EditText>(R.id.edtWriteBy)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.viewModel.setWriteBy(editable.toString())
                f.setChangesMade()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        f.requireView().findViewById<ImageView>(R.id.speech8)?.setOnClickListener { _ ->
            if (canSpeak(f)) {
                if (!Strings.isEmptyOrWhitespace(it?.writeBy)) {
                    MobiApplication.speak(it?.writeBy)
                }
            }
        }

        // The last transcribe icon, again showing only the notice.
        f.requireView().findViewById<ImageView>(R.id.transcribeAudio8)?.setOnClickListener {
            AppUtils.showCommingSoonDialog(f.fragmentManager, "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK")
        }
    }

    /**
     * Slot 1 of the dialog's attachments. The photo, video and audio buttons share one decision
     * rule on tap, each remove icon confirms before clearing, and the file button opens the
     * picker. The closing block chooses the starting layout from givenFileName1. Capture state
     * lives on the dialog: currentPosition names the slot, and currentselectedFilename and
     * currentremoveFile are set to this slot's views before the picker opens.
     */
    fun bindAttachmentLayout1(
        f: AboutMeSingleEntryDialog,
        it: RespondGetAboutMe.Record
    ) {

        // f.view!! throws if the dialog's view is gone. The listener looks the button up again
        // instead of using the run receiver, so the tag it reads is the one on the view present at
        // tap time.
        f.view!!.findViewById<ImageButton>(R.id.takePhoto1)?.run {
            setOnClickListener {view ->
                val address = f.view!!.findViewById<ImageButton>(R.id.takePhoto1)?.tag  as String? ?: ""
                // Decision order: a non-blank tag without ISSERVERDOC is taken as a device file
                // and opened; otherwise a record with both multiMediaFile1 and givenFileName1
                // opens the download viewer; otherwise capture starts. Example: tag null and both
                // record fields blank goes straight to takePhoto.
                if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(address) && !address.contains("ISSERVERDOC"))
                {
                    KtFileUtils.openFile(f.requireActivity(), address)
                }
                else if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(it.multiMediaFile1) && !com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(
                        it.givenFileName1))
                {
                    // downloadAndViewFile repeats the same two non-blank checks, so from this
                    // branch it always starts the viewer.
                    downloadAndViewFile(f.requireActivity(),it.multiMediaFile1,it.givenFileName1)
                }
                else {
                    // currentPosition is shared by all eight slots and written just before
                    // capture, so it always names the slot whose button was tapped last.
                    f.currentPosition = 1
                    f.takePhoto()
                }
            }
        }

        // The removal only happens inside the confirm dialog's callback, which dismisses the
        // prompt before the views change.
        f.view!!.findViewById<ImageView>(R.id.removePhoto1)?.run {
            setOnClickListener {view ->
                CommonUIFunctions.showConfirmDialog(f.requireActivity() , f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                    dialog.dismiss()
                    f.view!!.findViewById<ImageButton>(R.id.takePhoto1)?.run {

                        // Clearing the tag stops the next tap from opening a stale local file, and
                        // the default camera icon replaces any loaded thumbnail.
                        tag = null
                        setImageDrawable(resources.getDrawable(R.drawable.round_photo_camera_24))
                        invalidate()
                        // resetAttachmentLayout1 also blanks multiMediaFile1, fileGUID1 and
                        // givenFileName1 on the same record object that the click handlers read,
                        // so after removal a tap skips the download branch too and starts capture.
                        resetAttachmentLayout1(f,it)
                    }
                }
            }
        }
        // The video button uses the same three-way rule as the photo button and ends in
        // recordVideo.
        f.view!!.findViewById<ImageButton>(R.id.recordVideo1)?.run {
            setOnClickListener {view ->
                val address = f.view!!.findViewById<ImageButton>(R.id.recordVideo1)?.tag  as String? ?: ""
                if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(address) && !address.contains("ISSERVERDOC"))
                {
                    // A local video is handed to openFile, as photos are; only the audio button
                    // uses playAudio.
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

        // Video removal restores the videocam icon and then resets the whole slot, including the
        // record fields.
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
        // Audio button of slot 1: same rule, but the local branch plays the file instead of
        // opening it.
        f.view!!.findViewById<ImageButton>(R.id.recordAudio1)?.run {
            setOnClickListener {view ->
                val address = f.view!!.findViewById<ImageButton>(R.id.recordAudio1)?.tag  as String? ?: ""
                if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(address) && !address.contains("ISSERVERDOC"))
                {
                    KtFileUtils.playAudio(f.requireActivity(), address)
                }
                else if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(it.multiMediaFile1) && !com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(
                        it.givenFileName1))
                {
                    downloadAndViewFile(f.requireActivity(),it.multiMediaFile1,it.givenFileName1)
                }
                else {
                    f.currentPosition = 1
                    // Slot 1 is marked on the dialog and audio recording starts.
                    f.recordAudio()
                }
            }
        }

        // Audio removal restores the microphone icon before the slot reset.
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
        // The file button always opens the picker, even when a file is already attached to the
        // slot.
        f.view!!.findViewById<ImageButton>(R.id.selectFile1)?.run {
            setOnClickListener {view ->
                f.currentPosition = 1

                // These assignments clear the dialog's preview reference and point it at slot 1's
                // filename label and remove icon; a pick started from another slot overwrites
                // them.
                f.currentfilePreview = null
                f.currentselectedFilename = f.view!!.findViewById<TextView>(R.id.selectedFilename1)
                f.currentremoveFile = f.view!!.findViewById<ImageView>(R.id.removeFile1)

                // An empty extension list makes the picker offer every type.
                selectFile(f, f.INTENT_SELECTFILE,"")
            }
        }
        // File removal has no icon to restore, only the slot reset, which also blanks the record
        // fields.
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
            // All four sub-layouts are hidden first so exactly one is shown again below. The outer
            // test already proves givenFileName1 non-blank, so the final inner check always passes
            // and one layout always ends up visible.
            hideAttachmentLayout1(f)

            // The type is decided from givenFileName1, not from multiMediaFile1.
            if (KtFileUtils.isImage(it.givenFileName1)) {

                f.view!!.findViewById<LinearLayout>(R.id.photoLayout1)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.takePhoto1)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removePhoto1)?.visibility = View.VISIBLE

                // The thumbnail is loaded from multiMediaFile1 and only the load callback sets the
                // tag, so a tap made before it runs sees no tag and goes to the download viewer.
                com.garvotia.hopes.cura.utils.CommonUtils.loadImageView2(
                    f.requireActivity(), it.multiMediaFile1,
                    f.view!!.findViewById<ImageButton>(R.id.takePhoto1)
                ) { str, bitmap, view ->
                    f.view!!.findViewById<ImageButton>(R.id.takePhoto1)?.tag =
                        it.multiMediaFile1
                }
            } else if (KtFileUtils.isVideo(it.givenFileName1)) {
                // For video and audio, slot 1 loads no thumbnail and sets no tag, so taps on these
                // buttons go to the download viewer while the stored attachment is present.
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
                // Any other stored type shows the file row, with the given name as a tappable
                // label.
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

                    // Tapping the name opens DocumentDownloadAndViewActivity with the same three
                    // extras that downloadAndViewFile builds: the stored value as download URL,
                    // the encrypted flag set to true and the display name.
                    f.view!!.findViewById<TextView>(R.id.selectedFilename1)?.setOnClickListener { view ->

                        val intent = Intent(
                            f.requireActivity(),
                            DocumentDownloadAndViewActivity::class.java
                        )
                        intent.putExtra("DOWNLOADFILEURL", it.multiMediaFile1)
                        intent.putExtra("DOCUMENTISENCRYPTED", true)
                        intent.putExtra("DOCUMENTDISPLAYFILENAME", it.givenFileName1)
                        f.startActivity(intent)
                    }
                }

            }

        }
        else
        {
            // With no saved attachment the slot starts with every option open; the reset writes
            // empty strings into all three record fields, so a null field becomes "".
            resetAttachmentLayout1(f,it)
        }
    }

    /**
     * Slot 2, the same behaviour as slot 1 written with requireView and let. Unlike slot 1, stored
     * video and audio attachments are also passed to loadImageView2 on their buttons and tagged
     * once loaded, so every stored media type ends up with a tag here.
     */
    fun bindAttachmentLayout2(f: AboutMeSingleEntryDialog, it: RespondGetAboutMe.Record) {


        f.requireView().findViewById<ImageButton>(R.id.takePhoto2)?.setOnClickListener { _ ->
            var currentMultiMediaFilepathPhoto = ""
            // Inside this let, it is the button and shadows the record; once the let closes, it
            // refers to the record again in the checks below.
            f.requireView().findViewById<ImageButton>(R.id.takePhoto2)?.let {
                if(it.tag != null)
                    // as String throws on a non-String tag; the tags in this file are only paths
                    // or null.
                    currentMultiMediaFilepathPhoto = it.tag as String
            }
            // A tag that contains ISSERVERDOC anywhere falls through to the record check rather
            // than being opened as a device file.
            if(!Strings.isEmptyOrWhitespace(currentMultiMediaFilepathPhoto) && !currentMultiMediaFilepathPhoto.contains("ISSERVERDOC")){
                KtFileUtils.openFile(f.requireActivity(),currentMultiMediaFilepathPhoto)
            }else{
                if(!Strings.isEmptyOrWhitespace(it.multiMediaFile2) && !Strings.isEmptyOrWhitespace(it.givenFileName2)){
                    downloadAndViewFile(f.requireActivity(),it.multiMediaFile2,it.givenFileName2)
                }else{
                    // Slot 2 is recorded on the dialog before the camera starts.
                    f.currentPosition = 2
                    f.takePhoto()
                }
            }
        }
        // Removal for slot 2 goes through the shared confirm dialog before anything changes.
        f.requireView().findViewById<ImageView>(R.id.removePhoto2)?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)){ dialog, which ->
                dialog.dismiss()
                // Here let names the button explicitly, so it inside the callback still means the
                // record that resetAttachmentLayout2 blanks.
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
                // Same tag read as the photo button, with it again shadowing the record only
                // inside this let.
                f.requireView().findViewById<ImageButton>(R.id.recordVideo2)?.let {
                    if(it.tag != null)
                        currentMultiMediaFilepathVideo = it.tag as String
                }

                if(!Strings.isEmptyOrWhitespace(currentMultiMediaFilepathVideo) && !currentMultiMediaFilepathVideo.contains("ISSERVERDOC")){
                    KtFileUtils.openFile(f.requireActivity(),currentMultiMediaFilepathVideo)
                }else{
                    if(!Strings.isEmptyOrWhitespace(it.multiMediaFile2) && !Strings.isEmptyOrWhitespace(it.givenFileName2)){
                        downloadAndViewFile(f.requireActivity(),it.multiMediaFile2,it.givenFileName2)
                    }else{
                        f.currentPosition = 2
                        // Slot 2 video capture after marking the slot.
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
                if(!Strings.isEmptyOrWhitespace(currentMultiMediaFilepathAudio) && !currentMultiMediaFilepathAudio.contains("ISSERVERDOC")){
                    // A local audio file for slot 2 is played, not opened.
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
            // The preview is cleared and slot 2's label and remove icon are registered on the
            // dialog before the picker opens.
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

        if(!Strings.isEmptyOrWhitespace(it.multiMediaFile2) && !Strings.isEmptyOrWhitespace(it.givenFileName2)){
            // Hidden first, then one sub-layout is shown according to the type test on
            // givenFileName2.
            hideAttachmentLayout2(f)

            if(KtFileUtils.isImage(it.givenFileName2)){
                f.requireView().findViewById<LinearLayout>(R.id.photoLayout2)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageButton>(R.id.takePhoto2)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageView>(R.id.removePhoto2)?.visibility = View.VISIBLE
                // The button is cast to ImageView? for loadImageView2. In the callback the tag
                // becomes multiMediaFile2, and from then on taps take the first branch whenever
                // that value is non-blank and lacks ISSERVERDOC.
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
                // Stored videos are also loaded into recordVideo2 through loadImageView2 and
                // receive the same tag once loaded.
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
                // Stored audio follows the same loading path on recordAudio2.
                CommonUtils.loadImageView2(f.requireActivity(),it.multiMediaFile2,f.requireView().findViewById<ImageButton>(R.id.recordAudio2) as ImageView?){ _, bmp, _ ->
                    val base64Photo: String = CommonUtils.getBase64StringFromBitmap(bmp, f.requireActivity())
                    CryptHelper.getCryptLibObj().encrypt(base64Photo)
                    f.requireView().findViewById<ImageButton>(R.id.recordAudio2)?.let{ button ->
                        button.tag = it.multiMediaFile2
                    }
                }
            }else{
                // The outer test guarantees givenFileName2 is non-blank, so this check always
                // passes when reached.
                if(!Strings.isEmptyOrWhitespace(it.givenFileName2)){
                    f.requireView().findViewById<LinearLayout>(R.id.selectFileLayout2)?.visibility = View.VISIBLE
                    f.requireView().findViewById<ImageButton>(R.id.selectFile2)?.visibility = View.VISIBLE
                    f.requireView().findViewById<TextView>(R.id.selectedFilename2)?.visibility = View.VISIBLE
                    f.requireView().findViewById<ImageView>(R.id.removeFile2)?.visibility = View.VISIBLE

                    // There is no ?. on this lookup, so selectedFilename2 must be in the layout
                    // whenever a non-media file is stored.
                    f.requireView().findViewById<TextView>(R.id.selectedFilename2).text = CommonUtils.convertString(it.givenFileName2)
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
            // No stored attachment: every option is shown and the slot's record fields are
            // blanked.
            resetAttachmentLayout2(f, it)
        }
    }


    // Wires up the click listeners of attachment slot 3 in the about-me entry dialog
    // and shows the layout matching the file saved in the record.
    fun bindAttachmentLayout3(f: AboutMeSingleEntryDialog, it : RespondGetAboutMe.Record){

        // takePhoto3 is found once to attach the listener; the listener looks it up again, so the
        // tag read is the one on the view at tap time.
        val takePhoto3 = f.requireView().findViewById<ImageButton>(R.id.takePhoto3)
        takePhoto3?.let{ button ->
            button.setOnClickListener { _ ->
                val takePhoto3 = f.requireView().findViewById<ImageButton>(R.id.takePhoto3)
                // ?: "" replaces a null tag before the cast, so only a non-String tag could make
                // the as String throw.
                val offlinepath = takePhoto3?.tag ?: ""
                val localFilename = offlinepath as String
                // A local path is opened and the click handling ends there.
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
                    // Neither a local nor a stored file: slot 3 is marked and the camera starts.
                    f.currentPosition = 3
                    f.takePhoto()
                }
            }
        }
        // Remove photo for slot 3: confirm, clear the tag, restore the camera icon, then reset the
        // slot and its record fields.
        val removePhoto3 = f.requireView().findViewById<ImageView>(R.id.removePhoto3)
        removePhoto3?.let{ view ->
            view.setOnClickListener{ _ ->
                CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)) { di: DialogInterface, i: Int ->
                    di.dismiss()

                    val takePhoto3 = f.requireView().findViewById<ImageButton>(R.id.takePhoto3)
                    // The let only guards against null; the body keeps using the captured
                    // takePhoto3, which the smart cast makes non-null there.
                    takePhoto3?.let { _ ->
                        takePhoto3.tag = null
                        takePhoto3.setImageDrawable(takePhoto3.getResources().getDrawable(R.drawable.round_photo_camera_24))
                        takePhoto3.invalidate()
                        resetAttachmentLayout3(f, it)
                    }
                }
            }
        }

        // Video button of slot 3, with the same decision order as the photo button.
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
                    // Video recording starts for slot 3.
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

        // Audio button of slot 3; a local audio file goes to playAudio.
        val recordAudio3 = f.requireView().findViewById<ImageButton>(R.id.recordAudio3)
        recordAudio3?.let{ button ->
            button.setOnClickListener{ _ ->
                val recordAudio3 = f.requireView().findViewById<ImageButton>(R.id.recordAudio3)
                val offlinepath = recordAudio3?.tag ?: ""
                val localFilename = offlinepath as String
                if(!Strings.isEmptyOrWhitespace(localFilename) && !localFilename.contains("ISSERVERDOC")) {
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
                    // Audio recording starts for slot 3.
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

        // removeFile3Ref is the same view the file button registers as currentremoveFile; it is
        // fetched once here to wire its own remove listener.
        val removeFile3Ref = f.requireView().findViewById<ImageView>(R.id.removeFile3)
        val selectFile3 = f.requireView().findViewById<ImageButton>(R.id.selectFile3)
        selectFile3?.let{ button ->
            button.setOnClickListener{ _ ->
                f.currentPosition = 3
                f.currentfilePreview = null
                f.currentselectedFilename= f.requireView().findViewById<TextView>(R.id.selectedFilename3)
                f.currentremoveFile = f.requireView().findViewById<ImageView>(R.id.removeFile3)
                // The picker opens with no type filter.
                selectFile(f, f.INTENT_SELECTFILE, "")
            }
        }
        removeFile3Ref?.let { view ->
            view.setOnClickListener { _ ->
                CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)) { di: DialogInterface, i: Int ->
                    di.dismiss()
                    // File removal only resets the slot, which blanks the record fields.
                    resetAttachmentLayout3(f, it)
                }
            }
        }


        if(!Strings.isEmptyOrWhitespace(it.multiMediaFile3) && !Strings.isEmptyOrWhitespace(it.givenFileName3)){
            // Every sub-layout is hidden before the one matching givenFileName3 is shown.
            hideAttachmentLayout3(f)
            if(KtFileUtils.isImage(it.givenFileName3)){
                // Inside this let, it is the LinearLayout, not the record.
                f.requireView().findViewById<LinearLayout>(R.id.photoLayout3)?.let { it.visibility = View.VISIBLE }
                val takePhoto3 = f.requireView().findViewById<ImageButton>(R.id.takePhoto3)
                if(takePhoto3 != null){
                    takePhoto3.visibility = View.VISIBLE
                }
                val removePhoto3 = f.requireView().findViewById<ImageView>(R.id.removePhoto3)
                if(removePhoto3 != null){
                    removePhoto3.visibility = View.VISIBLE
                }

                // An explicit IImageDownloaded object takes the place of the lambda used in other
                // slots; once ImageDownloaded runs, the photo button's tag becomes
                // multiMediaFile3.
                CommonUtils.loadImageView2(f.requireActivity(), it.multiMediaFile3, f.requireView().findViewById<ImageButton>(R.id.takePhoto3), object: LoadEncryptedImage.IImageDownloaded{
                    override fun ImageDownloaded(imagePath: String?, photo: Bitmap?, position: Any?){
                        val setPhotoBase64String = CommonUtils.getBase64StringFromBitmap(photo, f.requireActivity())
                        CryptHelper.getCryptLibObj().encrypt(setPhotoBase64String)

                        // The tag is set on the button fetched when the callback runs, not when
                        // the load was requested.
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

                CommonUtils.loadImageView2(f.requireActivity(), it.multiMediaFile3, f.requireView().findViewById<ImageButton>(R.id.recordVideo3), object: LoadEncryptedImage.IImageDownloaded{
                    override fun ImageDownloaded(imagePath: String?, photo: Bitmap?, position: Any?){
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

                CommonUtils.loadImageView2(f.requireActivity(), it.multiMediaFile3, f.requireView().findViewById<ImageButton>(R.id.recordAudio3), object: LoadEncryptedImage.IImageDownloaded{
                    override fun ImageDownloaded(imagePath: String?, photo: Bitmap?, position: Any?){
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
                // Reached only for a name that is not an image, video or audio name; the non-blank
                // check always holds because the outer test already proved it.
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

                // The .text assignment has no ?., so selectedFilename3 must exist in this layout.
                f.requireView().findViewById<TextView>(R.id.selectedFilename3).text = CommonUtils.convertString(it.givenFileName3)

                // The let lambda names the view, so it in the click body is the record and
                // supplies the download URL and the display name.
                f.requireView().findViewById<TextView>(R.id.selectedFilename3)?.let { view ->
                    view.setOnClickListener { _ ->
                        val i = Intent(f.requireActivity(), DocumentDownloadAndViewActivity::class.java)
                        i.putExtra("DOWNLOADFILEURL", it.multiMediaFile3)
                        i.putExtra("DOCUMENTISENCRYPTED", true)
                        i.putExtra("DOCUMENTDISPLAYFILENAME", it.givenFileName3)
                        f.startActivity(i)
                    }
                }
            }
        }
        else{
            // No stored attachment: show every option and blank the slot's record fields.
            resetAttachmentLayout3(f, it)
        }

    }

    /**
     * Slot 4, with each handler built as a View.OnClickListener value and attached only when its
     * button is found. The decision rule, the removal flow and the choice of the initial layout
     * match the other slots.
     */
    fun bindAttachmentLayout4(f: AboutMeSingleEntryDialog, it: RespondGetAboutMe.Record) {
        val imageSetterTakePhoto = View.OnClickListener { v ->
            val photoImageView =
                f.view!!.findViewById<ImageButton>(R.id.takePhoto4)
            // The !! after the null check cannot fail; a null button or a null tag yields an empty
            // name.
            val currentFilename =
                if (photoImageView != null && photoImageView!!.getTag() != null) photoImageView!!.getTag() as String else ""

            // A tag without the ISSERVERDOC marker points to a file on the device
            if (!Strings.isEmptyOrWhitespace(currentFilename) && !currentFilename.contains("ISSERVERDOC")) {
                KtFileUtils.openFile(f.requireActivity(), currentFilename)
            } else {
                if (!Strings.isEmptyOrWhitespace(it.multiMediaFile4) && !Strings.isEmptyOrWhitespace(
                        it.givenFileName4
                    )
                ) {
                    // A stored attachment with both values present opens in the download viewer.
                    downloadAndViewFile(f.requireActivity(), it.multiMediaFile4, it.givenFileName4)
                } else {
                    // No file anywhere: slot 4 is marked and the camera starts.
                    f.currentPosition = 4
                    f.takePhoto()
                }
            }
        }
        val iv_takePhoto =
            f.view!!.findViewById<ImageButton>(R.id.takePhoto4)
        // A missing button leaves the handler unattached instead of failing.
        if (null != iv_takePhoto)
            iv_takePhoto.setOnClickListener(imageSetterTakePhoto)

        // The remover confirms, then clears the tag, restores the camera icon and resets the slot;
        // nothing changes if takePhoto4 is gone by then.
        val imageRemoverTakePhoto = View.OnClickListener { v ->
            CommonUIFunctions.showConfirmDialog(
                f.requireActivity(),
                f.getString(R.string.confirmmessage_delete)) { dialog, _ ->
                dialog.dismiss()
                val btnPhoto =
                    f.view!!.findViewById<ImageButton>(R.id.takePhoto4)
                if (null != btnPhoto) {
                    btnPhoto.tag = null
                    btnPhoto.setImageDrawable(
                        btnPhoto.getResources().getDrawable(R.drawable.round_photo_camera_24)
                    )
                    btnPhoto.invalidate()

                    // The reset blanks multiMediaFile4, fileGUID4 and givenFileName4 on the record
                    // this handler captured.
                    resetAttachmentLayout4(f, it)
                }
            }
        }

        val iv_removePhoto =
            f.view!!.findViewById<ImageView>(R.id.removePhoto4)
        if (null != iv_removePhoto)
            iv_removePhoto.setOnClickListener(imageRemoverTakePhoto)

        // Video handler: the same checks, ending in recordVideo.
        val videoSetterTakeVideo = View.OnClickListener { v ->
            val videoImageView =
                f.view!!.findViewById<ImageButton>(R.id.recordVideo4)
            val currentFilename =
                if (videoImageView != null && videoImageView!!.getTag() != null) videoImageView!!.getTag() as String else ""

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

        // The video remover restores the videocam icon before the reset.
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
            // Audio tag read, with the same null handling as the photo handler.
            val currentFilename =
                if (audioImageView != null && audioImageView!!.getTag() != null) audioImageView!!.getTag() as String else ""

            if (!Strings.isEmptyOrWhitespace(currentFilename) && !currentFilename.contains("ISSERVERDOC")) {
                // A local audio file is played.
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

        // The audio remover restores the microphone icon before the reset.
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
            // The dialog receives slot 4's label and remove icon, and the preview is cleared,
            // before selectFile launches the picker.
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
                // File removal resets only the slot.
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
            // All four sub-layouts are hidden, then the one matching givenFileName4 is shown.
            hideAttachmentLayout4(f)
            if (KtFileUtils.isImage(it.givenFileName4)) {
                val layoutWrapper = f.view!!.findViewById<LinearLayout>(R.id.photoLayout4)
                if (layoutWrapper != null)
                    layoutWrapper!!.setVisibility(View.VISIBLE)
                val buttonControl = f.view!!.findViewById<ImageButton>(R.id.takePhoto4)
                buttonControl?.setVisibility(View.VISIBLE)
                val removeControl = f.view!!.findViewById<ImageView>(R.id.removePhoto4)
                removeControl?.setVisibility(View.VISIBLE)

                // The non-null cast as ImageView requires takePhoto4 to exist whenever an image is
                // stored.
                CommonUtils.loadImageView2(
                    f.requireActivity(),
                    it.multiMediaFile4,
                    f.view!!.findViewById<ImageButton>(R.id.takePhoto4) as ImageView) { documentFilePathOnDevice, imageBitmap, error ->
                    val imageBytesForServer = CommonUtils.getBase64StringFromBitmap(imageBitmap, f.requireActivity())
                    CryptHelper.getCryptLibObj().encrypt(imageBytesForServer)

                    // The tag is set on the button fetched when the callback runs.
                    val buttonPhotoControl = f.view!!.findViewById<ImageButton>(R.id.takePhoto4)
                    if (null != buttonPhotoControl)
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

                // Stored videos are loaded into recordVideo4 the same way, and the tag is set
                // afterwards.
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
                // Stored audio is loaded into recordAudio4, and the tag is set once loaded.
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
                // Any other type shows the file row with the name as a link to the viewer.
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


                // This lookup has no ?., so selectedFilename4 must be in the layout; the
                // null-checked lookup below only guards the listener.
                f.view!!.findViewById<TextView>(R.id.selectedFilename4)
                    .setText(CommonUtils.convertString(it.givenFileName4))
                val nameControlNew =
                    f.view!!.findViewById<TextView>(R.id.selectedFilename4)
                if (null != nameControlNew) {
                    nameControlNew.setOnClickListener { v ->
                        val inte = Intent(f.requireActivity(), DocumentDownloadAndViewActivity::class.java)
                        inte.putExtra("DOWNLOADFILEURL", it.multiMediaFile4)
                        inte.putExtra("DOCUMENTISENCRYPTED", true)
                        inte.putExtra("DOCUMENTDISPLAYFILENAME", it.givenFileName4)
                        f.startActivity(inte)
                    }
                }
            }
        } else {
            // No stored attachment: every option is shown and the record fields for slot 4 are
            // blanked.
            resetAttachmentLayout4(f, it)
        }
    }


    // Wires the buttons of the fifth attachment slot and shows the media already stored for it.
    fun bindAttachmentLayout5(f:AboutMeSingleEntryDialog, it: RespondGetAboutMe.Record) {
        // Slot 5 photo button: the tag is read after a null check, then the usual three-way choice
        // follows.
        f.requireView().findViewById<ImageButton>(R.id.takePhoto5)?.setOnClickListener { _ ->
            val x = f.requireView().findViewById<ImageButton>(R.id.takePhoto5)
            // The null check lets the second read be cast directly; a non-String tag would still
            // throw.
            val tag = if (x?.tag!=null) x.tag as String else ""

            if (!Strings.isEmptyOrWhitespace(tag) && !tag.contains("ISSERVERDOC")) {
                KtFileUtils.openFile(f.requireActivity(), tag)
            } else {
                if (!Strings.isEmptyOrWhitespace(it.multiMediaFile5) && !Strings.isEmptyOrWhitespace(it.givenFileName5)) {
                    downloadAndViewFile(f.requireActivity(), it.multiMediaFile5, it.givenFileName5)
                } else {
                    // No local or stored file: slot 5 is marked and the camera starts.
                    f.currentPosition = 5
                    f.takePhoto()
                }

            }

        }
        // The explicit DialogInterface.OnClickListener wrapper does the same as the trailing
        // lambdas in the other slots.
        f.requireView().findViewById<ImageView>(R.id.removePhoto5)?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireActivity() as Context, f.getString(R.string.confirmmessage_delete),
                DialogInterface.OnClickListener({ dialog, id ->
                    dialog.dismiss()
                    f.requireView().findViewById<ImageButton>(R.id.takePhoto5)?.let{ button ->
                        button.tag = null
                        button.setImageDrawable(button.resources.getDrawable(R.drawable.round_photo_camera_24))
                        button.invalidate()
                        // The reset follows the icon restore; it is the record here because let
                        // names its parameter button.
                        resetAttachmentLayout5(f, it)
                    }

                }))
        }

        // Slot 5 video button, same rule as the photo button.
        f.requireView().findViewById<ImageButton>(R.id.recordVideo5)?.setOnClickListener { _ ->
            val x = f.requireView().findViewById<ImageButton>(R.id.recordVideo5)
            val tag = if (x?.tag!=null) x.tag as String else ""

            if (!Strings.isEmptyOrWhitespace(tag) && !tag.contains("ISSERVERDOC")) {
                KtFileUtils.openFile(f.requireActivity(), tag)
            } else {
                if (!Strings.isEmptyOrWhitespace(it.multiMediaFile5) && !Strings.isEmptyOrWhitespace(it.givenFileName5)) {
                    downloadAndViewFile(f.requireActivity(), it.multiMediaFile5, it.givenFileName5)
                } else {
                    f.currentPosition = 5
                    // Video recording starts for slot 5.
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

        // Slot 5 audio button, same rule with playback for a local file.
        f.requireView().findViewById<ImageButton>(R.id.recordAudio5)?.setOnClickListener { _ ->
            val x = f.requireView().findViewById<ImageButton>(R.id.recordAudio5)
            val tag = if (x?.tag!=null) x.tag as String else ""

            if (!Strings.isEmptyOrWhitespace(tag) && !tag.contains("ISSERVERDOC")) {
                // as Context is only an upcast; an Activity is always a Context.
                KtFileUtils.playAudio(f.requireActivity() as Context, tag)
            } else {
                if (!Strings.isEmptyOrWhitespace(it.multiMediaFile5) && !Strings.isEmptyOrWhitespace(it.givenFileName5)) {
                    downloadAndViewFile(f.requireActivity(), it.multiMediaFile5, it.givenFileName5)
                } else {
                    f.currentPosition = 5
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
        // The file button registers slot 5's label and remove icon on the dialog and opens the
        // picker.
        f.requireView().findViewById<ImageButton>(R.id.selectFile5)?.setOnClickListener { _ ->
            f.currentPosition = 5
            f.currentfilePreview = null
            f.currentselectedFilename = f.requireView().findViewById<TextView>(R.id.selectedFilename5)
            f.currentremoveFile = f.requireView().findViewById<ImageView>(R.id.removeFile5)
            selectFile(f, f.INTENT_SELECTFILE, "")
        }
        // File removal resets slot 5 after the confirm dialog.
        f.requireView().findViewById<ImageView>(R.id.removeFile5)?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireActivity() as Context, f.getString(R.string.confirmmessage_delete),
                DialogInterface.OnClickListener({ dialog, id ->
                    dialog.dismiss()
                    resetAttachmentLayout5(f, it)
                }))
        }

        // As in the other slots, both the stored value and the given name must be non-blank before
        // a typed layout is shown.
        if (!(Strings.isEmptyOrWhitespace(it.multiMediaFile5))
            && !Strings.isEmptyOrWhitespace(it.givenFileName5)) {
            hideAttachmentLayout5(f)

            if (KtFileUtils.isImage(it.givenFileName5)) {
                f.requireView().findViewById<LinearLayout>(R.id.photoLayout5)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageButton>(R.id.takePhoto5)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageView>(R.id.removePhoto5)?.visibility = View.VISIBLE

                // Once the thumbnail loads, the photo button's tag becomes multiMediaFile5.
                CommonUtils.loadImageView2(
                    f.requireActivity() as Context, it.multiMediaFile5,
                    f.requireView().findViewById<ImageButton>(R.id.takePhoto5) as ImageView
                ) { status, bm, message ->
                    val bmAsString: String = CommonUtils.getBase64StringFromBitmap(
                        bm,
                        f.requireActivity() as Context
                    )
                    CryptHelper.getCryptLibObj().encrypt(bmAsString)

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
                    // The video button is tagged the same way once its load callback runs.
                    f.requireView().findViewById<ImageButton>(R.id.recordVideo5)?.let{ button ->
                        button.tag = it.multiMediaFile5
                    }
                }
            }
            else if (KtFileUtils.isAudio(it.givenFileName5)) {
                f.requireView().findViewById<LinearLayout>(R.id.audioLayout5)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageButton>(R.id.recordAudio5)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageView>(R.id.removeAudio5)?.visibility = View.VISIBLE
                // For stored audio in slot 5 the callback sets no tag, so taps on recordAudio5 go
                // to the download viewer while the stored attachment is present.
                CommonUtils.loadImageView2(
                    f.requireActivity() as Context, it.multiMediaFile5,
                    f.requireView().findViewById<ImageButton>(R.id.recordAudio5) as ImageView
                ) { status, bm, message ->
                    val bmAsString: String = CommonUtils.getBase64StringFromBitmap(
                        bm,
                        f.requireActivity() as Context
                    )
                    CryptHelper.getCryptLibObj().encrypt(bmAsString)
                }
            }
            else if (!Strings.isEmptyOrWhitespace(it.givenFileName5)) {
                f.requireView().findViewById<LinearLayout>(R.id.selectFileLayout5)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageButton>(R.id.selectFile5)?.visibility = View.VISIBLE
                f.requireView().findViewById<TextView>(R.id.selectedFilename5)?.visibility = View.VISIBLE
                f.requireView().findViewById<ImageView>(R.id.removeFile5)?.visibility = View.VISIBLE
                // No ?. on this lookup, so selectedFilename5 must exist for file attachments.
                f.requireView().findViewById<TextView>(R.id.selectedFilename5).setText(CommonUtils.convertString(it.givenFileName5))
                // The label opens the viewer with the stored value, the encrypted flag and the
                // name.
                f.requireView().findViewById<TextView>(R.id.selectedFilename5)?.setOnClickListener { _ ->
                    val i = Intent(f.requireActivity() as Context, DocumentDownloadAndViewActivity::class.java)
                    i.putExtra(
                        "DOWNLOADFILEURL",
                        it.multiMediaFile5
                    )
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
            // No stored attachment: every option is shown and slot 5's record fields are blanked.
            resetAttachmentLayout5(f, it)
        }


    }

    /**
     * Slot 6, written with run blocks. Inside run the receiver is the view, and it still names the
     * record because run passes no argument to its lambda.
     */
    fun bindAttachmentLayout6(f: AboutMeSingleEntryDialog, it: RespondGetAboutMe.Record) {
        f.view!!.findViewById<ImageButton>(R.id.takePhoto6)?.run {
            setOnClickListener { _ ->
                var currentTag = ""
                val compareview = f.view!!.findViewById<ImageButton>(R.id.takePhoto6)
                // The tag is read only when the button and its tag are both present; a present tag
                // must be a String.
                if (compareview!=null && compareview?.getTag()!=null) {
                    currentTag = compareview.getTag() as String
                }
                // Without braces each branch is one statement; the order is local file, then
                // stored file, then capture.
                if (!Strings.isEmptyOrWhitespace(currentTag) && !currentTag.contains("ISSERVERDOC"))
                    KtFileUtils.openFile(f.requireActivity(), currentTag)
                else if (!Strings.isEmptyOrWhitespace(it.multiMediaFile6) && !Strings.isEmptyOrWhitespace(it.givenFileName6))
                    downloadAndViewFile(f.requireActivity(), it.multiMediaFile6, it.givenFileName6)
                else {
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
                        // setTag(null) clears the local path so the next tap checks the record
                        // instead.
                        setTag(null)
                        setImageDrawable(resources.getDrawable(R.drawable.round_photo_camera_24))
                        invalidate()
                        // The reset also blanks multiMediaFile6, fileGUID6 and givenFileName6.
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

                if (!Strings.isEmptyOrWhitespace(currentTag) && !currentTag.contains("ISSERVERDOC"))
                    KtFileUtils.openFile(f.requireActivity(), currentTag)
                else if (!Strings.isEmptyOrWhitespace(it.multiMediaFile6) && !Strings.isEmptyOrWhitespace(it.givenFileName6))
                    downloadAndViewFile(f.requireActivity(), it.multiMediaFile6, it.givenFileName6)
                else {
                    // Video recording starts for slot 6.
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
                        // The video remover resets slot 6 after restoring the videocam icon.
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
                    // A local audio file is played.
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
                f.currentfilePreview = null
                // The generic findViewById type is inferred from the dialog properties being
                // assigned.
                f.currentselectedFilename = f.view!!.findViewById(R.id.selectedFilename6)
                f.currentremoveFile = f.view!!.findViewById(R.id.removeFile6)
                // The picker opens with no type filter.
                selectFile(f, f.INTENT_SELECTFILE, "")
            }
        }

        f.view!!.findViewById<ImageView>(R.id.removeFile6)?.run {
            setOnClickListener { _ ->
                CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                    dialog.dismiss()
                    resetAttachmentLayout6(f, it)
                }
            }
        }

        // Show the stored attachment in the layout matching its file type
        if (!Strings.isEmptyOrWhitespace(it.multiMediaFile6) && !Strings.isEmptyOrWhitespace(it.givenFileName6)) {
            // Every sub-layout is hidden before the typed one is shown.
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
                // The thumbnail for a stored photo is loaded into takePhoto6; the tag is set only
                // after the load callback runs.
                CommonUtils.loadImageView2(f.requireActivity(), it.multiMediaFile6, f.view!!.findViewById<ImageButton>(R.id.takePhoto6)) { method, smallBitmap, bigBitmap ->
                    val base64 = CommonUtils.getBase64StringFromBitmap(smallBitmap, f.requireActivity())
                    val thumbNail = CryptHelper.getCryptLibObj().encrypt(base64)
                    // Inside run, it is still the record, so the tag becomes multiMediaFile6.
                    f.view!!.findViewById<ImageButton>(R.id.takePhoto6)?.run {
                        setTag(it.multiMediaFile6)
                    }
                }
            } else if (KtFileUtils.isVideo(it.givenFileName6)) {
                f.view!!.findViewById<LinearLayout>(R.id.videoLayout6)?.run { visibility = View.VISIBLE }
                f.view!!.findViewById<ImageButton>(R.id.recordVideo6)?.run { visibility = View.VISIBLE }
                f.view!!.findViewById<ImageView>(R.id.removeVideo6)?.run { visibility = View.VISIBLE }
                // Stored videos load into recordVideo6 and are tagged the same way.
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
                // Stored audio loads into recordAudio6 and is tagged the same way.
                CommonUtils.loadImageView2(f.requireActivity(), it.multiMediaFile6, f.view!!.findViewById<ImageButton>(R.id.recordAudio6)) { method, smallBitmap, bigBitmap ->
                    val base64 = CommonUtils.getBase64StringFromBitmap(smallBitmap, f.requireActivity())
                    val thumbNail = CryptHelper.getCryptLibObj().encrypt(base64)
                    f.view!!.findViewById<ImageButton>(R.id.recordAudio6)?.run {
                        setTag(it.multiMediaFile6)
                    }
                }
            } else if (!Strings.isEmptyOrWhitespace(it.givenFileName6)) {
                // Any other name shows the file row.
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout6)?.run { visibility = View.VISIBLE }
                f.view!!.findViewById<ImageButton>(R.id.selectFile6)?.run { visibility = View.VISIBLE }
                f.view!!.findViewById<TextView>(R.id.selectedFilename6)?.run { visibility = View.VISIBLE }
                f.view!!.findViewById<ImageView>(R.id.removeFile6)?.run { visibility = View.VISIBLE }
                // This lookup has no ?., unlike the visibility lines above.
                f.view!!.findViewById<TextView>(R.id.selectedFilename6).setText(CommonUtils.convertString(it.givenFileName6))

                f.view!!.findViewById<TextView>(R.id.selectedFilename6)?.run {
                    setOnClickListener { v ->
                        val intent = Intent(f.requireActivity(), DocumentDownloadAndViewActivity::class.java)
                        intent.putExtra("DOWNLOADFILEURL", it.multiMediaFile6)
                        intent.putExtra("DOCUMENTISENCRYPTED", true)
                        intent.putExtra("DOCUMENTDISPLAYFILENAME", it.givenFileName6)
                        f.startActivity(intent)
                    }
                }
            }
        } else
            resetAttachmentLayout6(f, it)
    }


    // Wires up the seventh attachment slot: binds the photo, video, audio and file
    // controls, their click handlers and their removal dialogs, and shows whichever
    // media type the record holds.
    fun bindAttachmentLayout7(f: AboutMeSingleEntryDialog, record: RespondGetAboutMe.Record) {
        //region "Attachment7 section"
        var imgObj7 = f.view!!.findViewById<ImageButton>(R.id.takePhoto7)
        // The listener finds the button again instead of using imgObj7. A lambda would capture the
        // variable itself, which is reassigned below, so at tap time it would point at
        // selectFile7.
        imgObj7?.setOnClickListener {
            val imgObj = f.view!!.findViewById<ImageButton>(R.id.takePhoto7)
            var imgPath = ""
            if (imgObj != null && imgObj.tag != null)
                imgPath = imgObj.tag as String
            if (!Strings.isEmptyOrWhitespace(imgPath) && !imgPath.contains("ISSERVERDOC")) {
                KtFileUtils.openFile(f.requireActivity(), imgPath)
            }
            else if (!Strings.isEmptyOrWhitespace(record.multiMediaFile7) && !Strings.isEmptyOrWhitespace(record.givenFileName7)) {
                // The !! cannot fail, since isEmptyOrWhitespace has just ruled out null for both
                // values.
                downloadAndViewFile(f.requireActivity(), record.multiMediaFile7!!, record.givenFileName7!!)
            }
            else {
                f.currentPosition = 7
                f.takePhoto()
            }
        }
        // imgspRemove is reused for each remove icon in the same way as imgObj7.
        var imgspRemove = f.view!!.findViewById<ImageView>(R.id.removePhoto7)
        imgspRemove?.setOnClickListener {
            CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    val imgHolder = f.view!!.findViewById<ImageButton>(R.id.takePhoto7)
                    if (imgHolder != null) {
                        imgHolder.tag = null
                        imgHolder.setImageDrawable(imgHolder.resources.getDrawable(R.drawable.round_photo_camera_24))
                        imgHolder.invalidate()
                        // This slot names the parameter record instead of it, so the reset
                        // receives it directly.
                        resetAttachmentLayout7(f, record)
                    }
                })

        }
        // Reassigning imgObj7 does not affect the listener already attached to takePhoto7.
        imgObj7 = f.view!!.findViewById<ImageButton>(R.id.recordVideo7)
        imgObj7?.setOnClickListener {
            val imgObj = f.view!!.findViewById<ImageButton>(R.id.recordVideo7)
            var imgPath = ""
            if (imgObj != null && imgObj.tag != null)
                imgPath = imgObj.tag as String
            if (!Strings.isEmptyOrWhitespace(imgPath) && !imgPath.contains("ISSERVERDOC")) {
                KtFileUtils.openFile(f.requireActivity(), imgPath)
            }
            else if (!Strings.isEmptyOrWhitespace(record.multiMediaFile7) && !Strings.isEmptyOrWhitespace(record.givenFileName7)) {
                downloadAndViewFile(f.requireActivity(), record.multiMediaFile7!!, record.givenFileName7!!)
            }
            else {
                f.currentPosition = 7
                // Video recording starts for slot 7.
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
            if (!Strings.isEmptyOrWhitespace(imgPath) && !imgPath.contains("ISSERVERDOC")) {
                // A local audio file is played rather than opened.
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
            f.currentfilePreview = null
            f.currentselectedFilename = f.view!!.findViewById<TextView>(R.id.selectedFilename7)
            f.currentremoveFile = f.view!!.findViewById<ImageView>(R.id.removeFile7)
            // The picker opens with no type filter after slot 7's views are registered on the
            // dialog.
            selectFile(f, f.INTENT_SELECTFILE, "")
        }

        imgspRemove = f.view!!.findViewById<ImageView>(R.id.removeFile7)
        imgspRemove?.setOnClickListener {
            CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    resetAttachmentLayout7(f, record)
                })
        }

        // Double negation: the slot resets when either multiMediaFile7 or givenFileName7 is blank.
        // Example: a name with no stored data resets the slot and also blanks that name in the
        // record.
        if (!(!Strings.isEmptyOrWhitespace(record.multiMediaFile7) && !Strings.isEmptyOrWhitespace(record.givenFileName7))) {
            resetAttachmentLayout7(f, record)
        }
        else {
            //region "enable Attachement"
            hideAttachmentLayout7(f)
            // Same type order as the other slots: image, then video, then audio, then any other
            // name.
            if (KtFileUtils.isImage(record.givenFileName7)) {
                f.view!!.findViewById<LinearLayout>(R.id.photoLayout7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.takePhoto7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removePhoto7)?.visibility = View.VISIBLE

                // After loading, the photo button's tag becomes multiMediaFile7.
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
                // Any other name shows the file row.
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.selectFile7)?.visibility = View.VISIBLE
                f.view!!.findViewById<TextView>(R.id.selectedFilename7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeFile7)?.visibility = View.VISIBLE

                f.view!!.findViewById<TextView>(R.id.selectedFilename7)?.text =
                    CommonUtils.convertString(record.givenFileName7)
                // The label opens the viewer with the stored value and the name.
                f.view!!.findViewById<TextView>(R.id.selectedFilename7)?.setOnClickListener {
                    val intenFileViewer = Intent(f.requireActivity(), DocumentDownloadAndViewActivity::class.java)
                    intenFileViewer.putExtra("DOWNLOADFILEURL", record.multiMediaFile7)
                    intenFileViewer.putExtra("DOCUMENTISENCRYPTED", true)
                    intenFileViewer.putExtra("DOCUMENTDISPLAYFILENAME", record.givenFileName7)
                    f.startActivity(intenFileViewer)
                }
            }
        }
        //endregion "Attachment7 Section"
    }


    /**
     * Slot 8. The tap rule is written with the condition inverted: a blank or marked tag goes to
     * the record check and capture, otherwise the tag is opened as a device file. Each case ends
     * the same way as in the other slots.
     */
    fun bindAttachmentLayout8(f: AboutMeSingleEntryDialog,it: RespondGetAboutMe.Record) {
        f.view!!.findViewById<ImageButton>(R.id.takePhoto8)?.setOnClickListener { _ ->
            val imgBtn = f.view!!.findViewById<ImageButton>(R.id.takePhoto8)
            // as String applies to the whole expression: an empty string when the tag is null,
            // otherwise the tag itself, which must be a String.
            val filename = (if (imgBtn?.tag == null) "" else imgBtn?.tag) as String
            // Example: tag "" with multiMediaFile8 blank starts the camera; a tag holding a device
            // path skips this block and opens the file.
            if(Strings.isEmptyOrWhitespace(filename) || filename.contains("ISSERVERDOC")){
                if(!Strings.isEmptyOrWhitespace(it.multiMediaFile8) && !Strings.isEmptyOrWhitespace(it.givenFileName8))
                    downloadAndViewFile(f.requireActivity(),it.multiMediaFile8,it.givenFileName8)
                else{
                    f.currentPosition = 8
                    // Slot 8 is marked on the dialog before capture.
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
                    imgBtn.tag = null
                    imgBtn.setImageDrawable(imgBtn.getResources().getDrawable(R.drawable.round_photo_camera_24))
                    imgBtn.invalidate()
                    // The reset blanks the slot's record fields after the icon is restored.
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
                // A local audio file goes to playAudio.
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
        // The file button registers slot 8's label and remove icon and opens the picker.
        f.view!!.findViewById<ImageButton>(R.id.selectFile8)?.setOnClickListener { _ ->
            f.currentPosition = 8
            f.currentfilePreview = null
            f.currentselectedFilename = f.view!!.findViewById<TextView>(R.id.selectedFilename8)
            f.currentremoveFile = f.view!!.findViewById<ImageView>(R.id.removeFile8)
            selectFile(f, f.INTENT_SELECTFILE, "")
        }

        f.view!!.findViewById<ImageView>(R.id.removeFile8)?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireActivity(), f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                dialog.dismiss()
                // File removal resets slot 8.
                resetAttachmentLayout8(f,it)
            }
        }
        // an attachment is already saved: show only the layout matching its type
        if(!Strings.isEmptyOrWhitespace(it.multiMediaFile8) && !Strings.isEmptyOrWhitespace(it.givenFileName8)){
            // Hidden first, then one typed layout is shown.
            hideAttachmentLayout8(f)
            if (KtFileUtils.isImage(it.givenFileName8)) {
                f.view!!.findViewById<LinearLayout>(R.id.photoLayout8)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.takePhoto8)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removePhoto8)?.visibility = View.VISIBLE
                // The button is cast to ImageView? for loadImageView2; the callback then sets the
                // tag.
                CommonUtils.loadImageView2(f.requireActivity(), it.multiMediaFile8, f.view!!.findViewById<ImageButton>(R.id.takePhoto8) as ImageView?) { url, bitmap, exception ->
                    val base64BitmapImageEncrypt: String = CommonUtils.getBase64StringFromBitmap(bitmap,f.requireActivity())
                    CryptHelper.getCryptLibObj().encrypt(base64BitmapImageEncrypt)
                    val imgBtn = f.view!!.findViewById<ImageButton>(R.id.takePhoto8)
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
                    audioBtn?.tag = it.multiMediaFile8
                }
            } else {
                // Holds for any stored name that is not an image, video or audio name, since the
                // outer test already proved it non-blank.
                if(!Strings.isEmptyOrWhitespace(it.givenFileName8)) {
                    f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout8)?.visibility = View.VISIBLE
                    f.view!!.findViewById<ImageButton>(R.id.selectFile8)?.visibility = View.VISIBLE
                    f.view!!.findViewById<TextView>(R.id.selectedFilename8)?.visibility = View.VISIBLE
                    f.view!!.findViewById<ImageView>(R.id.removeFile8)?.visibility = View.VISIBLE
                    // No ?. here, unlike the visibility lines above.
                    f.view!!.findViewById<TextView>(R.id.selectedFilename8).text = CommonUtils.convertString(it.givenFileName8)
                    f.view!!.findViewById<TextView>(R.id.selectedFilename8)?.setOnClickListener { _ ->
                        var intent = Intent(f.requireActivity(), DocumentDownloadAndViewActivity::class.java)
                        intent.putExtra("DOWNLOADFILEURL", it.multiMediaFile8)
                        intent.putExtra("DOCUMENTISENCRYPTED", true)
                        intent.putExtra("DOCUMENTDISPLAYFILENAME", it.givenFileName8)
                        f.startActivity(intent)
                    }
                }
            }
        }else{
            // No stored attachment: every option is shown and slot 8's record fields are blanked.
            resetAttachmentLayout8(f,it)
        }
    }

    /**
     * Blanks the stored data, the GUID and the given name of one slot in place on the record.
     * Every resetAttachmentLayoutN calls it, so resetting a slot's views also discards that slot's
     * attachment from the record. Positions outside 1 to 8 match no branch and leave the record
     * unchanged.
     */
    fun removeAttachmentData(it: RespondGetAboutMe.Record, position: Int) {
        when (position) {
            1 -> {
                // Empty strings are written, not null; the isEmptyOrWhitespace checks in this file
                // treat both the same.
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
     * Returns slot 1 to its empty state: every sub-layout and capture button shown, the remove
     * icons and the filename label hidden, and the slot blanked in the record. Button tags and
     * icons are left alone; the remove handlers clear those before calling this.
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
        // The filename label is hidden but its text stays as it was.
        f.view!!.findViewById<TextView>(R.id.selectedFilename1)?.visibility = View.GONE
        f.view!!.findViewById<ImageView>(R.id.removeFile1)?.visibility = View.GONE
        // The record is changed last, after the views, and only through removeAttachmentData.
        removeAttachmentData(it, 1)
    }

    /**
     * Hides the four wrapper layouts of slot 1 and nothing else; the buttons inside keep their own
     * visibility, which is why every caller sets the inner buttons explicitly afterwards.
     */
    fun hideAttachmentLayout1(f:AboutMeSingleEntryDialog){
        f.view.findViewById<LinearLayout>(R.id.photoLayout1)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.videoLayout1)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.audioLayout1)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.selectFileLayout1)?.visibility = View.GONE
    }

    /**
     * Slot 2 counterpart of resetAttachmentLayout1: every option visible, remove controls hidden,
     * record fields for slot 2 blanked.
     */
    fun resetAttachmentLayout2(f:AboutMeSingleEntryDialog,it: RespondGetAboutMe.Record){
        f.view.findViewById<LinearLayout>(R.id.photoLayout2)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.videoLayout2)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.audioLayout2)?.visibility = View.VISIBLE
        f.view.findViewById<LinearLayout>(R.id.selectFileLayout2)?.visibility = View.VISIBLE

        f.view.findViewById<ImageButton>(R.id.takePhoto2)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removePhoto2)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.recordVideo2)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removeVideo2)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.recordAudio2)?.visibility = View.VISIBLE
        f.view.findViewById<ImageView>(R.id.removeAudio2)?.visibility = View.GONE

        f.view.findViewById<ImageButton>(R.id.selectFile2)?.visibility = View.VISIBLE
        f.view.findViewById<TextView>(R.id.selectedFilename2)?.visibility = View.GONE
        f.view.findViewById<ImageView>(R.id.removeFile2)?.visibility = View.GONE

        // Record fields for slot 2 are blanked after the views.
        removeAttachmentData(it, 2)
    }
    /**
     * Hides slot 2's wrappers before a single typed layout is shown.
     */
    fun hideAttachmentLayout2(f:AboutMeSingleEntryDialog){
        f.view.findViewById<LinearLayout>(R.id.photoLayout2)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.videoLayout2)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.audioLayout2)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.selectFileLayout2)?.visibility = View.GONE
    }

    /**
     * Reset for slot 3, with the same visibility pattern and record blanking.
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

        removeAttachmentData(it, 3)
    }
    /**
     * Hides slot 3's wrappers.
     */
    fun hideAttachmentLayout3(f:AboutMeSingleEntryDialog){
        f.view.findViewById<LinearLayout>(R.id.photoLayout3)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.videoLayout3)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.audioLayout3)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.selectFileLayout3)?.visibility = View.GONE
    }

    /**
     * Reset for slot 4.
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
     * Hides slot 4's wrappers.
     */
    fun hideAttachmentLayout4(f:AboutMeSingleEntryDialog){
        f.view.findViewById<LinearLayout>(R.id.photoLayout4)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.videoLayout4)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.audioLayout4)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.selectFileLayout4)?.visibility = View.GONE
    }

    /**
     * Reset for slot 5.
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
     * Hides slot 5's wrappers.
     */
    fun hideAttachmentLayout5(f:AboutMeSingleEntryDialog){
        f.view.findViewById<LinearLayout>(R.id.photoLayout5)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.videoLayout5)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.audioLayout5)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.selectFileLayout5)?.visibility = View.GONE
    }

    /**
     * Reset for slot 6.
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
     * Hides slot 6's wrappers.
     */
    fun hideAttachmentLayout6(f:AboutMeSingleEntryDialog){
        f.view.findViewById<LinearLayout>(R.id.photoLayout6)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.videoLayout6)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.audioLayout6)?.visibility = View.GONE
        f.view.findViewById<LinearLayout>(R.id.selectFileLayout6)?.visibility = View.GONE
    }

    /**
     * Reset for slot 7; hideAttachmentLayout7 appears further down with the same pattern.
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

        removeAttachmentData(it, 7)
    }


    /**
     * Narrows a slot to its photo controls, then copies the dialog's picked file into the record
     * through setEncryptedFileData. Positions outside 1 to 8 change no views but still reach
     * setEncryptedFileData, whose own when ignores them.
     */
    fun showSelectedPhotoLayout(f: AboutMeSingleEntryDialog, position: Int) {
        when(position){
            1->{
                hideAttachmentLayout1(f)
                f.view!!.findViewById<LinearLayout>(R.id.photoLayout1)?.visibility = View.VISIBLE
                // This lookup has no ?., so slot 1 needs takePhoto1 in its layout; the other slots
                // use ?. for the button.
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

        // Runs after the views change; with a null fileURI on the dialog the record stays as it
        // was and only the views switch.
        setEncryptedFileData(f, position)
    }
    /**
     * Video counterpart of showSelectedPhotoLayout: hides the slot, shows the video row with its
     * remove icon, then stores the pick.
     */
    fun showSelectedVideoLayout(f: AboutMeSingleEntryDialog, position: Int) {
        when(position){
            1->{
                hideAttachmentLayout1(f)
                f.view!!.findViewById<LinearLayout>(R.id.videoLayout1)?.visibility = View.VISIBLE
                // Every recordVideo lookup in this method lacks ?., so each slot's layout must
                // contain its video button.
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

        // The pick is stored for the slot after the views change.
        setEncryptedFileData(f, position)
    }
    /**
     * Switches a slot to its audio row. Unlike the photo, video and file variants it does not call
     * setEncryptedFileData, so the record is not touched here.
     */
    fun showSelectedAudioLayout(f: AboutMeSingleEntryDialog, position: Int) {
        when(position){
            1->{
                hideAttachmentLayout1(f)
                f.view!!.findViewById<LinearLayout>(R.id.audioLayout1)?.visibility = View.VISIBLE
                // The recordAudio lookups have no ?., so each slot needs its audio button in the
                // layout.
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
     * Hides slot 7's wrappers, as the other hide methods do.
     */
    fun hideAttachmentLayout7(f: AboutMeSingleEntryDialog) {
        f.view!!.findViewById<LinearLayout>(R.id.photoLayout7)?.visibility = View.GONE
        f.view!!.findViewById<LinearLayout>(R.id.videoLayout7)?.visibility = View.GONE
        f.view!!.findViewById<LinearLayout>(R.id.audioLayout7)?.visibility = View.GONE
        f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout7)?.visibility = View.GONE
    }

    /**
     * Reset for slot 8: all options visible, remove controls hidden, slot 8 blanked in the record.
     */
    fun resetAttachmentLayout8(f: AboutMeSingleEntryDialog, it: RespondGetAboutMe.Record) {

        f.view!!.findViewById<LinearLayout>(R.id.photoLayout8)?.visibility = View.VISIBLE
        f.view!!.findViewById<LinearLayout>(R.id.videoLayout8)?.visibility = View.VISIBLE
        f.view!!.findViewById<LinearLayout>(R.id.audioLayout8)?.visibility = View.VISIBLE
        f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout8)?.visibility = View.VISIBLE

        f.view!!.findViewById<ImageButton>(R.id.takePhoto8)?.visibility = View.VISIBLE
        f.view!!.findViewById<ImageView>(R.id.removePhoto8)?.visibility = View.GONE

        f.view!!.findViewById<ImageButton>(R.id.recordVideo8)?.visibility = View.VISIBLE
        f.view!!.findViewById<ImageView>(R.id.removeVideo8)?.visibility = View.GONE

        f.view!!.findViewById<ImageButton>(R.id.recordAudio8)?.visibility = View.VISIBLE
        f.view!!.findViewById<ImageView>(R.id.removeAudio8)?.visibility = View.GONE

        f.view!!.findViewById<ImageButton>(R.id.selectFile8)?.visibility = View.VISIBLE
        f.view!!.findViewById<TextView>(R.id.selectedFilename8)?.visibility = View.GONE
        f.view!!.findViewById<ImageView>(R.id.removeFile8)?.visibility = View.GONE

        removeAttachmentData(it, 8)
    }

    /**
     * Hides slot 8's wrappers.
     */
    fun hideAttachmentLayout8(f: AboutMeSingleEntryDialog) {
        f.view!!.findViewById<LinearLayout>(R.id.photoLayout8)?.visibility = View.GONE
        f.view!!.findViewById<LinearLayout>(R.id.videoLayout8)?.visibility = View.GONE
        f.view!!.findViewById<LinearLayout>(R.id.audioLayout8)?.visibility = View.GONE
        f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout8)?.visibility = View.GONE
    }

    /**
     * File counterpart: shows the file row with its label and remove icon for the slot, then
     * stores the pick through setEncryptedFileData.
     */
    fun showSelectedFileLayout(f: AboutMeSingleEntryDialog, position: Int) {

        when (position) {
            1 -> {
                hideAttachmentLayout1(f)
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout1)?.visibility = View.VISIBLE
                // The selectFile lookups have no ?., so every slot's layout must contain its file
                // button.
                f.view!!.findViewById<ImageButton>(R.id.selectFile1).visibility = View.VISIBLE
                f.view!!.findViewById<TextView>(R.id.selectedFilename1)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeFile1)?.visibility = View.VISIBLE
            }

            2 -> {

                hideAttachmentLayout2(f)
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout2)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.selectFile2).visibility = View.VISIBLE
                f.view!!.findViewById<TextView>(R.id.selectedFilename2)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeFile2)?.visibility = View.VISIBLE
            }

            3 -> {

                hideAttachmentLayout3(f)
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout3)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.selectFile3).visibility = View.VISIBLE
                f.view!!.findViewById<TextView>(R.id.selectedFilename3)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeFile3)?.visibility = View.VISIBLE
            }

            4 -> {
                hideAttachmentLayout4(f)
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout4)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.selectFile4).visibility = View.VISIBLE
                f.view!!.findViewById<TextView>(R.id.selectedFilename4)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeFile4)?.visibility = View.VISIBLE
            }

            5 -> {
                hideAttachmentLayout5(f)
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout5)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.selectFile5).visibility = View.VISIBLE
                f.view!!.findViewById<TextView>(R.id.selectedFilename5)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeFile5)?.visibility = View.VISIBLE
            }

            6 -> {
                hideAttachmentLayout6(f)
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout6)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.selectFile6).visibility = View.VISIBLE
                f.view!!.findViewById<TextView>(R.id.selectedFilename6)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeFile6)?.visibility = View.VISIBLE
            }

            7 -> {

                hideAttachmentLayout7(f)
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.selectFile7).visibility = View.VISIBLE
                f.view!!.findViewById<TextView>(R.id.selectedFilename7)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeFile7)?.visibility = View.VISIBLE
            }

            8 -> {
                hideAttachmentLayout8(f)
                f.view!!.findViewById<LinearLayout>(R.id.selectFileLayout8)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageButton>(R.id.selectFile8).visibility = View.VISIBLE
                f.view!!.findViewById<TextView>(R.id.selectedFilename8)?.visibility = View.VISIBLE
                f.view!!.findViewById<ImageView>(R.id.removeFile8)?.visibility = View.VISIBLE
            }
        }
        /*
        This function is used for store the data of encrypted file per position
        */
        setEncryptedFileData(f,position)
    }

    /*
       This function is used for store the data of encrypted file per position
       */
    fun setEncryptedFileData(f: AboutMeSingleEntryDialog,position: Int) {
        // Copies the picked file into one slot of the dialog's record. Example: position 3 with
        // fileName "plan.pdf" sets multiMediaFile3 to the encrypted Base64 of the content and both
        // givenFileName3 and fileGUID3 to "plan.pdf". With no fileURI on the dialog nothing is
        // read or written.
        if (f.fileURI != null) {
            // The content at fileURI is turned into a Base64 string, and that string is what gets
            // encrypted.
            val b64Notes = KtFileUtils.getBase64StringFromUri(f.requireActivity(), f.fileURI!!)

            // Stays empty if the read yields null; the slot then stores an empty value next to the
            // file name.
            var encryptedB64Notes = ""
            if (b64Notes != null) {
                // The ?. and orEmpty map a null crypt object or a null result to "" as well.
                encryptedB64Notes =
                    CryptHelper.getCryptLibObj()?.encrypt(b64Notes).orEmpty()
            }

            // position comes from the caller; a position outside 1 to 8 drops the encrypted value
            // after it has been computed.
            when (position) {
                1 -> {
                    // record?. writes nothing when the dialog has no record. The GUID field
                    // receives the file name too.
                    f.record?.multiMediaFile1 = encryptedB64Notes
                    f.record?.givenFileName1 = f.fileName
                    f.record?.fileGUID1 = f.fileName

                }

                2 -> {
                    f.record?.multiMediaFile2 = encryptedB64Notes
                    f.record?.givenFileName2 = f.fileName
                    f.record?.fileGUID2 = f.fileName

                }

                3 -> {
                    f.record?.multiMediaFile3 = encryptedB64Notes
                    f.record?.givenFileName3 = f.fileName
                    f.record?.fileGUID3 = f.fileName

                }

                4 -> {
                    f.record?.multiMediaFile4 = encryptedB64Notes
                    f.record?.givenFileName4 = f.fileName
                    f.record?.fileGUID4 = f.fileName

                }

                5 -> {
                    f.record?.multiMediaFile5 = encryptedB64Notes
                    f.record?.givenFileName5 = f.fileName
                    f.record?.fileGUID5 = f.fileName

                }

                6 -> {
                    f.record?.multiMediaFile6 = encryptedB64Notes
                    f.record?.givenFileName6 = f.fileName
                    f.record?.fileGUID6 = f.fileName

                }
                7 -> {
                    f.record?.multiMediaFile7 = encryptedB64Notes
                    f.record?.givenFileName7 = f.fileName
                    f.record?.fileGUID7 = f.fileName

                }
                8 -> {
                    f.record?.multiMediaFile8 = encryptedB64Notes
                    f.record?.givenFileName8 = f.fileName
                    f.record?.fileGUID8 = f.fileName

                }
            }
        }
    }


    /**
     * Adds a PhotoChooserContainer fragment into the container with the given id under the tag
     * "PhotoChooserContainer". Any exception, including one from creating the fragment, is passed
     * to ExceptionHelper and does not reach the caller.
     */
    fun loadCameraPlaceHolder(content_photoplaceholder: Int, fm: FragmentManager) {
        try {


            AppUtils.addFragmentPanel(
                fm,
                content_photoplaceholder,
                PhotoChooserContainer.newInstance(
                    PhotoChooserContainer.PhotoChooserPhotoEditableStatus(
                        true,
                        false,
                        false
                    ),
                    2
                ) as Fragment?,
                false,
                "PhotoChooserContainer"
            )

        } catch (e: Exception) {
            ExceptionHelper.HandleException(e)
        }
    }

    /**
     * Audio counterpart: adds an AudioChooserContainer under the tag "AudioChooserContainer", with
     * the same exception handling.
     */
    fun loadAudioPlaceHolder(content_audioplaceholder: Int, fm: FragmentManager) {
        try {


            AppUtils.addFragmentPanel(
                fm, content_audioplaceholder, AudioChooserContainer.newInstance(
                    AudioChooserContainer.AudioChooserOptions(
                        true, false, false
                    )
                ) as Fragment?, false, "AudioChooserContainer"
            )

        } catch (e: Exception) {
            ExceptionHelper.HandleException(e)
        }
    }
    /**
     * Opens the system content picker for openable documents and returns the result to the dialog
     * with request code i. A non-empty AllowedFileExtensions narrows the offered MIME types; every
     * call in this file passes "", so all types are offered.
     */
    fun selectFile(f:AboutMeSingleEntryDialog,i: Int, AllowedFileExtensions: String) {

        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for content that can be opened as a
        // stream.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)

        if (Strings.isEmptyOrWhitespace(AllowedFileExtensions)) {
            intent.type = "*/*"
        } else {
            intent.type = "*/*"
            // The list is split on commas without trimming. Example: ".JPG,.pdf" gives image/jpg,
            // image/jpeg and application/pdf, while ".jpg, .pdf" keeps only the image types
            // because " .pdf" matches nothing.
            val array =
                AllowedFileExtensions.split(",")
                    .toTypedArray()
            val mimeTypes = ArrayList<String>()
            for (s in array) {
                // Lowercasing and ignoreCase both make the match case-insensitive; an unknown
                // extension adds nothing to the list.
                if (s.lowercase(Locale.getDefault()).equals(".jpg", ignoreCase = true)) {
                    mimeTypes.add("image/jpg")
                    mimeTypes.add("image/jpeg")
                } else if (s.lowercase(Locale.getDefault()).equals(".png", ignoreCase = true)) {
                    mimeTypes.add("image/png")
                } else if (s.lowercase(Locale.getDefault()).equals(".gif", ignoreCase = true)) {
                    mimeTypes.add("image/gif")
                } else if (s.lowercase(Locale.getDefault()).equals(".pdf", ignoreCase = true)) {
                    mimeTypes.add("application/pdf")
                } else if (s.lowercase(Locale.getDefault()).equals(".bmp", ignoreCase = true)) {
                    mimeTypes.add("image/bmp")
                } else if (s.lowercase(Locale.getDefault()).equals(".zip", ignoreCase = true)) {
                    mimeTypes.add("application/zip")
                } else if (s.lowercase(Locale.getDefault()).equals(".doc", ignoreCase = true)) {
                    mimeTypes.add("application/msword")
                } else if (s.lowercase(Locale.getDefault()).equals(".docx", ignoreCase = true)) {
                    mimeTypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                } else if (s.lowercase(Locale.getDefault()).equals(".excel", ignoreCase = true)) {
                    mimeTypes.add("application/excel")
                }
            }
            // The array is passed even when it is empty because no extension matched.
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
        }

        // createImagePath and the launch share one try: if creating the cache file throws, the
        // picker never opens and the failure is only logged under FormBuilderHelper.TAG.
        try {
            /*
            Prepare a cache file path on the dialog before starting the picker.
            */
            createImagePath(f)
            // The dialog itself starts the picker, so the result is delivered to the dialog.
            f.startActivityForResult(intent, i)
        } catch (e: Exception) {
            Log.d(FormBuilderHelper.TAG, e.message, e)
        }
    }
    @Throws(Exception::class)
    fun createImagePath(fragment: AboutMeSingleEntryDialog): File {
        val image = AppUtils.createImageFile(AppUtils.getExternalCacheDirectory())
        fragment.currentFilePath = image.absolutePath
        return image
    }

    /**
     * Turns an encrypted stored value into a file and opens it. The value is decrypted to Base64
     * on the calling thread, saved by EmployeeHandBookDocumentSaveHelper on the shared AsyncTask
     * thread pool, and on success opened with an ACTION_VIEW intent for the saved file.
     */
    fun displayFile(fragment: AboutMeSingleEntryDialog,encryptedStr: String?, fileName: String?) {

        val aboutMeNotesB64 = CryptHelper.getCryptLibObj().decrypt(encryptedStr)

        val downloader = object : EmployeeHandBookDocumentSaveHelper.IFileSavingListener {
            // A failed save is ignored, with no message to the user.
            override fun onFailed() {}
            override fun onSuccess(file: File?) {
                val filePath = file?.absolutePath
                // The save finishes later, so the dialog may be detached by then; isAdded stops
                // startActivity on a detached fragment, and a null or empty path also ends here.
                if (filePath.isNullOrEmpty() || !fragment.isAdded) return
                // Show the saved copy to the user
                try {
                    // The intent carries only a file URI and no MIME type.
                    val viewIntent = Intent(Intent.ACTION_VIEW, Uri.fromFile(File(filePath)))
                    fragment.startActivity(viewIntent)
                } catch (e: Exception) {
                    // Any failure to start the viewer is passed to ExceptionHelper.
                    ExceptionHelper.HandleException(e)
                }
            }
        }

        val fileSaving = EmployeeHandBookDocumentSaveHelper(
            FormBuilderHelper.TAG,
            downloader, true
        )
        // Passed as varargs in this order: the decrypted Base64 first, then the file name.
        val params = arrayOf(aboutMeNotesB64, fileName)
        // THREAD_POOL_EXECUTOR lets this save run alongside other AsyncTasks instead of queueing
        // behind them on the serial executor.
        fileSaving.executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR,
            *params
        )

    }


    fun bindInfo(f: AboutMeSingleEntryDialog)
    {
        // info1 explains what matters most, including emergency information.
        f.view!!.findViewById<ImageView>(R.id.info1)?.setOnClickListener({
            KtCommonUtils.showInfoDialog(f.requireActivity(),"A description of what is most important to you<br>Emergency Information<br><br>Include any essential information that any professional in health and social care should know about the you in any situation, including emergencies. <br><br>Other Information<br><br>This could include:<br>•\u00A0\u00A0 Values<br>•\u00A0\u00A0 Spirituality/religion<br>•\u00A0\u00A0 Ethnicity<br>•\u00A0\u00A0 Culture<br>•\u00A0\u00A0 Pets<br>•\u00A0\u00A0 Goals and aspirations<br>•\u00A0 Meaningful activities including leisure activities, visiting places, sport and exercise, listening to music, employment, education, volunteering",null)
        })

        // info2 explains who is important and how they should be involved.
        f.view!!.findViewById<ImageView>(R.id.info2)?.setOnClickListener({
            KtCommonUtils.showInfoDialog(f.requireActivity(),"Details of who is important to you and why. They could be family members, carers, friends, members of staff etc.<br><br>Include how you want the people important to you to be engaged and involved in your care and support in both emergency and normal situations.<br><br>Who should not be contacted or consulted about your care and support and why, if you wish to say",null)
        })

        // info3 explains how the person communicates.
        f.view!!.findViewById<ImageView>(R.id.info3)?.setOnClickListener({
            KtCommonUtils.showInfoDialog(f.requireActivity(),"A description of how you communicate normally including any communication aids you use, for example a hearing aid.<br><br>Include your preferred language of communication, if your first language is not English.<br>Include how you would communicate when you are in pain or distress.<br>Include how you communicate choices.<br>Include how you give feedback or raise a concern.<br><br>Describe how you would like others to engage and communicate with you, including how you would like to be addressed.",null)
        })

        // info4 explains wellness on good and bad days.
        f.view!!.findViewById<ImageView>(R.id.info4)?.setOnClickListener({
            KtCommonUtils.showInfoDialog(f.requireActivity(),"A description covering what you are able to do, how you engage with others and how you feel on a typical day through to on a day when you are unwell.<br><br>Include any causes that might result in you becoming unwell and strategies for avoiding or addressing the causes. For example, not drinking enough water could cause constipation.<br>Include any signs that indicate you might be becoming unwell.<br>On a bad day describe what is different about what you are able to do, how you engage with others and how you feel.<br>Include any medical conditions e.g. dementia and any symptoms e.g. itchiness, cough, pain that you are living with and that that affect your everyday life and how you manage those conditions.<br>Include past health issues or experiences that need to be considered",null)
        })

        // info5 lists things to do or not to do.
        f.view!!.findViewById<ImageView>(R.id.info5)?.setOnClickListener({
            KtCommonUtils.showInfoDialog(f.requireActivity(),"A description of things you want someone supporting you to do or not to do.<br><br>For example, this might include:<br><br>Talk to me not to my carer<br>Remind me to take my medication<br>Encourage me to wash my hands regularly<br>Explain to me what is happening and why<br>Respond to my communication<br><br>A description of things you do not want someone supporting for you to do. For example, this might include:<br><br>Asking questions about certain topics<br>Making assumptions about something<br>Providing support when it is not wanted<br>Talking to you in a certain way",null)
        })

        // info6 explains how to provide support.
        f.view!!.findViewById<ImageView>(R.id.info6)?.setOnClickListener({
            KtCommonUtils.showInfoDialog(f.requireActivity(),"A description of how and when you want someone caring for you to support you.<br><br>This could include support needs in an emergency situation (for example taking blood)<br><br>This could include support you need to maintain important routines or to carry out particular activities, for example:<br><br>Personal care routines<br>Eating and drinking<br>Bedtime routines<br>Taking medications<br>Moving and transitioning<br><br>This could also include support needed with:<br><br>wearing glasses/hearing aids/false teeth etc.<br>making informed choices or understanding dangers and risks.<br>managing your emotions, moods and behaviours.<br>memory or confusion.<br><br>Include how your support needs change in different environments.<br><br>Include any triggers that might result in you needing further support and strategies for avoiding or addressing the triggers.<br><br>Include how you want the support to be provided.",null)
        })

        // info7 covers anything else worth knowing.
        f.view!!.findViewById<ImageView>(R.id.info7)?.setOnClickListener({
            KtCommonUtils.showInfoDialog(f.requireActivity(),"A description of what is also worth knowing about you for people caring or supporting you.<br><br>This could include a short history of your life (where you have worked, where you lived, important events in your life, important people in your past life).<br><br>This could include a short profile of your current life:<br><br>your work / study<br>your aspirations<br>your skills<br>your networks<br>things you like e.g. particular foods, places, a football team and things you like to talk about.<br>things you dislike<br><br>This could also include any care and support preferences that have not been included elsewhere.",null)
        })

        // info8 covers who helped write the section.
        f.view!!.findViewById<ImageView>(R.id.info8)?.setOnClickListener({
            KtCommonUtils.showInfoDialog(f.requireActivity(),"Where relevant, this is a record of name, relationship/role and contact details of the individual who supported the person to write this section e.g. carer, family member, advocate, professional.",null)
        })
    }

    /**
     * Appends transcribed speech to one of the eight fields, numbered as in bindListenersDialog.
     * Example: field 1 holding "Tea" with audioText "milk" becomes "Tea\n\nAudio text : milk"; an
     * empty field becomes "\n\nAudio text : milk". Because setText fires the watchers attached in
     * bindListenersDialog, the view model is updated and the dialog is marked changed. Positions
     * outside 1 to 8 do nothing.
     */
    fun setConvertedAudioText(f: AboutMeSingleEntryDialog, position: Int, audioText: String) {
        when(position)
        {
            1->{
                f.view!!.findViewById<EditText>(R.id.edtWhatImportant)?.apply {
                    // The current text is read first, so earlier audio texts stay and each new one
                    // is added after a blank line.
                    this.setText(this.text.toString()+"\n\nAudio text : "+audioText)
                }
            }
            2->{
                f.view!!.findViewById<EditText>(R.id.edtWhoImportant)?.apply {
                    this.setText(this.text.toString()+"\n\nAudio text : "+audioText)
                }
            }
            3->{
                f.view!!.findViewById<EditText>(R.id.edtToCommunicate)?.apply {
                    this.setText(this.text.toString()+"\n\nAudio text : "+audioText)
                }
            }
            4->{
                f.view!!.findViewById<EditText>(R.id.edtMyWellness)?.apply {
                    this.setText(this.text.toString()+"\n\nAudio text : "+audioText)
                }
            }
            5->{
                f.view!!.findViewById<EditText>(R.id.edtPleaseDo)?.apply {
                    this.setText(this.text.toString()+"\n\nAudio text : "+audioText)
                }
            }
            6->{
                f.view!!.findViewById<EditText>(R.id.edtSupportMe)?.apply {
                    this.setText(this.text.toString()+"\n\nAudio text : "+audioText)
                }
            }
            7->{
                f.view!!.findViewById<EditText>(R.id.edtAboutMe)?.apply {
                    this.setText(this.text.toString()+"\n\nAudio text : "+audioText)
                }
            }
            8->{
                f.view!!.findViewById<EditText>(R.id.edtWriteBy)?.apply {
                    this.setText(this.text.toString()+"\n\nAudio text : "+audioText)
                }
            }
        }
    }

    /**
     * Wires the eight seeChange labels. Each opens SeeChangesHistoryDialog for the dialog's
     * theResident and history with the label's number, shown in the child fragment manager under
     * the dialog's own tag. The record parameter is not read.
     */
    fun bindSeeChanges(f: AboutMeSingleEntryDialog, it: RespondGetAboutMe.Record) {
        f.view!!.findViewById<TextView>(R.id.seeChange1)?.setOnClickListener({
            // newInstance runs at tap time, so theResident and history are read when the label is
            // pressed, not when it is bound.
            SeeChangesHistoryDialog.newInstance(f.theResident, f.history, 1).show(f.childFragmentManager, f.tag)
        })
        f.view!!.findViewById<TextView>(R.id.seeChange2)?.setOnClickListener({
            SeeChangesHistoryDialog.newInstance(f.theResident, f.history, 2).show(f.childFragmentManager, f.tag)
        })
        f.view!!.findViewById<TextView>(R.id.seeChange3)?.setOnClickListener({
            SeeChangesHistoryDialog.newInstance(f.theResident, f.history, 3).show(f.childFragmentManager, f.tag)
        })
        f.view!!.findViewById<TextView>(R.id.seeChange4)?.setOnClickListener({
            SeeChangesHistoryDialog.newInstance(f.theResident, f.history, 4).show(f.childFragmentManager, f.tag)
        })
        f.view!!.findViewById<TextView>(R.id.seeChange5)?.setOnClickListener({
            SeeChangesHistoryDialog.newInstance(f.theResident, f.history, 5).show(f.childFragmentManager, f.tag)
        })
        f.view!!.findViewById<TextView>(R.id.seeChange6)?.setOnClickListener({
            SeeChangesHistoryDialog.newInstance(f.theResident, f.history, 6).show(f.childFragmentManager, f.tag)
        })
        f.view!!.findViewById<TextView>(R.id.seeChange7)?.setOnClickListener({
            SeeChangesHistoryDialog.newInstance(f.theResident, f.history, 7).show(f.childFragmentManager, f.tag)
        })
        f.view!!.findViewById<TextView>(R.id.seeChange8)?.setOnClickListener({
            SeeChangesHistoryDialog.newInstance(f.theResident, f.history, 8).show(f.childFragmentManager, f.tag)
        })
    }

        @JvmStatic
        fun downloadAndViewFile(ctx: Activity, downloadURL:String?, fileName:String?){
            if(!Strings.isEmptyOrWhitespace(downloadURL) && !Strings.isEmptyOrWhitespace(fileName))
            {
                val intent = Intent(ctx, DocumentDownloadAndViewActivity::class.java)
                intent.putExtra(
                    "DOWNLOADFILEURL", downloadURL)
                intent.putExtra(
                    "DOCUMENTISENCRYPTED", true)
                intent.putExtra(
                    "DOCUMENTDISPLAYFILENAME", fileName)

                // The viewer is started from the given Activity, so no new-task flag is needed.
                ctx.startActivity(intent)
            }
        }

}
