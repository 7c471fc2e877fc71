package com.garvotia.hopes.cura.view.assessment.pbsv2

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils

/**
 * Holds no state. Every value it reads or writes lives on the dialog's record, so the same
 * instance can bind any dialog.
 */
class ViewHelper {

    // Binds the answers and text fields of tab 16 in the PBSV2 entry dialog to the dialog's record.
    fun bindTab16(f: PBSV2EntryDialog) {
        // Every group is cleared before the record is applied, so a row whose stored answer is
        // neither yes nor no shows as unanswered rather than keeping an earlier selection. Rows 6
        // to 8 have no radio group here; they are text fields only (edtText6Tab16 to
        // edtText8Tab16).
        val row1Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow1)
        // Each lookup is null-checked, so a layout that omits a row's group or buttons just skips
        // that row instead of failing.
        if (row1Group != null) row1Group.clearCheck()
        val row2Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow2)
        if (row2Group != null) row2Group.clearCheck()
        val row3Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow3)
        if (row3Group != null) row3Group.clearCheck()
        val row4Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow4)
        if (row4Group != null) row4Group.clearCheck()
        val row5Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow5)
        if (row5Group != null) row5Group.clearCheck()
        val row9Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow9)
        if (row9Group != null) row9Group.clearCheck()
        val row10Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow10)
        if (row10Group != null) row10Group.clearCheck()
        val row11Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow11)
        if (row11Group != null) row11Group.clearCheck()
        val row12Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow12)
        if (row12Group != null) row12Group.clearCheck()
        val row13Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow13)
        if (row13Group != null) row13Group.clearCheck()
        val row14Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow14)
        if (row14Group != null) row14Group.clearCheck()

        // Row 1

        if (CommonFunctions.isTrue(f.record?.review?.isCommunity)) {
            // A row is checked only when the value is clearly true or clearly false. A null
            // record, a null review, or any unrecognised value leaves both buttons unchecked after
            // the clear above.
            val row1YesRadioButton = f.view!!.findViewById<RadioButton>(R.id.row1Yes)
            if (row1YesRadioButton != null) row1YesRadioButton.isChecked = true
        } else if (CommonFunctions.isFalse(f.record?.review?.isCommunity)) {
            // Only reached when the value is not true, so a value that somehow satisfies both
            // checks shows as Yes.
            val row1NoRadioButton = f.view!!.findViewById<RadioButton>(R.id.row1No)
            if (row1NoRadioButton != null) row1NoRadioButton.isChecked = true
        }

        // Row 2

        if (CommonFunctions.isTrue(f.record?.review?.isHome)) {
            // Same rule as row 1: only a clear true or false checks a button, and anything else
            // leaves the row blank.
            val row2YesRadioButton = f.view!!.findViewById<RadioButton>(R.id.row2Yes)
            if (row2YesRadioButton != null) row2YesRadioButton.isChecked = true
        } else if (CommonFunctions.isFalse(f.record?.review?.isHome)) {
            val row2NoRadioButton = f.view!!.findViewById<RadioButton>(R.id.row2No)
            if (row2NoRadioButton != null) row2NoRadioButton.isChecked = true
        }

        // Row 3

        if (CommonFunctions.isTrue(f.record?.review?.isInteractions)) {
            val row3YesRadioButton = f.view!!.findViewById<RadioButton>(R.id.row3Yes)
            if (row3YesRadioButton != null) row3YesRadioButton.isChecked = true
        } else if (CommonFunctions.isFalse(f.record?.review?.isInteractions)) {
            val row3NoRadioButton = f.view!!.findViewById<RadioButton>(R.id.row3No)
            if (row3NoRadioButton != null) row3NoRadioButton.isChecked = true
        }

        // Row 4

        if (CommonFunctions.isTrue(f.record?.review?.isRelationships)) {
            val row4YesRadioButton = f.view!!.findViewById<RadioButton>(R.id.row4Yes)
            if (row4YesRadioButton != null) row4YesRadioButton.isChecked = true
        } else if (CommonFunctions.isFalse(f.record?.review?.isRelationships)) {
            val row4NoRadioButton = f.view!!.findViewById<RadioButton>(R.id.row4No)
            if (row4NoRadioButton != null) row4NoRadioButton.isChecked = true
        }

        // Row 5

        if (CommonFunctions.isTrue(f.record?.review?.isSkill)) {
            val row5YesRadioButton = f.view!!.findViewById<RadioButton>(R.id.row5Yes)
            if (row5YesRadioButton != null) row5YesRadioButton.isChecked = true
        } else if (CommonFunctions.isFalse(f.record?.review?.isSkill)) {
            val row5NoRadioButton = f.view!!.findViewById<RadioButton>(R.id.row5No)
            if (row5NoRadioButton != null) row5NoRadioButton.isChecked = true
        }

        // Row 9

        if (CommonFunctions.isTrue(f.record?.review?.isFrequency)) {
            // Row numbering jumps from 5 to 9, which matches the radio group ids. The tab has no
            // yes/no answers for rows 6 to 8.
            val row9YesRadioButton = f.view!!.findViewById<RadioButton>(R.id.row9Yes)
            if (row9YesRadioButton != null) row9YesRadioButton.isChecked = true
        } else if (CommonFunctions.isFalse(f.record?.review?.isFrequency)) {
            val row9NoRadioButton = f.view!!.findViewById<RadioButton>(R.id.row9No)
            if (row9NoRadioButton != null) row9NoRadioButton.isChecked = true
        }

        // Row 10

        if (CommonFunctions.isTrue(f.record?.review?.isSeverity)) {
            val row10YesRadioButton = f.view!!.findViewById<RadioButton>(R.id.row10Yes)
            if (row10YesRadioButton != null) row10YesRadioButton.isChecked = true
        } else if (CommonFunctions.isFalse(f.record?.review?.isSeverity)) {
            val row10NoRadioButton = f.view!!.findViewById<RadioButton>(R.id.row10No)
            if (row10NoRadioButton != null) row10NoRadioButton.isChecked = true
        }

        // Row 11

        if (CommonFunctions.isTrue(f.record?.review?.isDuration)) {
            val row11YesRadioButton = f.view!!.findViewById<RadioButton>(R.id.row11Yes)
            if (row11YesRadioButton != null) row11YesRadioButton.isChecked = true
        } else if (CommonFunctions.isFalse(f.record?.review?.isDuration)) {
            val row11NoRadioButton = f.view!!.findViewById<RadioButton>(R.id.row11No)
            if (row11NoRadioButton != null) row11NoRadioButton.isChecked = true
        }

        // Row 12

        if (CommonFunctions.isTrue(f.record?.review?.isFullRecord)) {
            val row12YesRadioButton = f.view!!.findViewById<RadioButton>(R.id.row12Yes)
            if (row12YesRadioButton != null) row12YesRadioButton.isChecked = true
        } else if (CommonFunctions.isFalse(f.record?.review?.isFullRecord)) {
            val row12NoRadioButton = f.view!!.findViewById<RadioButton>(R.id.row12No)
            if (row12NoRadioButton != null) row12NoRadioButton.isChecked = true
        }

        // Row 13

        if (CommonFunctions.isTrue(f.record?.review?.isInterventions)) {
            val row13YesRadioButton = f.view!!.findViewById<RadioButton>(R.id.row13Yes)
            if (row13YesRadioButton != null) row13YesRadioButton.isChecked = true
        } else if (CommonFunctions.isFalse(f.record?.review?.isInterventions)) {
            val row13NoRadioButton = f.view!!.findViewById<RadioButton>(R.id.row13No)
            if (row13NoRadioButton != null) row13NoRadioButton.isChecked = true
        }

        // Row 14

        if (CommonFunctions.isTrue(f.record?.review?.isChange)) {
            val row14YesRadioButton = f.view!!.findViewById<RadioButton>(R.id.row14Yes)
            if (row14YesRadioButton != null) row14YesRadioButton.isChecked = true
        } else if (CommonFunctions.isFalse(f.record?.review?.isChange)) {
            val row14NoRadioButton = f.view!!.findViewById<RadioButton>(R.id.row14No)
            if (row14NoRadioButton != null) row14NoRadioButton.isChecked = true
        }

        // Listeners are attached only after the initial state is set. Setting isChecked in code
        // does not fire a click listener, so binding never rewrites the record. Only a user tap
        // stores an answer.
        val row1YesButton = f.view!!.findViewById<RadioButton>(R.id.row1Yes)
        // The group is cleared and the clicked button checked by hand rather than relying on the
        // RadioGroup. This keeps exactly one of Yes and No checked in each row, and every row
        // below repeats this pattern.
        row1YesButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row1Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow1)
            if (row1Group != null) row1Group.clearCheck()

            (view as RadioButton).isChecked = true

            // The clicked answer is written with safe calls, so if record or review is null the
            // button still shows as checked but nothing is stored. The value written must be one
            // the isTrue check at bind time accepts, or the row reopens unanswered.
            f.record?.review?.isCommunity = "Y"
        })

        val row1NoButton = f.view!!.findViewById<RadioButton>(R.id.row1No)
        row1NoButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row1Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow1)
            if (row1Group != null) row1Group.clearCheck()

            (view as RadioButton).isChecked = true

            // "N" is the counterpart the isFalse check at bind time has to recognise. Any other
            // value leaves the row blank on the next bind.
            f.record?.review?.isCommunity = "N"
        })

        val row2YesButton = f.view!!.findViewById<RadioButton>(R.id.row2Yes)
        row2YesButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row2Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow2)
            if (row2Group != null) row2Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isHome = "Y"
        })

        val row2NoButton = f.view!!.findViewById<RadioButton>(R.id.row2No)
        row2NoButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row2Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow2)
            if (row2Group != null) row2Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isHome = "N"
        })

        val row3YesButton = f.view!!.findViewById<RadioButton>(R.id.row3Yes)
        row3YesButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row3Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow3)
            if (row3Group != null) row3Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isInteractions = "Y"
        })

        val row3NoButton = f.view!!.findViewById<RadioButton>(R.id.row3No)
        row3NoButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row3Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow3)
            if (row3Group != null) row3Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isInteractions = "N"
        })

        val row4YesButton = f.view!!.findViewById<RadioButton>(R.id.row4Yes)
        row4YesButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row4Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow4)
            if (row4Group != null) row4Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isRelationships = "Y"
        })

        val row4NoButton = f.view!!.findViewById<RadioButton>(R.id.row4No)
        row4NoButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row4Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow4)
            if (row4Group != null) row4Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isRelationships = "N"
        })

        val row5YesButton = f.view!!.findViewById<RadioButton>(R.id.row5Yes)
        row5YesButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row5Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow5)
            if (row5Group != null) row5Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isSkill = "Y"
        })

        val row5NoButton = f.view!!.findViewById<RadioButton>(R.id.row5No)
        row5NoButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row5Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow5)
            if (row5Group != null) row5Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isSkill = "N"
        })

        val row9YesButton = f.view!!.findViewById<RadioButton>(R.id.row9Yes)
        row9YesButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row9Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow9)
            if (row9Group != null) row9Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isFrequency = "Y"
        })

        val row9NoButton = f.view!!.findViewById<RadioButton>(R.id.row9No)
        row9NoButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row9Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow9)
            if (row9Group != null) row9Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isFrequency = "N"
        })

        val row10YesButton = f.view!!.findViewById<RadioButton>(R.id.row10Yes)
        row10YesButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row10Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow10)
            if (row10Group != null) row10Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isSeverity = "Y"
        })

        val row10NoButton = f.view!!.findViewById<RadioButton>(R.id.row10No)
        row10NoButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row10Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow10)
            if (row10Group != null) row10Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isSeverity = "N"
        })

        val row11YesButton = f.view!!.findViewById<RadioButton>(R.id.row11Yes)
        row11YesButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row11Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow11)
            if (row11Group != null) row11Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isDuration = "Y"
        })

        val row11NoButton = f.view!!.findViewById<RadioButton>(R.id.row11No)
        row11NoButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row11Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow11)
            if (row11Group != null) row11Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isDuration = "N"
        })

        val row12YesButton = f.view!!.findViewById<RadioButton>(R.id.row12Yes)
        row12YesButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row12Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow12)
            if (row12Group != null) row12Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isFullRecord = "Y"
        })

        val row12NoButton = f.view!!.findViewById<RadioButton>(R.id.row12No)
        row12NoButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row12Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow12)
            if (row12Group != null) row12Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isFullRecord = "N"
        })

        val row13YesButton = f.view!!.findViewById<RadioButton>(R.id.row13Yes)
        row13YesButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row13Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow13)
            if (row13Group != null) row13Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isInterventions = "Y"
        })

        val row13NoButton = f.view!!.findViewById<RadioButton>(R.id.row13No)
        row13NoButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row13Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow13)
            if (row13Group != null) row13Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isInterventions = "N"
        })

        val row14YesButton = f.view!!.findViewById<RadioButton>(R.id.row14Yes)
        row14YesButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row14Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow14)
            if (row14Group != null) row14Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isChange = "Y"
        })

        val row14NoButton = f.view!!.findViewById<RadioButton>(R.id.row14No)
        row14NoButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row14Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow14)
            if (row14Group != null) row14Group.clearCheck()

            (view as RadioButton).isChecked = true

            f.record?.review?.isChange = "N"
        })

        // Comment fields 1 to 14 follow the same pattern: show the stored value, then copy every
        // later edit into the matching review field. A field missing from the layout is skipped,
        // and its record value is left untouched.
        val commentText1 = f.view!!.findViewById<EditText>(R.id.edtText1Tab16)
        if (commentText1 != null) {
            // The stored text is filled in before the watcher is attached, so this initial fill
            // does not write back into the record. Attaching the watcher first would run the
            // setText through afterTextChanged and store the converted value in place of the
            // original.
            commentText1.setText(CommonUtils.convertString(f.record?.review?.communityInfo))
            commentText1.addTextChangedListener(
                KtCommonUtils.addTextWatcher(
                    object : KtCommonUtils.CallBackTextWatcher {
                        override fun afterTextChanged(text: String) {
                            // Runs after every edit, so the record always holds the field's
                            // current text without a separate save step before submitting.
                            f.record?.review?.communityInfo = text
                        }
                    }
                )
            )
        }

        val commentText2 = f.view!!.findViewById<EditText>(R.id.edtText2Tab16)
        if (commentText2 != null) {
            commentText2.setText(CommonUtils.convertString(f.record?.review?.homeInfo))
            commentText2.addTextChangedListener(
                KtCommonUtils.addTextWatcher(
                    object : KtCommonUtils.CallBackTextWatcher {
                        override fun afterTextChanged(text: String) {
                            f.record?.review?.homeInfo = text
                        }
                    }
                )
            )
        }

        val commentText3 = f.view!!.findViewById<EditText>(R.id.edtText3Tab16)
        if (commentText3 != null) {
            commentText3.setText(CommonUtils.convertString(f.record?.review?.interactionsInfo))
            commentText3.addTextChangedListener(
                KtCommonUtils.addTextWatcher(
                    object : KtCommonUtils.CallBackTextWatcher {
                        override fun afterTextChanged(text: String) {
                            f.record?.review?.interactionsInfo = text
                        }
                    }
                )
            )
        }

        val commentText4 = f.view!!.findViewById<EditText>(R.id.edtText4Tab16)
        if (commentText4 != null) {
            commentText4.setText(CommonUtils.convertString(f.record?.review?.relationshipsInfo))
            commentText4.addTextChangedListener(
                KtCommonUtils.addTextWatcher(
                    object : KtCommonUtils.CallBackTextWatcher {
                        override fun afterTextChanged(text: String) {
                            f.record?.review?.relationshipsInfo = text
                        }
                    }
                )
            )
        }

        val commentText5 = f.view!!.findViewById<EditText>(R.id.edtText5Tab16)
        if (commentText5 != null) {
            commentText5.setText(CommonUtils.convertString(f.record?.review?.skillInfo))
            commentText5.addTextChangedListener(
                KtCommonUtils.addTextWatcher(
                    object : KtCommonUtils.CallBackTextWatcher {
                        override fun afterTextChanged(text: String) {
                            f.record?.review?.skillInfo = text
                        }
                    }
                )
            )
        }

        val commentText6 = f.view!!.findViewById<EditText>(R.id.edtText6Tab16)
        if (commentText6 != null) {
            // The counts in fields 6 to 8 are kept as plain strings. Nothing here parses or
            // range-checks them, so whatever the field accepts, including empty text, goes into
            // the record as typed.
            commentText6.setText(CommonUtils.convertString(f.record?.review?.numberOfABC))
            commentText6.addTextChangedListener(
                KtCommonUtils.addTextWatcher(
                    object : KtCommonUtils.CallBackTextWatcher {
                        override fun afterTextChanged(text: String) {
                            f.record?.review?.numberOfABC = text
                        }
                    }
                )
            )
        }

        val commentText7 = f.view!!.findViewById<EditText>(R.id.edtText7Tab16)
        if (commentText7 != null) {
            commentText7.setText(CommonUtils.convertString(f.record?.review?.numberOfIncidents))
            commentText7.addTextChangedListener(
                KtCommonUtils.addTextWatcher(
                    object : KtCommonUtils.CallBackTextWatcher {
                        override fun afterTextChanged(text: String) {
                            f.record?.review?.numberOfIncidents = text
                        }
                    }
                )
            )
        }

        val commentText8 = f.view!!.findViewById<EditText>(R.id.edtText8Tab16)
        if (commentText8 != null) {
            commentText8.setText(CommonUtils.convertString(f.record?.review?.numberOfPRN))
            commentText8.addTextChangedListener(
                KtCommonUtils.addTextWatcher(
                    object : KtCommonUtils.CallBackTextWatcher {
                        override fun afterTextChanged(text: String) {
                            f.record?.review?.numberOfPRN = text
                        }
                    }
                )
            )
        }

        val commentText9 = f.view!!.findViewById<EditText>(R.id.edtText9Tab16)
        if (commentText9 != null) {
            // The field name freqyencyInfo is used exactly as the record declares it. Renaming it
            // here alone would not compile.
            commentText9.setText(CommonUtils.convertString(f.record?.review?.freqyencyInfo))
            commentText9.addTextChangedListener(
                KtCommonUtils.addTextWatcher(
                    object : KtCommonUtils.CallBackTextWatcher {
                        override fun afterTextChanged(text: String) {
                            f.record?.review?.freqyencyInfo = text
                        }
                    }
                )
            )
        }

        val commentText10 = f.view!!.findViewById<EditText>(R.id.edtText10Tab16)
        if (commentText10 != null) {
            commentText10.setText(CommonUtils.convertString(f.record?.review?.severityInfo))
            commentText10.addTextChangedListener(
                KtCommonUtils.addTextWatcher(
                    object : KtCommonUtils.CallBackTextWatcher {
                        override fun afterTextChanged(text: String) {
                            f.record?.review?.severityInfo = text
                        }
                    }
                )
            )
        }

        val commentText11 = f.view!!.findViewById<EditText>(R.id.edtText11Tab16)
        if (commentText11 != null) {
            commentText11.setText(CommonUtils.convertString(f.record?.review?.durationInfo))
            commentText11.addTextChangedListener(
                KtCommonUtils.addTextWatcher(
                    object : KtCommonUtils.CallBackTextWatcher {
                        override fun afterTextChanged(text: String) {
                            f.record?.review?.durationInfo = text
                        }
                    }
                )
            )
        }

        val commentText12 = f.view!!.findViewById<EditText>(R.id.edtText12Tab16)
        if (commentText12 != null) {
            commentText12.setText(CommonUtils.convertString(f.record?.review?.fullRecordInfo))
            commentText12.addTextChangedListener(
                KtCommonUtils.addTextWatcher(
                    object : KtCommonUtils.CallBackTextWatcher {
                        override fun afterTextChanged(text: String) {
                            f.record?.review?.fullRecordInfo = text
                        }
                    }
                )
            )
        }

        val commentText13 = f.view!!.findViewById<EditText>(R.id.edtText13Tab16)
        if (commentText13 != null) {
            commentText13.setText(CommonUtils.convertString(f.record?.review?.interventionsInfo))
            commentText13.addTextChangedListener(
                KtCommonUtils.addTextWatcher(
                    object : KtCommonUtils.CallBackTextWatcher {
                        override fun afterTextChanged(text: String) {
                            f.record?.review?.interventionsInfo = text
                        }
                    }
                )
            )
        }

        val commentText14 = f.view!!.findViewById<EditText>(R.id.edtText14Tab16)
        if (commentText14 != null) {
            commentText14.setText(CommonUtils.convertString(f.record?.review?.changeInfo))
            commentText14.addTextChangedListener(
                KtCommonUtils.addTextWatcher(
                    object : KtCommonUtils.CallBackTextWatcher {
                        override fun afterTextChanged(text: String) {
                            f.record?.review?.changeInfo = text
                        }
                    }
                )
            )
        }

        // The submit button lives in the same view, so it is bound together with the tab.
        val tab16SubmitButton = f.view!!.findViewById<ExtendedFloatingActionButton>(R.id.submit)
        // Answers and comments are already on f.record through the listeners above, so submit
        // needs nothing from this tab but the click. The null argument is passed through to
        // submitReview unchanged.
        tab16SubmitButton?.setOnClickListener(View.OnClickListener { view1: View? -> f.submitReview(null) })
    }

}
