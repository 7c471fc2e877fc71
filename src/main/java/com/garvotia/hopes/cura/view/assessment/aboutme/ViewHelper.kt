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

// Wires up the text fields and speech icons of the About Me screens, both for the
// fragment and for the single-entry dialog.
object ViewHelper {

    /**
     * Binds the eight About Me fields of the fragment. The record is used only for the speech
     * icons; this method does not fill the fields. requireView throws unless the fragment's view
     * exists, so call it after the view is created. The EditText lookups have no null guard, so
     * the layout must contain every field id. The speech icons are looked up with a null guard and
     * may be absent.
     */
    fun bindListeners(f: AboutMeSaveFragment, it: RespondGetAboutMe.Record?) {

        // afterTextChanged fires on every change, including each keystroke and paste. The view
        // model therefore always holds the field's full current text, not a delta.
        f.requireView().findViewById<EditText>(R.id.edtWhatImportant).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.mVm.setWhatImportantText(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // Speaks the record value captured at bind time, not the field's current text. No
        // speak-setting check is made in this variant, unlike the dialog.
        f.requireView().findViewById<ImageView>(R.id.speech1)?.setOnClickListener { _ ->
            if (!Strings.isEmptyOrWhitespace(it?.whatIsMostImportant)) {
                // Reached only when the value is not null, empty or whitespace, so blank fields
                // stay silent rather than speaking an empty string.
                MobiApplication.speak(it?.whatIsMostImportant)
            }
        }
        f.requireView().findViewById<EditText>(R.id.edtWhoImportant).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.mVm.setWhoImportantText(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        f.requireView().findViewById<ImageView>(R.id.speech2)?.setOnClickListener { _ ->
            if (!Strings.isEmptyOrWhitespace(it?.whoIsMostImportant)) {
                MobiApplication.speak(it?.whoIsMostImportant)
            }
        }
        f.requireView().findViewById<EditText>(R.id.edtToCommunicate).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.mVm.setHowToCommunicate(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        f.requireView().findViewById<ImageView>(R.id.speech3)?.setOnClickListener { _ ->
            if (!Strings.isEmptyOrWhitespace(it?.howToCommunicate)) {
                MobiApplication.speak(it?.howToCommunicate)
            }
        }

        f.requireView().findViewById<EditText>(R.id.edtMyWellness).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.mVm.setMyWellness(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        f.requireView().findViewById<ImageView>(R.id.speech4)?.setOnClickListener { _ ->
            if (!Strings.isEmptyOrWhitespace(it?.myWellness)) {
                MobiApplication.speak(it?.myWellness)
            }
        }

        f.requireView().findViewById<EditText>(R.id.edtPleaseDo).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // Values flow one way, from field to view model. Nothing here writes view-model
                // values back into the fields.
                f.mVm.setPleaseDo(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        f.requireView().findViewById<ImageView>(R.id.speech5)?.setOnClickListener { _ ->
            if (!Strings.isEmptyOrWhitespace(it?.pleaseDo)) {
                MobiApplication.speak(it?.pleaseDo)
            }
        }
        f.requireView().findViewById<EditText>(R.id.edtSupportMe).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.mVm.setHowToSupport(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        f.requireView().findViewById<ImageView>(R.id.speech6)?.setOnClickListener { _ ->
            if (!Strings.isEmptyOrWhitespace(it?.howToSupport)) {
                MobiApplication.speak(it?.howToSupport)
            }
        }
        f.requireView().findViewById<EditText>(R.id.edtAboutMe).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.mVm.setAboutMe(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        f.requireView().findViewById<ImageView>(R.id.speech7)?.setOnClickListener { _ ->
            if (!Strings.isEmptyOrWhitespace(it?.aboutMe)) {
                MobiApplication.speak(it?.aboutMe)
            }
        }
        f.requireView().findViewById<EditText>(R.id.edtWriteBy).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.mVm.setWriteBy(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        f.requireView().findViewById<ImageView>(R.id.speech8)?.setOnClickListener { _ ->
            if (!Strings.isEmptyOrWhitespace(it?.writeBy)) {
                MobiApplication.speak(it?.writeBy)
            }
        }
    }

    /**
     * Returns true when speech output is enabled. Otherwise it shows an info dialog whose action
     * opens the settings dialog, and returns false so the caller speaks nothing. The dialog shows
     * again on every tap while the setting stays off.
     */
    fun canSpeak(f: AboutMeSingleEntryDialog): Boolean {
        if (!AppUtils.isSpeakEnabled()) {
            KtCommonUtils.showInfoDialogWithAction(f.requireActivity(), "", "Please enable Speak setting first to hear voice", DialogInterface.OnClickListener { dialogInterface, i -> AppUtils.showSettingsDialogFragment(f.fragmentManager, 8) }, "Go To Settings")
            return false
        }

        return true
    }

    /**
     * Dialog variant of bindListeners. It fills each field from the record, passed through
     * CommonUtils.convertString, then mirrors edits into the dialog's view model and flags unsaved
     * changes. Unlike the fragment variant, every lookup is null-guarded, so a missing view is
     * skipped rather than throwing. requireView still needs the dialog's view to exist.
     */
    fun bindListenersDialog(f: AboutMeSingleEntryDialog, it: RespondGetAboutMe.Record?) {

        // The text is set before the watcher on the next line is attached. In the other order,
        // filling the field from the record would push that text into the view model and call
        // setChangesMade, so the dialog would count as changed before the user edits anything.
        // Every field below keeps this same order.
        f.requireView().findViewById<EditText>(R.id.edtWhatImportant)?.setText(CommonUtils.convertString(it?.whatIsMostImportant))
        // Each edit updates the view model and then calls setChangesMade, so the dialog knows it
        // has unsaved input.
        f.requireView().findViewById<EditText>(R.id.edtWhatImportant)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                f.viewModel.setWhatImportantText(editable.toString())
                f.setChangesMade()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // The text spoken is the record value captured when this was bound, not what the field
        // holds now. Edits are not heard until the listeners are bound again. canSpeak runs first,
        // so a disabled speak setting is reported even when the field is blank.
        f.requireView().findViewById<ImageView>(R.id.speech1)?.setOnClickListener { _ ->
            if (canSpeak(f)) {
                if (!Strings.isEmptyOrWhitespace(it?.whatIsMostImportant)) {
                    MobiApplication.speak(it?.whatIsMostImportant)
                }
            }
        }

        f.requireView().findViewById<ImageView>(R.id.transcribeAudio1)?.setOnClickListener {
            AppUtils.showCommingSoonDialog(f.fragmentManager, "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK")
        }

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

        f.requireView().findViewById<ImageView>(R.id.speech2)?.setOnClickListener { _ ->
            if (canSpeak(f)) {
                if (!Strings.isEmptyOrWhitespace(it?.whoIsMostImportant)) {
                    MobiApplication.speak(it?.whoIsMostImportant)
                }
            }
        }

        f.requireView().findViewById<ImageView>(R.id.transcribeAudio2)?.setOnClickListener {
            AppUtils.showCommingSoonDialog(f.fragmentManager, "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK")
        }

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

        f.requireView().findViewById<ImageView>(R.id.transcribeAudio8)?.setOnClickListener {
            AppUtils.showCommingSoonDialog(f.fragmentManager, "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK")
        }
    }

}
