/*
 * Binds the sections of a neurological observation entry dialog to the record in the dialog's
 * currentItem, storing each choice as a "Y"/"N" string flag. Every bind method makes its section's
 * LinearLayout visible, attaches listeners that write user input back into currentItem, and pushes
 * the stored values into the widgets. Single-choice rows are kept exclusive by hand: a click runs
 * the section's clear method, which resets that group's flags to "N" and unchecks its buttons,
 * before the clicked one is set. The eyes, verbal and motor sections also recompute the coma total
 * through ComaScaleHelper, on each click and once when bound.
 */
package com.garvotia.hopes.cura.view.assessment.neurologicalObservationChart

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner

import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNeurologicalObservationChartDetails
import com.garvotia.hopes.cura.utils.CommonUtils

/**
 * Keeps no state of its own. Everything it reads or writes lives in the dialog's view and in
 * f.currentItem. f.currentItem must be non-null whenever a bind method, a clear method or an
 * attached listener runs, since each dereferences it with !!. Views are looked up afresh by id
 * each time, and a missing view is skipped through ?. rather than failing.
 */
object DataLayoutHelper {
    /**
     * Shows the eyes-open section and ties its four radio buttons to isEyesOpen1 to isEyesOpen4,
     * one flag per button, keeping the coma total current.
     */
    fun bindLastMenuEyesOpenDataLayout(f: NeurologicalObservationChartEntryDialog, item2: RespondGetNeurologicalObservationChartDetails.Item) {
        val lastMenuEyesOpenDataLayout = f.view.findViewById<LinearLayout>(R.id.lastMenuEyesOpenDataLayout)
        lastMenuEyesOpenDataLayout?.setVisibility(View.VISIBLE)

        // Each handler follows one sequence: clear the whole group, check the clicked button, set
        // its flag to "Y", then recalculate the total. Clearing must come first, because
        // clearEyesOpen unchecks every button and resets every flag in the group, and would
        // otherwise wipe the new choice. For example, with isEyesOpen2 at "Y", a click on
        // lastMenu13Data leaves isEyesOpen2 at "N", isEyesOpen3 at "Y", and only that button
        // checked.
        val lastMenu11Data = f.view.findViewById<RadioButton>(R.id.lastMenu11Data)
        lastMenu11Data?.setOnClickListener {
            clearEyesOpen(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu11Data)?.isChecked = true
            f.currentItem!!.isEyesOpen1 = "Y"
            // The total is recomputed after the flag is written, so ComaScaleHelper sees the new
            // selection rather than the previous one.
            ComaScaleHelper.calculateTotalComaScale(f, f.currentItem!!)
        }
        val lastMenu12Data = f.view.findViewById<RadioButton>(R.id.lastMenu12Data)
        lastMenu12Data?.setOnClickListener {
            clearEyesOpen(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu12Data)?.isChecked = true
            f.currentItem!!.isEyesOpen2 = "Y"
            ComaScaleHelper.calculateTotalComaScale(f, f.currentItem!!)
        }
        val lastMenu13Data = f.view.findViewById<RadioButton>(R.id.lastMenu13Data)
        lastMenu13Data?.setOnClickListener {
            clearEyesOpen(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu13Data)?.isChecked = true
            f.currentItem!!.isEyesOpen3 = "Y"
            ComaScaleHelper.calculateTotalComaScale(f, f.currentItem!!)
        }
        val lastMenu14Data = f.view.findViewById<RadioButton>(R.id.lastMenu14Data)
        lastMenu14Data?.setOnClickListener {
            clearEyesOpen(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu14Data)?.isChecked = true
            f.currentItem!!.isEyesOpen4 = "Y"
            ComaScaleHelper.calculateTotalComaScale(f, f.currentItem!!)
        }


        // Restores the saved choice. Setting isChecked in code does not fire the click listeners
        // above, so this pass changes only the buttons and leaves the flags as stored. A button
        // ends up checked only when CommonFunctions.isTrue accepts its flag.
        f.view.findViewById<RadioButton>(R.id.lastMenu11Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isEyesOpen1)
        f.view.findViewById<RadioButton>(R.id.lastMenu12Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isEyesOpen2)
        f.view.findViewById<RadioButton>(R.id.lastMenu13Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isEyesOpen3)
        f.view.findViewById<RadioButton>(R.id.lastMenu14Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isEyesOpen4)

        // Computes the total once at bind time from the restored flags, so the displayed score
        // matches the stored record before any click.
        ComaScaleHelper.calculateTotalComaScale(f, f.currentItem!!)
    }

    /**
     * Resets the eyes-open group to no selection, in both the model and the view. It does not
     * recompute the coma total, so any caller that relies on the total must call ComaScaleHelper
     * afterwards, as the click handlers do.
     */
    fun clearEyesOpen(f: NeurologicalObservationChartEntryDialog) {
        f.currentItem!!.isEyesOpen1 = "N"
        f.currentItem!!.isEyesOpen2 = "N"
        f.currentItem!!.isEyesOpen3 = "N"
        f.currentItem!!.isEyesOpen4 = "N"
        f.view.findViewById<RadioButton>(R.id.lastMenu11Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu12Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu13Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu14Data)?.isChecked = false
    }

    /**
     * Follows the eyes-open pattern with five verbal options: lastMenu21Data to lastMenu25Data map
     * in order to isBestVerbal1 to isBestVerbal5, and each click recomputes the coma total.
     */
    fun bindLastMenuBestVerbalDataLayout(f: NeurologicalObservationChartEntryDialog, item: RespondGetNeurologicalObservationChartDetails.Item) {
        val lastMenuBestVerbalDataLayout = f.view.findViewById<LinearLayout>(R.id.lastMenuBestVerbalDataLayout)
        lastMenuBestVerbalDataLayout?.setVisibility(View.VISIBLE)

        val lastMenu21Data = f.view.findViewById<RadioButton>(R.id.lastMenu21Data)
        lastMenu21Data?.setOnClickListener {
            // Clears all five verbal flags and buttons before selecting, which leaves exactly one
            // of isBestVerbal1 to isBestVerbal5 at "Y" after a click.
            clearBestVerbal(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu21Data)?.isChecked = true
            f.currentItem!!.isBestVerbal1 = "Y"
            ComaScaleHelper.calculateTotalComaScale(f, f.currentItem!!)
        }
        val lastMenu22Data = f.view.findViewById<RadioButton>(R.id.lastMenu22Data)
        lastMenu22Data?.setOnClickListener {
            clearBestVerbal(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu22Data)?.isChecked = true
            f.currentItem!!.isBestVerbal2 = "Y"
            ComaScaleHelper.calculateTotalComaScale(f, f.currentItem!!)
        }
        val lastMenu23Data = f.view.findViewById<RadioButton>(R.id.lastMenu23Data)
        lastMenu23Data?.setOnClickListener {
            clearBestVerbal(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu23Data)?.isChecked = true
            f.currentItem!!.isBestVerbal3 = "Y"
            ComaScaleHelper.calculateTotalComaScale(f, f.currentItem!!)
        }
        val lastMenu24Data = f.view.findViewById<RadioButton>(R.id.lastMenu24Data)
        lastMenu24Data?.setOnClickListener {
            clearBestVerbal(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu24Data)?.isChecked = true
            f.currentItem!!.isBestVerbal4 = "Y"
            ComaScaleHelper.calculateTotalComaScale(f, f.currentItem!!)
        }
        val lastMenu25Data = f.view.findViewById<RadioButton>(R.id.lastMenu25Data)
        lastMenu25Data?.setOnClickListener {
            clearBestVerbal(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu25Data)?.isChecked = true
            f.currentItem!!.isBestVerbal5 = "Y"
            ComaScaleHelper.calculateTotalComaScale(f, f.currentItem!!)
        }


        // Pushes the stored flags into the buttons without triggering the click handlers. A button
        // is checked only when CommonFunctions.isTrue accepts its flag.
        f.view.findViewById<RadioButton>(R.id.lastMenu21Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isBestVerbal1)
        f.view.findViewById<RadioButton>(R.id.lastMenu22Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isBestVerbal2)
        f.view.findViewById<RadioButton>(R.id.lastMenu23Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isBestVerbal3)
        f.view.findViewById<RadioButton>(R.id.lastMenu24Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isBestVerbal4)
        f.view.findViewById<RadioButton>(R.id.lastMenu25Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isBestVerbal5)

        // Recomputed here too, so the verbal section's stored choice shows in the total as soon as
        // the section is displayed.
        ComaScaleHelper.calculateTotalComaScale(f, f.currentItem!!)
    }

    /**
     * Sets all five verbal flags to "N" and unchecks their buttons. It leaves the coma total
     * alone, so recomputing it is up to the caller.
     */
    fun clearBestVerbal(f: NeurologicalObservationChartEntryDialog) {
        f.currentItem!!.isBestVerbal1 = "N"
        f.currentItem!!.isBestVerbal2 = "N"
        f.currentItem!!.isBestVerbal3 = "N"
        f.currentItem!!.isBestVerbal4 = "N"
        f.currentItem!!.isBestVerbal5 = "N"
        f.view.findViewById<RadioButton>(R.id.lastMenu21Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu22Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu23Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu24Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu25Data)?.isChecked = false
    }

    /**
     * Handles the motor section's six options, lastMenu31Data to lastMenu36Data, mapped in order
     * to isBestMotorResponse1 to isBestMotorResponse6. They are wired like the eyes and verbal
     * sections, including the total recalculation after each click.
     */
    fun bindLastMenuBestMotorDataLayout(f: NeurologicalObservationChartEntryDialog, item: RespondGetNeurologicalObservationChartDetails.Item) {
        val lastMenuBestMotorDataLayout = f.view.findViewById<LinearLayout>(R.id.lastMenuBestMotorDataLayout)
        lastMenuBestMotorDataLayout?.setVisibility(View.VISIBLE)

        val lastMenu31Data = f.view.findViewById<RadioButton>(R.id.lastMenu31Data)
        lastMenu31Data?.setOnClickListener {
            clearBestMotor(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu31Data)?.isChecked = true
            f.currentItem!!.isBestMotorResponse1 = "Y"
            ComaScaleHelper.calculateTotalComaScale(f, f.currentItem!!)
        }
        val lastMenu32Data = f.view.findViewById<RadioButton>(R.id.lastMenu32Data)
        lastMenu32Data?.setOnClickListener {
            clearBestMotor(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu32Data)?.isChecked = true
            f.currentItem!!.isBestMotorResponse2 = "Y"
            ComaScaleHelper.calculateTotalComaScale(f, f.currentItem!!)
        }
        val lastMenu33Data = f.view.findViewById<RadioButton>(R.id.lastMenu33Data)
        lastMenu33Data?.setOnClickListener {
            clearBestMotor(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu33Data)?.isChecked = true
            f.currentItem!!.isBestMotorResponse3 = "Y"
            ComaScaleHelper.calculateTotalComaScale(f, f.currentItem!!)
        }
        val lastMenu34Data = f.view.findViewById<RadioButton>(R.id.lastMenu34Data)
        lastMenu34Data?.setOnClickListener {
            clearBestMotor(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu34Data)?.isChecked = true
            f.currentItem!!.isBestMotorResponse4 = "Y"
            ComaScaleHelper.calculateTotalComaScale(f, f.currentItem!!)
        }
        val lastMenu35Data = f.view.findViewById<RadioButton>(R.id.lastMenu35Data)
        lastMenu35Data?.setOnClickListener {
            clearBestMotor(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu35Data)?.isChecked = true
            f.currentItem!!.isBestMotorResponse5 = "Y"
            ComaScaleHelper.calculateTotalComaScale(f, f.currentItem!!)
        }
        val lastMenu36Data = f.view.findViewById<RadioButton>(R.id.lastMenu36Data)
        lastMenu36Data?.setOnClickListener {
            clearBestMotor(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu36Data)?.isChecked = true
            f.currentItem!!.isBestMotorResponse6 = "Y"
            ComaScaleHelper.calculateTotalComaScale(f, f.currentItem!!)
        }

        // Restores the six motor flags into the buttons. The click listeners stay silent because
        // the state is set in code.
        f.view.findViewById<RadioButton>(R.id.lastMenu31Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isBestMotorResponse1)
        f.view.findViewById<RadioButton>(R.id.lastMenu32Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isBestMotorResponse2)
        f.view.findViewById<RadioButton>(R.id.lastMenu33Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isBestMotorResponse3)
        f.view.findViewById<RadioButton>(R.id.lastMenu34Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isBestMotorResponse4)
        f.view.findViewById<RadioButton>(R.id.lastMenu35Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isBestMotorResponse5)
        f.view.findViewById<RadioButton>(R.id.lastMenu36Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isBestMotorResponse6)

        // Final recalculation after the restore, matching the other two coma sections.
        ComaScaleHelper.calculateTotalComaScale(f, f.currentItem!!)
    }

    /**
     * Empties the motor group in model and view, covering six flags and six buttons. They are kept
     * in the same order as in the bind method, so a button and its flag are reset together.
     */
    fun clearBestMotor(f: NeurologicalObservationChartEntryDialog) {
        f.currentItem!!.isBestMotorResponse1 = "N"
        f.currentItem!!.isBestMotorResponse2 = "N"
        f.currentItem!!.isBestMotorResponse3 = "N"
        f.currentItem!!.isBestMotorResponse4 = "N"
        f.currentItem!!.isBestMotorResponse5 = "N"
        f.currentItem!!.isBestMotorResponse6 = "N"
        f.view.findViewById<RadioButton>(R.id.lastMenu31Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu32Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu33Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu34Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu35Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu36Data)?.isChecked = false
    }

    /**
     * Shows the vital-signs section, copies seven stored readings into its text fields through
     * CommonUtils.convertString, then attaches one text watcher per field. Unlike the radio
     * sections, nothing here touches the coma total.
     */
    fun bindLastMenuVitalSingsDataLayout(f: NeurologicalObservationChartEntryDialog, item: RespondGetNeurologicalObservationChartDetails.Item) {
        val lastMenuVitalSingsDataLayout = f.view.findViewById<LinearLayout>(R.id.lastMenuVitalSingsDataLayout)
        lastMenuVitalSingsDataLayout?.setVisibility(View.VISIBLE)

        // Text is set before any watcher is added, so filling the fields from the stored record is
        // not reported to the watchers as user input.
        f.view.findViewById<EditText>(R.id.lastMenu41Data)?.setText(CommonUtils.convertString(f.currentItem!!.respirationReate))
        f.view.findViewById<EditText>(R.id.lastMenu42Data)?.setText(CommonUtils.convertString(f.currentItem!!.spO2))
        f.view.findViewById<EditText>(R.id.lastMenu43Data)?.setText(CommonUtils.convertString(f.currentItem!!.supplementalOxygen))
        f.view.findViewById<EditText>(R.id.lastMenu44Data)?.setText(CommonUtils.convertString(f.currentItem!!.temperature))
        // Blood pressure is entered in two fields, systolic in lastMenu45Data1 and diastolic in
        // lastMenu45Data2, each with its own stored value and its own watcher.
        f.view.findViewById<EditText>(R.id.lastMenu45Data1)?.setText(CommonUtils.convertString(f.currentItem!!.systolicBP))
        f.view.findViewById<EditText>(R.id.lastMenu45Data2)?.setText(CommonUtils.convertString(f.currentItem!!.diastolicBP))
        f.view.findViewById<EditText>(R.id.lastMenu46Data)?.setText(CommonUtils.convertString(f.currentItem!!.pulseRate))

        // A new watcher instance, given the dialog, is created for each field, so later text
        // changes in that field are delivered to it.
        f.view.findViewById<EditText>(R.id.lastMenu41Data)?.addTextChangedListener(RespirationRateWatcher(f))
        f.view.findViewById<EditText>(R.id.lastMenu42Data)?.addTextChangedListener(SpO2Watcher(f))
        f.view.findViewById<EditText>(R.id.lastMenu43Data)?.addTextChangedListener(SupplementalOxygenWatcher(f))
        f.view.findViewById<EditText>(R.id.lastMenu44Data)?.addTextChangedListener(TemperatureWatcher(f))
        f.view.findViewById<EditText>(R.id.lastMenu45Data1)?.addTextChangedListener(SystolicBpWatcher(f))
        f.view.findViewById<EditText>(R.id.lastMenu45Data2)?.addTextChangedListener(DiastolicBpWatcher(f))
        f.view.findViewById<EditText>(R.id.lastMenu46Data)?.addTextChangedListener(PulseRateWatcher(f))
    }

    /**
     * Shows the arm-power section and ties six radio buttons to one flag each, from
     * isArmNormalPower to isArmNoResponse. It uses the same clear-then-select handlers as the coma
     * sections but never calls ComaScaleHelper, so arm choices do not change the total.
     */
    fun bindLastMenuArmsDataLayout(f: NeurologicalObservationChartEntryDialog, item: RespondGetNeurologicalObservationChartDetails.Item) {
        val lastMenuArmsDataLayout = f.view.findViewById<LinearLayout>(R.id.lastMenuArmsDataLayout)
        lastMenuArmsDataLayout?.setVisibility(View.VISIBLE)

        val lastMenu51Data = f.view.findViewById<RadioButton>(R.id.lastMenu51Data)
        lastMenu51Data?.setOnClickListener {
            // clearArms runs first so the new "Y" and checked state are not undone, which leaves a
            // single arm option selected.
            clearArms(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu51Data)?.isChecked = true
            f.currentItem!!.isArmNormalPower = "Y"
        }
        val lastMenu52Data = f.view.findViewById<RadioButton>(R.id.lastMenu52Data)
        lastMenu52Data?.setOnClickListener {
            clearArms(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu52Data)?.isChecked = true
            f.currentItem!!.isArmMild = "Y"
        }
        val lastMenu53Data = f.view.findViewById<RadioButton>(R.id.lastMenu53Data)
        lastMenu53Data?.setOnClickListener {
            clearArms(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu53Data)?.isChecked = true
            f.currentItem!!.isArmSevere = "Y"
        }
        val lastMenu54Data = f.view.findViewById<RadioButton>(R.id.lastMenu54Data)
        lastMenu54Data?.setOnClickListener {
            clearArms(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu54Data)?.isChecked = true
            f.currentItem!!.isArmSpastic = "Y"
        }
        val lastMenu55Data = f.view.findViewById<RadioButton>(R.id.lastMenu55Data)
        lastMenu55Data?.setOnClickListener {
            clearArms(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu55Data)?.isChecked = true
            f.currentItem!!.isArmExtension = "Y"
        }
        val lastMenu56Data = f.view.findViewById<RadioButton>(R.id.lastMenu56Data)
        lastMenu56Data?.setOnClickListener {
            clearArms(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu56Data)?.isChecked = true
            f.currentItem!!.isArmNoResponse = "Y"
        }


        // Restores the stored arm flags. A programmatic isChecked does not fire OnClickListener,
        // so no flag is rewritten here.
        f.view.findViewById<RadioButton>(R.id.lastMenu51Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isArmNormalPower)
        f.view.findViewById<RadioButton>(R.id.lastMenu52Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isArmMild)
        f.view.findViewById<RadioButton>(R.id.lastMenu53Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isArmSevere)
        f.view.findViewById<RadioButton>(R.id.lastMenu54Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isArmSpastic)
        f.view.findViewById<RadioButton>(R.id.lastMenu55Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isArmExtension)
        f.view.findViewById<RadioButton>(R.id.lastMenu56Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isArmNoResponse)
    }

    /**
     * Sets every arm flag back to "N" and unchecks the six buttons, leaving the group with no
     * selection.
     */
    fun clearArms(f: NeurologicalObservationChartEntryDialog) {
        f.currentItem!!.isArmNormalPower = "N"
        f.currentItem!!.isArmMild = "N"
        f.currentItem!!.isArmSevere = "N"
        f.currentItem!!.isArmSpastic = "N"
        f.currentItem!!.isArmExtension = "N"
        f.currentItem!!.isArmNoResponse = "N"
        f.view.findViewById<RadioButton>(R.id.lastMenu51Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu52Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu53Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu54Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu55Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu56Data)?.isChecked = false
    }

    /**
     * Leg-power counterpart of the arms section: six radio buttons, lastMenu61Data to
     * lastMenu66Data, bound to isLegsNormalPower through isLegsNoResponse. Clicks use
     * clear-then-select and do not recalculate the coma total.
     */
    fun bindLastMenuLegsDataLayout(f: NeurologicalObservationChartEntryDialog, item: RespondGetNeurologicalObservationChartDetails.Item) {
        val lastMenuLegsDataLayout = f.view.findViewById<LinearLayout>(R.id.lastMenuLegsDataLayout)
        lastMenuLegsDataLayout?.setVisibility(View.VISIBLE)

        val lastMenu61Data = f.view.findViewById<RadioButton>(R.id.lastMenu61Data)
        lastMenu61Data?.setOnClickListener {
            clearLegs(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu61Data)?.isChecked = true
            f.currentItem!!.isLegsNormalPower = "Y"
        }
        val lastMenu62Data = f.view.findViewById<RadioButton>(R.id.lastMenu62Data)
        lastMenu62Data?.setOnClickListener {
            clearLegs(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu62Data)?.isChecked = true
            f.currentItem!!.isLegsMild = "Y"
        }
        val lastMenu63Data = f.view.findViewById<RadioButton>(R.id.lastMenu63Data)
        lastMenu63Data?.setOnClickListener {
            clearLegs(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu63Data)?.isChecked = true
            f.currentItem!!.isLegsSevere = "Y"
        }
        val lastMenu64Data = f.view.findViewById<RadioButton>(R.id.lastMenu64Data)
        lastMenu64Data?.setOnClickListener {
            clearLegs(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu64Data)?.isChecked = true
            f.currentItem!!.isLegsSpastic = "Y"
        }
        val lastMenu65Data = f.view.findViewById<RadioButton>(R.id.lastMenu65Data)
        lastMenu65Data?.setOnClickListener {
            clearLegs(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu65Data)?.isChecked = true
            f.currentItem!!.isLegsExtension = "Y"
        }
        val lastMenu66Data = f.view.findViewById<RadioButton>(R.id.lastMenu66Data)
        lastMenu66Data?.setOnClickListener {
            clearLegs(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu66Data)?.isChecked = true
            f.currentItem!!.isLegsNoResponse = "Y"
        }

        // Brings the view in line with the stored leg flags without invoking the click handlers.
        f.view.findViewById<RadioButton>(R.id.lastMenu61Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isLegsNormalPower)
        f.view.findViewById<RadioButton>(R.id.lastMenu62Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isLegsMild)
        f.view.findViewById<RadioButton>(R.id.lastMenu63Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isLegsSevere)
        f.view.findViewById<RadioButton>(R.id.lastMenu64Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isLegsSpastic)
        f.view.findViewById<RadioButton>(R.id.lastMenu65Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isLegsExtension)
        f.view.findViewById<RadioButton>(R.id.lastMenu66Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isLegsNoResponse)
    }

    /**
     * Resets the six leg flags and buttons. Each leg click handler calls it before setting the
     * chosen option.
     */
    fun clearLegs(f: NeurologicalObservationChartEntryDialog) {
        f.currentItem!!.isLegsNormalPower = "N"
        f.currentItem!!.isLegsMild = "N"
        f.currentItem!!.isLegsSevere = "N"
        f.currentItem!!.isLegsSpastic = "N"
        f.currentItem!!.isLegsExtension = "N"
        f.currentItem!!.isLegsNoResponse = "N"
        f.view.findViewById<RadioButton>(R.id.lastMenu61Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu62Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu63Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu64Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu65Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu66Data)?.isChecked = false
    }

    /**
     * Shows the right-side section: a size text field backed by isRighSize and a reaction spinner
     * backed by isRighReaction. Each is restored from the record before its listener is attached.
     */
    fun bindLastRightDataLayout(f: NeurologicalObservationChartEntryDialog, item: RespondGetNeurologicalObservationChartDetails.Item) {
        val lastRightDataLayout = f.view.findViewById<LinearLayout>(R.id.lastRightDataLayout)
        lastRightDataLayout?.setVisibility(View.VISIBLE)

        // Filled before the watcher is attached, so this initial text is not reported to
        // LastRightDataWatcher.
        f.view.findViewById<EditText>(R.id.lastMenu71Data)?.setText(CommonUtils.convertString(f.currentItem!!.isRighSize))
        f.view.findViewById<EditText>(R.id.lastMenu71Data)?.addTextChangedListener(LastRightDataWatcher(f))

        // The stored reaction code becomes a list position: "+" selects position 1, and an
        // unrecognised code selects 0. The listener is assigned only afterwards.
        f.view.findViewById<Spinner>(R.id.lastMenu72Data)?.setSelection(getReactionsPosition(f.currentItem!!.isRighReaction))
        f.view.findViewById<Spinner>(R.id.lastMenu72Data)?.onItemSelectedListener = LastRightReactionListener(f)
    }

    /**
     * Left-side twin of bindLastRightDataLayout, using isLeftSize and isLeftReaction with
     * lastMenu81Data and lastMenu82Data in the same fill-then-listen order.
     */
    fun bindLastLeftDataLayout(f: NeurologicalObservationChartEntryDialog, item: RespondGetNeurologicalObservationChartDetails.Item) {
        val lastLeftDataLayout = f.view.findViewById<LinearLayout>(R.id.lastLeftDataLayout)
        lastLeftDataLayout?.setVisibility(View.VISIBLE)

        f.view.findViewById<EditText>(R.id.lastMenu81Data)?.setText(CommonUtils.convertString(f.currentItem!!.isLeftSize))
        f.view.findViewById<EditText>(R.id.lastMenu81Data)?.addTextChangedListener(LastLeftDataWatcher(f))

        f.view.findViewById<Spinner>(R.id.lastMenu82Data)?.setSelection(getReactionsPosition(f.currentItem!!.isLeftReaction))
        f.view.findViewById<Spinner>(R.id.lastMenu82Data)?.onItemSelectedListener = LastLeftReactionListener(f)
    }

    /**
     * Maps a stored reaction code to a spinner position: "+" to 1, "-" to 2, "C" to 3, and
     * anything else to 0. With getReactionsValue it round-trips the three codes, so "C" goes to 3
     * and back to "C". Any other input returns from position 0 as an empty string. These positions
     * must match the order of the spinner's entries.
     */
    fun getReactionsPosition(reaction: String?): Int {
        return when {
            CommonUtils.isStringSame(reaction, "+") -> 1
            CommonUtils.isStringSame(reaction, "-") -> 2
            CommonUtils.isStringSame(reaction, "C") -> 3
            else -> 0
        }
    }

    /**
     * Shows a section holding four exclusive radio buttons bound to isPain0 to isPain3. It also
     * holds four independent check boxes for isNausea, isMeanArterialPressure,
     * isCentralVenousPressure and isIntracranialPressure. Neither part affects the coma total.
     */
    fun bindLastPupils2DataLayout(f: NeurologicalObservationChartEntryDialog, item: RespondGetNeurologicalObservationChartDetails.Item) {
        val lastPupils2DataLayout = f.view.findViewById<LinearLayout>(R.id.lastPupils2DataLayout)
        lastPupils2DataLayout?.setVisibility(View.VISIBLE)

        // The button ids run in reverse of the flags: lastMenu94Data sets isPain0, 93 sets
        // isPain1, 92 sets isPain2 and 91 sets isPain3. When changing it, keep this mapping
        // identical in the handlers, the restore block and clearPupils2.
        val lastMenu94Data = f.view.findViewById<RadioButton>(R.id.lastMenu94Data)
        lastMenu94Data?.setOnClickListener {
            clearPupils2(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu94Data)?.isChecked = true
            f.currentItem!!.isPain0 = "Y"
        }
        val lastMenu93Data = f.view.findViewById<RadioButton>(R.id.lastMenu93Data)
        lastMenu93Data?.setOnClickListener {
            clearPupils2(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu93Data)?.isChecked = true
            f.currentItem!!.isPain1 = "Y"
        }
        val lastMenu92Data = f.view.findViewById<RadioButton>(R.id.lastMenu92Data)
        lastMenu92Data?.setOnClickListener {
            clearPupils2(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu92Data)?.isChecked = true
            f.currentItem!!.isPain2 = "Y"
        }
        val lastMenu91Data = f.view.findViewById<RadioButton>(R.id.lastMenu91Data)
        lastMenu91Data?.setOnClickListener {
            clearPupils2(f)
            f.view.findViewById<RadioButton>(R.id.lastMenu91Data)?.isChecked = true
            f.currentItem!!.isPain3 = "Y"
        }


        // Restores the pain choice using the same reversed id-to-flag mapping as the handlers
        // above.
        f.view.findViewById<RadioButton>(R.id.lastMenu94Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isPain0)
        f.view.findViewById<RadioButton>(R.id.lastMenu93Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isPain1)
        f.view.findViewById<RadioButton>(R.id.lastMenu92Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isPain2)
        f.view.findViewById<RadioButton>(R.id.lastMenu91Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isPain3)


        // The check boxes are independent, so each listener writes "Y" when checked and "N" when
        // unchecked, without clearing any other box.
        f.view.findViewById<CheckBox>(R.id.lastMenu95Data)?.setOnCheckedChangeListener { _, isChecked -> f.currentItem!!.isNausea = if (isChecked) "Y" else "N" }
        f.view.findViewById<CheckBox>(R.id.lastMenu96Data)?.setOnCheckedChangeListener { _, isChecked -> f.currentItem!!.isMeanArterialPressure = if (isChecked) "Y" else "N" }
        f.view.findViewById<CheckBox>(R.id.lastMenu97Data)?.setOnCheckedChangeListener { _, isChecked -> f.currentItem!!.isCentralVenousPressure = if (isChecked) "Y" else "N" }
        f.view.findViewById<CheckBox>(R.id.lastMenu98Data)?.setOnCheckedChangeListener { _, isChecked -> f.currentItem!!.isIntracranialPressure = if (isChecked) "Y" else "N" }

        // These listeners are already attached, and a CompoundButton calls its
        // OnCheckedChangeListener when isChecked changes in code. If a box's current state differs
        // from the stored flag, restoring it also writes the flag back as "Y" or "N". If the state
        // already matches, no listener is called and the flag keeps its stored value.
        f.view.findViewById<CheckBox>(R.id.lastMenu95Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isNausea)
        f.view.findViewById<CheckBox>(R.id.lastMenu96Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isMeanArterialPressure)
        f.view.findViewById<CheckBox>(R.id.lastMenu97Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isCentralVenousPressure)
        f.view.findViewById<CheckBox>(R.id.lastMenu98Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isIntracranialPressure)
    }

    /**
     * Sets isPain0 to isPain3 to "N" and unchecks lastMenu91Data to lastMenu94Data. This is the
     * reset step run before each pain selection.
     */
    fun clearPupils2(f: NeurologicalObservationChartEntryDialog) {
        f.currentItem!!.isPain0 = "N"
        f.currentItem!!.isPain1 = "N"
        f.currentItem!!.isPain2 = "N"
        f.currentItem!!.isPain3 = "N"
        f.view.findViewById<RadioButton>(R.id.lastMenu94Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu93Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu92Data)?.isChecked = false
        f.view.findViewById<RadioButton>(R.id.lastMenu91Data)?.isChecked = false
    }

    /**
     * Shows a section of three independent check boxes bound to isWound, isDrain and
     * isArterialLine, each stored as "Y" or "N".
     */
    fun bindLastWhenCheckedDataLayout(f: NeurologicalObservationChartEntryDialog, item: RespondGetNeurologicalObservationChartDetails.Item) {
        val lastWhenCheckedDataLayout = f.view.findViewById<LinearLayout>(R.id.lastWhenCheckedDataLayout)
        lastWhenCheckedDataLayout?.setVisibility(View.VISIBLE)

        f.view.findViewById<CheckBox>(R.id.lastMenu101Data)?.setOnCheckedChangeListener { _, isChecked -> f.currentItem!!.isWound = if (isChecked) "Y" else "N" }
        f.view.findViewById<CheckBox>(R.id.lastMenu102Data)?.setOnCheckedChangeListener { _, isChecked -> f.currentItem!!.isDrain = if (isChecked) "Y" else "N" }
        f.view.findViewById<CheckBox>(R.id.lastMenu103Data)?.setOnCheckedChangeListener { _, isChecked -> f.currentItem!!.isArterialLine = if (isChecked) "Y" else "N" }

        // Restored after the listeners are set, so a changed state is echoed into the same flag by
        // its listener. Flags whose box already matches are left as stored.
        f.view.findViewById<CheckBox>(R.id.lastMenu101Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isWound)
        f.view.findViewById<CheckBox>(R.id.lastMenu102Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isDrain)
        f.view.findViewById<CheckBox>(R.id.lastMenu103Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isArterialLine)
    }

    /**
     * Shows five independent check boxes, lastMenu111Data to lastMenu115Data, bound in order to
     * isStabSite, isPedalPulse, isColour, isMovement and isSensation. They follow the same
     * listen-then-restore order as the other check-box sections.
     */
    fun bindLastAngioDataLayout(f: NeurologicalObservationChartEntryDialog, item: RespondGetNeurologicalObservationChartDetails.Item) {
        val lastAngioDataLayout = f.view.findViewById<LinearLayout>(R.id.lastAngioDataLayout)
        lastAngioDataLayout?.setVisibility(View.VISIBLE)

        f.view.findViewById<CheckBox>(R.id.lastMenu111Data)?.setOnCheckedChangeListener { _, isChecked -> f.currentItem!!.isStabSite = if (isChecked) "Y" else "N" }
        f.view.findViewById<CheckBox>(R.id.lastMenu112Data)?.setOnCheckedChangeListener { _, isChecked -> f.currentItem!!.isPedalPulse = if (isChecked) "Y" else "N" }
        f.view.findViewById<CheckBox>(R.id.lastMenu113Data)?.setOnCheckedChangeListener { _, isChecked -> f.currentItem!!.isColour = if (isChecked) "Y" else "N" }
        f.view.findViewById<CheckBox>(R.id.lastMenu114Data)?.setOnCheckedChangeListener { _, isChecked -> f.currentItem!!.isMovement = if (isChecked) "Y" else "N" }
        f.view.findViewById<CheckBox>(R.id.lastMenu115Data)?.setOnCheckedChangeListener { _, isChecked -> f.currentItem!!.isSensation = if (isChecked) "Y" else "N" }

        f.view.findViewById<CheckBox>(R.id.lastMenu111Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isStabSite)
        f.view.findViewById<CheckBox>(R.id.lastMenu112Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isPedalPulse)
        f.view.findViewById<CheckBox>(R.id.lastMenu113Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isColour)
        f.view.findViewById<CheckBox>(R.id.lastMenu114Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isMovement)
        f.view.findViewById<CheckBox>(R.id.lastMenu115Data)?.isChecked = CommonFunctions.isTrue(f.currentItem!!.isSensation)
    }

    /**
     * Inverse of getReactionsPosition: turns a spinner position back into the stored code. 1 gives
     * "+", 2 gives "-", 3 gives "C", and 0 or any other position, including a negative one, gives
     * an empty string.
     */
    fun getReactionsValue(position: Int): String {
        return when (position) {
            1 -> "+"
            2 -> "-"
            3 -> "C"
            else -> ""
        }
    }
}
