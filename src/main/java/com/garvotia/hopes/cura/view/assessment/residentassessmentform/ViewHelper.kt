/*
 * Builds the rows of the resident assessment entry form from a record's items and keeps that
 * record's selection flags and total score in step with the user's taps. bindItems inflates one
 * row per item into the dynamicLayout container and hands each row to bindItemLayout.
 * bindItemLayout maps up to four options onto radio buttons A to D, and each option's check-box
 * items onto that option's fixed set of boxes: one, two, three and four. Every listener first
 * writes "Y" or "N" into the shared record model and then calls calculateTotalScore. That method
 * re-sums the whole record, stores the sum in record.totalScore and shows it with its category in
 * the dialog's view, which must already exist because it is dereferenced with !!.
 */
package com.garvotia.hopes.cura.view.assessment.residentassessmentform

import android.annotation.SuppressLint
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView

import com.garvotia.cura.common.CommonFunctions.isTrue
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetResidentAssessmentForm
import com.garvotia.hopes.cura.utils.CommonUtils.convertInteger
import com.garvotia.hopes.cura.utils.CommonUtils.convertString

object ViewHelper {

    /**
     * Rows are appended in the order of record.items, and a null or empty list adds nothing.
     * Inflating with a null parent means the row's root layout_* attributes from XML are not
     * applied.
     */
    fun bindItems(f: ResidentAssessmentFormEntryDialog, record: RespondGetResidentAssessmentForm.Record) {
        record.items?.forEach {
            val v= f.layoutInflater.inflate(R.layout.fragment_resident_assessment_entry_content_item, null)
            // The row is attached before it is bound. If the dialog has no dynamicLayout, the row
            // is still bound and its listeners still update the record, but it is never shown.
            f.view!!.findViewById<LinearLayout>(R.id.dynamicLayout)?.addView(v)
            bindItemLayout(f,record,v,it)
        }
    }

    /**
     * Binds one item row. Option index 0 to 3 goes to radio A to D, and options past the fourth
     * are ignored. Exclusivity among A to D is enforced in code: each radio listener unchecks the
     * other three. A check box is enabled only while its own option's radio is checked.
     */
    @SuppressLint("SetTextI18n")
    fun bindItemLayout(
        f: ResidentAssessmentFormEntryDialog,
        record: RespondGetResidentAssessmentForm.Record,
        v: View, i: RespondGetResidentAssessmentForm.Item
    ) {
        val ratingName = v.findViewById<TextView>(R.id.ratingName)
        val radioButtonA = v.findViewById<RadioButton>(R.id.radioButtonA)
        val subLayoutA = v.findViewById<LinearLayout>(R.id.subLayoutA)
        val checkBoxA1 = v.findViewById<CheckBox>(R.id.checkBoxA1)
        val radioButtonB = v.findViewById<RadioButton>(R.id.radioButtonB)
        val subLayoutB = v.findViewById<LinearLayout>(R.id.subLayoutB)
        val checkBoxB1 = v.findViewById<CheckBox>(R.id.checkBoxB1)
        val checkBoxB2 = v.findViewById<CheckBox>(R.id.checkBoxB2)
        val radioButtonC = v.findViewById<RadioButton>(R.id.radioButtonC)
        val subLayoutC = v.findViewById<LinearLayout>(R.id.subLayoutC)
        val checkBoxC1 = v.findViewById<CheckBox>(R.id.checkBoxC1)
        val checkBoxC2 = v.findViewById<CheckBox>(R.id.checkBoxC2)
        val checkBoxC3 = v.findViewById<CheckBox>(R.id.checkBoxC3)
        val radioButtonD = v.findViewById<RadioButton>(R.id.radioButtonD)
        val subLayoutD = v.findViewById<LinearLayout>(R.id.subLayoutD)
        val checkBoxD1 = v.findViewById<CheckBox>(R.id.checkBoxD1)
        val checkBoxD2 = v.findViewById<CheckBox>(R.id.checkBoxD2)
        val checkBoxD3 = v.findViewById<CheckBox>(R.id.checkBoxD3)
        val checkBoxD4 = v.findViewById<CheckBox>(R.id.checkBoxD4)
        // Used only by the fourth check-box item of option D, whose score comes from the chosen
        // minutes.
        val spinnerMinutes = v.findViewById<Spinner>(R.id.spinnerMinutes)


        ratingName?.text = convertString(i.name)

        // The position in the options list, not any field of the option, decides which radio
        // button and which group of boxes an option uses.
        i.options?.forEachIndexed { index, o ->
            when (index) {
                0 -> {
                    // An option without check-box items shows its own score above its name, for
                    // example score 2 gives "2 pts" then the name on the next line. An option with
                    // items shows only its name, and each box shows its own points.
                    val isEmptyCheckBoxItems = o.checkBoxItems.isNullOrEmpty()
                    radioButtonA?.text = if (isEmptyCheckBoxItems) {
                        getScoreLabel(o.score)+"\n"+convertString(o.optionName)
                    } else {
                        convertString(o.optionName)
                    }
                    // The initial checked state is set before the listener is attached, so
                    // restoring saved data does not run the selection logic or rewrite the model.
                    radioButtonA?.isChecked = isTrue(o.isSelected)
                    // The sub-layout holding the boxes is hidden when the option has no check-box
                    // items.
                    subLayoutA?.visibility = if (isEmptyCheckBoxItems) View.GONE else View.VISIBLE
                    // When A is checked, unchecking B, C and D first fires their listeners with
                    // isChecked false, which clears and disables their boxes. Only then are all
                    // options reset to "N", this option marked "Y" and all its items pre-selected.
                    radioButtonA?.setOnCheckedChangeListener { compoundButton, isChecked ->
                        if (isChecked){
                            radioButtonB?.isChecked = false
                            radioButtonC?.isChecked = false
                            radioButtonD?.isChecked = false
                            i.options?.forEach { oo ->
                                oo.isSelected = "N"
                            }
                            o.isSelected = "Y"
                            o.checkBoxItems?.forEach { ii ->
                                ii.isSelected = "Y"
                            }
                            // Setting the box to checked fires its own listener, which also writes
                            // "Y" and recalculates. The total is therefore computed more than once
                            // per tap, with the same end result.
                            checkBoxA1?.isChecked = true
                            checkBoxA1?.isEnabled = true
                            calculateTotalScore(f,record)                        } else {
                            // Unchecking the box fires its listener, which marks its item "N". The
                            // option's own flag is left for the newly checked option's listener,
                            // which resets every option to "N".
                            checkBoxA1?.isChecked = false
                            checkBoxA1?.isEnabled = false
                            calculateTotalScore(f,record)
                        }
                    }
                    // Only boxes that have a matching item are made visible here. Items past the
                    // group's box count are ignored, and unused boxes keep the visibility set in
                    // the layout.
                    o.checkBoxItems?.forEachIndexed { idx, ii ->
                        when (idx) {
                            0 -> {
                                checkBoxA1?.visibility = View.VISIBLE
                                checkBoxA1?.text = "${convertString(ii.checkBoxName)} : ${getScoreLabel(ii.score)}"
                                checkBoxA1?.isChecked = isTrue(ii.isSelected)
                                // Relies on radioButtonA having already been given its saved state
                                // a few lines above.
                                checkBoxA1?.isEnabled = radioButtonA?.isChecked==true
                                // The listener is attached after the saved state is applied, so
                                // binding does not write back to the item.
                                checkBoxA1?.setOnCheckedChangeListener { compoundButton, isChecked ->
                                    ii.isSelected = if (isChecked) "Y" else "N"
                                    calculateTotalScore(f,record)

                                }
                            }
                            else -> { /* Do nothing for other checkBoxItems */ }
                        }
                    }
                }
                // Option B follows the same pattern as A, with two boxes.
                1 -> {
                    val isEmptyCheckBoxItems = o.checkBoxItems.isNullOrEmpty()
                    radioButtonB?.text = if (isEmptyCheckBoxItems) {
                        getScoreLabel(o.score)+"\n"+convertString(o.optionName)
                    } else {
                        convertString(o.optionName)
                    }
                    radioButtonB?.isChecked = isTrue(o.isSelected)
                    subLayoutB?.visibility = if (isEmptyCheckBoxItems) View.GONE else View.VISIBLE
                    // B's listener mirrors A's: unchecking the others first clears their boxes
                    // through their own listeners, then the model is reset and B and both of its
                    // items become "Y".
                    radioButtonB?.setOnCheckedChangeListener { compoundButton, isChecked ->
                        if (isChecked) {
                            radioButtonA?.isChecked = false
                            radioButtonC?.isChecked = false
                            radioButtonD?.isChecked = false
                            i.options?.forEach { it.isSelected = "N" }
                            o.isSelected = "Y"
                            o.checkBoxItems?.forEach { ii ->
                                ii.isSelected = "Y"
                            }
                            checkBoxB1?.isChecked = true
                            checkBoxB1?.isEnabled = true
                            checkBoxB2?.isChecked = true
                            checkBoxB2?.isEnabled = true
                            calculateTotalScore(f, record)
                        } else {
                            checkBoxB1?.isChecked = false
                            checkBoxB1?.isEnabled = false
                            checkBoxB2?.isChecked = false
                            checkBoxB2?.isEnabled = false
                            calculateTotalScore(f, record)
                        }
                    }
                    o.checkBoxItems?.forEachIndexed { idx, ii ->
                        when (idx) {
                            0 -> {
                                checkBoxB1?.visibility = View.VISIBLE
                                checkBoxB1?.text = "${convertString(ii.checkBoxName)} : ${getScoreLabel(ii.score)}"
                                checkBoxB1?.isChecked = isTrue(ii.isSelected)
                                checkBoxB1?.isEnabled = radioButtonB?.isChecked==true
                                checkBoxB1?.setOnCheckedChangeListener { compoundButton, isChecked ->
                                    ii.isSelected = if (isChecked) "Y" else "N"
                                    calculateTotalScore(f,record)

                                }
                            }

                            1 -> {
                                checkBoxB2?.visibility = View.VISIBLE
                                checkBoxB2?.text = "${convertString(ii.checkBoxName)} : ${getScoreLabel(ii.score)}"
                                checkBoxB2?.isChecked = isTrue(ii.isSelected)
                                checkBoxB2?.isEnabled = radioButtonB?.isChecked==true
                                checkBoxB2?.setOnCheckedChangeListener { compoundButton, isChecked ->
                                    ii.isSelected = if (isChecked) "Y" else "N"
                                    calculateTotalScore(f,record)

                                }
                            }
                            else -> { /* Do nothing for other checkBoxItems */ }
                        }
                    }
                }
                // Option C follows the same pattern, with three boxes.
                2 -> {
                    val isEmptyCheckBoxItems = o.checkBoxItems.isNullOrEmpty()
                    radioButtonC?.text = if (isEmptyCheckBoxItems) {
                        getScoreLabel(o.score)+"\n"+convertString(o.optionName)
                    } else {
                        convertString(o.optionName)
                    }
                    radioButtonC?.isChecked = isTrue(o.isSelected)
                    subLayoutC?.visibility = if (isEmptyCheckBoxItems) View.GONE else View.VISIBLE
                    radioButtonC?.setOnCheckedChangeListener { compoundButton, isChecked ->
                        if (isChecked) {
                            radioButtonA?.isChecked = false
                            radioButtonB?.isChecked = false
                            radioButtonD?.isChecked = false
                            i.options?.forEach { it.isSelected = "N" }
                            o.isSelected = "Y"
                            o.checkBoxItems?.forEach { ii ->
                                ii.isSelected = "Y"
                            }
                            checkBoxC1?.isChecked = true
                            checkBoxC1?.isEnabled = true
                            checkBoxC2?.isChecked = true
                            checkBoxC2?.isEnabled = true
                            checkBoxC3?.isChecked = true
                            checkBoxC3?.isEnabled = true
                            calculateTotalScore(f,record)
                        } else {
                            checkBoxC1?.isChecked = false
                            checkBoxC1?.isEnabled = false
                            checkBoxC2?.isChecked = false
                            checkBoxC2?.isEnabled = false
                            checkBoxC3?.isChecked = false
                            checkBoxC3?.isEnabled = false
                            calculateTotalScore(f,record)
                        }
                    }
                    o.checkBoxItems?.forEachIndexed { idx, ii ->
                        when (idx) {
                            0 -> {
                                checkBoxC1?.visibility = View.VISIBLE
                                checkBoxC1?.text = "${convertString(ii.checkBoxName)} : ${getScoreLabel(ii.score)}"
                                checkBoxC1?.isChecked = isTrue(ii.isSelected)
                                checkBoxC1?.isEnabled = radioButtonC?.isChecked==true
                                checkBoxC1?.setOnCheckedChangeListener { compoundButton, isChecked ->
                                    ii.isSelected = if (isChecked) "Y" else "N"
                                    calculateTotalScore(f,record)

                                }
                            }
                            1 -> {
                                checkBoxC2?.visibility = View.VISIBLE
                                checkBoxC2?.text = "${convertString(ii.checkBoxName)} : ${getScoreLabel(ii.score)}"
                                checkBoxC2?.isChecked = isTrue(ii.isSelected)
                                checkBoxC2?.isEnabled = radioButtonC?.isChecked==true
                                checkBoxC2?.setOnCheckedChangeListener { compoundButton, isChecked ->
                                    ii.isSelected = if (isChecked) "Y" else "N"
                                    calculateTotalScore(f,record)

                                }
                            }

                            2 -> {
                                checkBoxC3?.visibility = View.VISIBLE
                                checkBoxC3?.text = "${convertString(ii.checkBoxName)} : ${getScoreLabel(ii.score)}"
                                checkBoxC3?.isChecked = isTrue(ii.isSelected)
                                checkBoxC3?.isEnabled = radioButtonC?.isChecked==true
                                checkBoxC3?.setOnCheckedChangeListener { compoundButton, isChecked ->
                                    ii.isSelected = if (isChecked) "Y" else "N"
                                    calculateTotalScore(f,record)

                                }
                            }
                            else -> { /* Do nothing for other checkBoxItems */ }
                        }
                    }
                }
                // Option D follows the same pattern, with four boxes. Its fourth box is also tied
                // to the minutes spinner.
                3 -> {
                    val isEmptyCheckBoxItems = o.checkBoxItems.isNullOrEmpty()
                    radioButtonD?.text = if (isEmptyCheckBoxItems) {
                        getScoreLabel(o.score)+"\n"+convertString(o.optionName)
                    } else {
                        convertString(o.optionName)
                    }
                    radioButtonD?.isChecked = isTrue(o.isSelected)
                    subLayoutD?.visibility = if (isEmptyCheckBoxItems) View.GONE else View.VISIBLE
                    // Checking D checks all four boxes, so the fourth item counts with whatever
                    // minutes it currently holds.
                    radioButtonD?.setOnCheckedChangeListener { compoundButton, isChecked ->
                        if (isChecked) {
                            radioButtonA?.isChecked = false
                            radioButtonB?.isChecked = false
                            radioButtonC?.isChecked = false
                            i.options?.forEach { it.isSelected = "N" }
                            o.isSelected = "Y"
                            o.checkBoxItems?.forEach { ii ->
                                ii.isSelected = "Y"
                            }
                            checkBoxD1?.isChecked = true
                            checkBoxD1?.isEnabled = true
                            checkBoxD2?.isChecked = true
                            checkBoxD2?.isEnabled = true
                            checkBoxD3?.isChecked = true
                            checkBoxD3?.isEnabled = true
                            checkBoxD4?.isChecked = true
                            checkBoxD4?.isEnabled = true
                            calculateTotalScore(f,record)
                        } else {
                            checkBoxD1?.isChecked = false
                            checkBoxD1?.isEnabled = false
                            checkBoxD2?.isChecked = false
                            checkBoxD2?.isEnabled = false
                            checkBoxD3?.isChecked = false
                            checkBoxD3?.isEnabled = false
                            checkBoxD4?.isChecked = false
                            checkBoxD4?.isEnabled = false
                            calculateTotalScore(f,record)
                        }
                    }
                    o.checkBoxItems?.forEachIndexed { idx, ii ->
                        when (idx) {
                            0 -> {
                                checkBoxD1?.visibility = View.VISIBLE
                                checkBoxD1?.text = "${convertString(ii.checkBoxName)} : ${getScoreLabel(ii.score)}"
                                checkBoxD1?.isChecked = isTrue(ii.isSelected)
                                checkBoxD1?.isEnabled = radioButtonD?.isChecked==true
                                checkBoxD1?.setOnCheckedChangeListener { compoundButton, isChecked ->
                                    ii.isSelected = if (isChecked) "Y" else "N"
                                    calculateTotalScore(f,record)

                                }
                            }

                            1 -> {
                                checkBoxD2?.visibility = View.VISIBLE
                                checkBoxD2?.text = "${convertString(ii.checkBoxName)} : ${getScoreLabel(ii.score)}"
                                checkBoxD2?.isChecked = isTrue(ii.isSelected)
                                checkBoxD2?.isEnabled = radioButtonD?.isChecked==true
                                checkBoxD2?.setOnCheckedChangeListener { compoundButton, isChecked ->
                                    ii.isSelected = if (isChecked) "Y" else "N"
                                    calculateTotalScore(f,record)

                                }
                            }

                            2 -> {
                                checkBoxD3?.visibility = View.VISIBLE
                                checkBoxD3?.text = "${convertString(ii.checkBoxName)} : ${getScoreLabel(ii.score)}"
                                checkBoxD3?.isChecked = isTrue(ii.isSelected)
                                checkBoxD3?.isEnabled = radioButtonD?.isChecked==true
                                checkBoxD3?.setOnCheckedChangeListener { compoundButton, isChecked ->
                                    ii.isSelected = if (isChecked) "Y" else "N"
                                    calculateTotalScore(f,record)

                                }
                            }

                            // The fourth item of D does not keep its score from the response. Its
                            // score is recomputed from ii.minutes wherever it changes.
                            3 -> {
                                checkBoxD4?.visibility = View.VISIBLE
                                checkBoxD4?.text = "${convertString(ii.checkBoxName)} : ${getScoreLabel(ii.score)}"
                                checkBoxD4?.isChecked = isTrue(ii.isSelected)
                                checkBoxD4?.isEnabled = radioButtonD?.isChecked==true
                                checkBoxD4?.setOnCheckedChangeListener { compoundButton, isChecked ->
                                    ii.isSelected = if (isChecked) "Y" else "N"
                                    // Clearing the box also clears the minutes and moves the
                                    // spinner to its first position, so an unchecked item is left
                                    // with score 0.
                                    if (!isChecked){
                                        ii.minutes = 0
                                        spinnerMinutes?.setSelection(0)
                                    }
                                    // Integer division by 5, for example 17 minutes gives 3 points
                                    // and 4 minutes gives 0.
                                    ii.score = (convertInteger("${ii.minutes}") / 5)
                                    calculateTotalScore(f,record)
                                    // The spinner can be used only while the box is checked, and
                                    // this is applied after the score is updated.
                                    spinnerMinutes?.isEnabled = isChecked
                                }
                                // The fourth item's score is derived from the minutes chosen in the spinner
                                ii.score = (convertInteger("${ii.minutes}") / 5)
                                // Recalculating during binding makes the total shown include the
                                // derived score before the user touches anything. The sum always
                                // covers the whole record, including rows not yet bound.
                                calculateTotalScore(f,record)
                                // A null minutes value is treated as 0. A value not found in the
                                // array falls back to position 0.
                                spinnerMinutes?.setSelection(getMinutesSpinnerPosition(f,ii.minutes?:0))
                                // A Spinner can report its selection during layout, so this
                                // listener may also run for the position restored just above. It
                                // then writes the same minutes back.
                                spinnerMinutes?.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                        // The cast requires the spinner's adapter to hold strings,
                                        // otherwise it throws.
                                        val s = spinnerMinutes?.selectedItem as String
                                        ii.minutes = convertInteger(s)
                                        // The score uses the same divide-by-5 rule as the check
                                        // box, for example "30" gives 6 points.
                                        ii.score = (convertInteger("$s") / 5)
                                        calculateTotalScore(f,record)
                                    }

                                    // Nothing selected leaves minutes and score as they were.
                                    override fun onNothingSelected(p0: AdapterView<*>?) {

                                    }
                                }
                            }
                            else -> { /* Do nothing for other checkBoxItems */ }
                        }
                    }
                }
                else -> { /* Do nothing if more than 4 options */ }
            }
        }
    }

    /**
     * Formats a score as points, using "pt" for values of 1 or less and "pts" otherwise. For
     * example, null gives "0 pt", 1 gives "1 pt" and 3 gives "3 pts".
     */
    @SuppressLint("SetTextI18n")
    fun getScoreLabel(score: Int?): String {
        return score?.let {
            val x = convertInteger("$it")
            // This return exits getScoreLabel directly from inside the inline let block, so the
            // elvis fallback applies only when score is null.
            return "$x${if(x<=1){" pt"}else{" pts"}}"
        }?:"0 pt"
    }

    /**
     * Re-sums every selected option and every selected check-box item across all items of the
     * record. A box counts whenever its own flag is "Y", whatever its option's flag says. The
     * radio listeners keep the two in step by clearing a deselected option's boxes. For example,
     * option B with score 0 plus its boxes worth 2 and 3 gives 5. A selected entry with a null
     * score throws at the !!.
     */
    @SuppressLint("SetTextI18n")
    fun calculateTotalScore(f: ResidentAssessmentFormEntryDialog, record: RespondGetResidentAssessmentForm.Record) {
        var total = 0
        record.items?.forEach {
            it.options?.forEach { oo ->
                if (isTrue(oo.isSelected)) total += oo.score!!
                oo.checkBoxItems?.forEach { ii ->
                    if (isTrue(ii.isSelected)) total+= ii.score!!
                }
            }
        }
        // The model is updated before the view, so the record holds the same total that is
        // displayed.
        record.totalScore = total
        f.view!!.findViewById<TextView>(R.id.totalScore)?.text = "TotalScore "+total
        // A total of 0 gives an empty category text.
        f.view!!.findViewById<TextView>(R.id.scoreCategory)?.text = getCategoryName(total)
    }


    @JvmStatic
    fun getCategoryName(score:Int):String{
        return when {
            score in 1..6 -> "Category I"
            score in 7..24 -> "Category II"
            score in 25..48 -> "Category III"
            score in 49..1000 -> "Category IV"
            else -> ""
        }
    }

    /**
     * Does no band lookup. It returns convertString of the number itself.
     */
    @JvmStatic
    fun convertCategoryName(score: Int):String{
        return convertString(score)
    }

    /**
     * Finds the spinner position whose entry parses to the given minutes, for example entries 0,
     * 5, 10 with mins 10 give 2. The first matching entry wins, and 0 is returned when none match,
     * so an unknown value selects the first entry.
     */
    fun getMinutesSpinnerPosition(f: ResidentAssessmentFormEntryDialog, mins: Int): Int {
        // The array is read again on every call. It must be the same array that backs
        // spinnerMinutes, or the position points at the wrong entry.
        val list = f.resources.getStringArray(R.array.resident_assessment_mins)
        list.forEach {
            if (convertInteger(it)==mins){
                return list.indexOf(it)
            }
        }
        return 0
    }
}
