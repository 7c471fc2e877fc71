/*
 * Fills and drives the left-hand resident list of an observation-rounds dialog. bindSlowly adds
 * one row per patient from a background task, and bindLeftResidentsLayout wires each row's radio
 * button for single selection and its checkbox for multi-selection. searchByName filters
 * patientsAllData, sorts the result and rebinds it at once. The dialog's isStop flag ends loading
 * early, and its residentViewHolders list lets the show methods switch every row between modes.
 * Picking a radio row passes that resident to RightLayoutHelper.loadGridView.
 */
package com.garvotia.hopes.cura.view.roundsObservation.left

import android.os.AsyncTask
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.SortHelper
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.roundsObservation.ObservationRoundsDialog
import com.garvotia.hopes.cura.view.roundsObservation.right.RightLayoutHelper
import java.util.Collections
import java.util.Locale

/**
 * State here is shared by every ObservationRoundsDialog, because this is a single object.
 * Multi-selections made in one dialog are cleared when the next one starts binding its rows.
 */
object LeftLayoutHelper {
    var TAG: String? = "LeftLayoutHelper"
    /**
     * Decides which control a newly bound row shows and which one a row tap forwards to; already
     * bound rows change mode only through the show methods.
     */
    var isSelectedMultiple = false
    /**
     * Rows are inflated separately, so no shared group unchecks the previous radio button; the
     * click listener does that through this field.
     */
    var lastSelectedRadioButton: RadioButton? = null
    var selectedResident: PatientProfile? = null
    /**
     * Residents checked in multi-selection mode, keyed by patientReferenceNo; residents with the
     * same reference, null included, share one entry.
     */
    var selectedResidentsMap = HashMap<String?, PatientProfile?>()

    /**
     * Keeps one row's two selection controls together so the show methods can reach every row
     * after binding.
     */
    class ResidentViewHolder(var radioButton: RadioButton, var checkBox: CheckBox)

    fun bindSlowly(f: ObservationRoundsDialog) {
        // Each load starts with no checked residents; searchByName rebinds without clearing this
        // map.
        selectedResidentsMap.clear()
        val task: AsyncTask<Void, PatientProfile, PatientProfile?> =
            object : AsyncTask<Void, PatientProfile, PatientProfile?>() {
                protected override fun doInBackground(vararg voids: Void): PatientProfile? {
                    if (f.isStop) {
                        return null
                    }
                    try {
                        for (p in f.patients) {
                            // Pauses 60 ms before each row so rows appear one by one; for example,
                            // 50 patients take about 3 seconds. isStop is checked after every
                            // pause, so a stopped dialog gets no more rows.
                            Thread.sleep(1 * 60.toLong())
                            if (f.isStop) {
                                return null
                            }
                            publishProgress(p)
                        }
                    } catch (e: Exception) {
                        // An interrupted sleep or any other failure is logged and ends the loop,
                        // keeping the rows already added.
                        Log.d(TAG, e.message, e)
                    }
                    return null
                }

                // Runs on the main thread for each published patient, which is why the row is
                // inflated and added here rather than in doInBackground.
                protected override fun onProgressUpdate(vararg values: PatientProfile?) {
                    if (f.isStop) {
                        return
                    }
                    val residentItemView =
                        f.layoutInflater.inflate(R.layout.fragment_rounds_fluid_cardview_item_resident,
                            null)
                    (f.view!!
                        .findViewById<View?>(R.id.dynamicResidentsLayout) as LinearLayout).addView(
                        residentItemView)
                    // A null progress value is bound as an empty PatientProfile.
                    bindLeftResidentsLayout(f, residentItemView, values[0] ?: PatientProfile())
                }

                // Runs once the loop ends, whether it finished or was stopped, and re-enables the
                // search button and sort icon unless the dialog's view is gone.
                override fun onPostExecute(patientProfile: PatientProfile?) {
                    if (f.view == null) return
                    val fab =
                        f.view!!.findViewById<View?>(R.id.searchButton) as FloatingActionButton?
                    fab?.setEnabled(true)
                    val sortByNmae = f.view!!.findViewById<View?>(R.id.sortByName) as ImageView?
                    sortByNmae?.setEnabled(true)
                }
            }
        task.execute()
    }

    fun bindLeftResidentsLayout(
        f: ObservationRoundsDialog,
        v: View,
        p: PatientProfile,
    ) {
        val photoImageView = v.findViewById<View>(R.id.image) as ImageView
        val nameTextView = v.findViewById<View>(R.id.name) as TextView
        val idTextView = v.findViewById<View>(R.id.id) as TextView
        val radioButton = v.findViewById<View>(R.id.radioButton) as RadioButton
        val checkBox = v.findViewById<View>(R.id.checkBox) as CheckBox
        f.imageLoadHelper.displayImageMaterial(p.patientPhoto, photoImageView)
        if (p.isInCriticalList) {
            photoImageView.setBackgroundResource(R.color.maroon)
        }
        nameTextView.text = CommonUtils.convertString(p.patientName)

        // Shows nricNumber when it is not blank, otherwise IDNumber when that is not blank; for
        // example, a blank NRIC with IDNumber "S123" displays "S123". With both blank, the
        // converted nricNumber stays.
        idTextView.text = CommonUtils.convertString(p.nricNumber)
        if (!Strings.isEmptyOrWhitespace(p.nricNumber)) {
            idTextView.text = p.nricNumber
        } else if (!Strings.isEmptyOrWhitespace(p.IDNumber)) {
            idTextView.text = p.IDNumber
        }
        if (isSelectedMultiple) {
            checkBox.visibility = View.VISIBLE
            radioButton.visibility = View.GONE
        } else {
            radioButton.visibility = View.VISIBLE
            checkBox.visibility = View.GONE
        }
        // A tap anywhere on the row acts as a click on whichever control the current mode shows.
        v.setOnClickListener(View.OnClickListener {
            if (isSelectedMultiple) {
                checkBox.callOnClick()
            } else {
                radioButton.callOnClick()
            }
        })
        radioButton.tag = p
        // Unchecks the previously chosen row, checks this one, records the resident from the tag
        // and loads that resident on the right side.
        radioButton.setOnClickListener(View.OnClickListener { view ->
            if (lastSelectedRadioButton != null) {
                lastSelectedRadioButton!!.setChecked(false)
            }
            radioButton.setChecked(true)
            lastSelectedRadioButton = radioButton
            if (view.tag != null) {
                selectedResident = view.tag as PatientProfile
                RightLayoutHelper.loadGridView(f, selectedResident!!)
            }
        })

        // Multi-selection: keep the map of checked residents keyed by reference number
        checkBox.tag = p
        checkBox.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (checkBox.tag != null) {
                val resident = checkBox.tag as PatientProfile
                if (isChecked) {
                    if (!selectedResidentsMap.containsKey(resident.patientReferenceNo)) {
                        selectedResidentsMap[resident.patientReferenceNo] = resident
                    }
                } else {
                    // Unchecking, including the reset done by the show methods, removes the
                    // resident from the map.
                    selectedResidentsMap.remove(resident.patientReferenceNo)
                }
            }
        })
        // Registers the row so the show methods can switch it later; searchByName clears this list
        // before rebinding.
        f.residentViewHolders.add(ResidentViewHolder(radioButton, checkBox))
        val theResident = f.theResident
        // When the dialog was opened for a given resident, the matching row is clicked as soon as
        // it is bound, which selects it and loads the right side without user input.
        if (theResident != null && !Strings.isEmptyOrWhitespace(theResident.patientReferenceNo)) {
            if (CommonUtils.isStringSame(theResident.patientReferenceNo, p.patientReferenceNo)) {
                radioButton.callOnClick()
            }
        }
    }

    /**
     * Switches every bound row to radio mode and unchecks both controls; unchecking a checkbox
     * fires its listener, which drops that resident from selectedResidentsMap. isSelectedMultiple
     * is not changed here, so rows bound later follow whatever value it already holds.
     */
    fun showSingleSelectionResidentsLayout(f: ObservationRoundsDialog) {
        for (v in f.residentViewHolders) {
            v.radioButton!!.visibility = View.VISIBLE
            v.checkBox!!.visibility = View.GONE
            v.radioButton!!.setChecked(false)
            v.checkBox!!.setChecked(false)
            v.checkBox!!.invalidate()
            v.radioButton!!.invalidate()
        }
    }

    /**
     * Does the same reset for multi-selection mode: every row shows its checkbox, and all checks
     * are cleared so a fresh set can be picked.
     */
    fun showMultipleSelectionResidentsLayout(f: ObservationRoundsDialog) {
        for (v in f.residentViewHolders) {
            v.checkBox!!.visibility = View.VISIBLE
            v.radioButton!!.visibility = View.GONE
            v.radioButton!!.setChecked(false)
            v.checkBox!!.setChecked(false)
            v.checkBox!!.invalidate()
            v.radioButton!!.invalidate()
        }
    }

    /**
     * If anything matches, replaces f.patients and rebuilds every row at once, rather than through
     * the slow background load.
     */
    fun searchByName(f: ObservationRoundsDialog, keyword: String) {
        if (f?.patientsAllData != null && f?.patientsAllData!!.size > 0) {
            val filterList = ArrayList<PatientProfile>()
            for (data in f?.patientsAllData!!) {
                // A patient matches when the lowercased keyword and name are equal, when the
                // keyword contains the name, or when the name contains the keyword; for example,
                // keyword "ann" matches "Joanne", and keyword "joanne x" also matches "Joanne".
                if (keyword.lowercase(Locale.getDefault()).equals(data.patientName.lowercase(
                        Locale.getDefault()),
                        true) || keyword.lowercase(Locale.getDefault()).contains(data.patientName.lowercase(
                        Locale.getDefault())
                    )
                    || data.patientName.lowercase(Locale.getDefault())
                        .contains(keyword.lowercase(Locale.getDefault()))
                ) {
                    // Patients that equals treats as already present are skipped, so duplicates in
                    // patientsAllData appear once.
                    if (!filterList!!.contains(data)) filterList!!.add(data)
                }
            }
            // The dialog's isAscendingSort flag picks between the two SortHelper comparators.
            if (f.isAscendingSort) {
                Collections.sort(filterList!!,
                    SortHelper.ResidentListCompare_HA())
            } else {
                Collections.sort(filterList!!,
                    SortHelper.ResidentListCompare_Desc())
            }
            // With zero matches, the current rows are kept and showEmptyList is called instead.
            if (filterList!!.size > 0) {
                f?.patients = filterList
                (f.view!!
                    .findViewById<View?>(R.id.dynamicResidentsLayout) as LinearLayout).removeAllViews()
                (f.view!!
                    .findViewById<View?>(R.id.dynamicResidentsLayout) as LinearLayout).visibility =
                    View.VISIBLE
                (f.view!!
                    .findViewById<View?>(R.id.residentProgress) as ProgressBar).visibility =
                    View.GONE
                // The old holders point at the removed views, so the list is emptied before the
                // rows are rebound.
                f.residentViewHolders.clear()
                for (p in f.patients) {
                    val residentItemView =
                        f.layoutInflater.inflate(R.layout.fragment_rounds_fluid_cardview_item_resident,
                            null)
                    (f.view!!
                        .findViewById<View?>(R.id.dynamicResidentsLayout) as LinearLayout).addView(
                        residentItemView)
                    bindLeftResidentsLayout(f, residentItemView, p)
                }
                // After 300 ms, clears isStop so later loads can run again, then re-enables the
                // search button and sort icon if the view still exists.
                val handler = Handler()
                handler.postDelayed({
                    f.isStop = false
                    if (f.view == null) return@postDelayed
                    val fab =
                        f.view!!.findViewById<View?>(R.id.searchButton) as FloatingActionButton
                    fab?.setEnabled(true)
                    val sortByNmae =
                        f.view!!.findViewById<View?>(R.id.sortByName) as ImageView
                    sortByNmae?.setEnabled(true)
                }, 300)
            } else {
                //If No Data ...., but User There
                f?.showEmptyList()
            }
        } else {
            //If No Data ...., but User There
            f?.showEmptyList()
        }
    }
}
