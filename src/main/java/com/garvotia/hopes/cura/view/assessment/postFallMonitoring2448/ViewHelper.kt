/*
 * Binds post-fall monitoring entries (Item objects) to Android form views and keeps the two in
 * sync in both directions. Each field is filled from its item, and radio-group listeners and text
 * watchers write the user's changes straight back into that item, so edits live in the item until
 * saveData is called. Two layouts are served. For the list dialog, bindItems inflates one row per
 * item into dynamicLayout and bindItemLayout ties that row to its own captured item, so every row
 * owns separate views. For the V2 dialog, bindLeftFallLayout reuses one shared form in the
 * fragment's view and points it at f.currentItem, which must be set before the call; in both, only
 * the last entry's save button asks for extension hours first.
 */
package com.garvotia.hopes.cura.view.assessment.postFallMonitoring2448

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPostFallMonitoringDetails.Item
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.Calendar

/**
 * Holds no state of its own: all form state is kept in the Item objects and, for the V2 dialog, in
 * f.currentItem and f.record.
 */
object ViewHelper {

    /**
     * Adds one inflated row per item to the dynamicLayout container in list order, and only the
     * row at the final index is flagged as last. items must not be null, since the !! throws
     * before any row is built, and f.view!! throws if the dialog has no view yet. An empty list
     * gives lastIndex -1 and no rows. For three items, indexes 0, 1 and 2 are bound with lastItem
     * false, false and true.
     */
    fun bindItems(
        f: PostFallMonitroing2448EntryDialog,
        items: ArrayList<Item>?
    ) {
        val lastIndex = items!!.size - 1
        items?.forEachIndexed { index, item ->
            val relativeLayout =
                f.layoutInflater.inflate(R.layout.fragment_post_fall_monitoring_content_item, null)
            // The row is inflated without a parent, so it gets layout params only when addView
            // runs. If dynamicLayout is missing, the row is still bound but never shown.
            f.view!!
                .findViewById<LinearLayout>(R.id.dynamicLayout)
                ?.addView(relativeLayout)
            bindItemLayout(
                f,
                relativeLayout,
                item,
                (index == lastIndex)
            )
        }
    }

    /**
     * Ties one row's views to one Item. Values are copied into the views, and every listener
     * writes back into the same captured item, so each row edits only its own entry. Views missing
     * from the row are skipped through the safe calls. lastItem only changes what the save button
     * does.
     */
    fun bindItemLayout(
        f: PostFallMonitroing2448EntryDialog,
        v: View,
        it: Item,
        lastItem: Boolean
    ) {
        val date = v.findViewById<TextView>(R.id.date)
        val time = v.findViewById<Button>(R.id.time)
        val rdgPain = v.findViewById<RadioGroup>(R.id.rdgPain)
        val painYes = v.findViewById<RadioButton>(R.id.painYes)
        val painNo = v.findViewById<RadioButton>(R.id.painNo)
        val edtPain = v.findViewById<EditText>(R.id.edtPain)
        val rdgWound = v.findViewById<RadioGroup>(R.id.rdgWound)
        val woundYes = v.findViewById<RadioButton>(R.id.woundYes)
        val woundNo = v.findViewById<RadioButton>(R.id.woundNo)
        val edtWound = v.findViewById<EditText>(R.id.edtWound)
        val edtPulseRate = v.findViewById<EditText>(R.id.edtPulseRate)
        val edtSystolicBP = v.findViewById<EditText>(R.id.edtSystolicBP)
        val edtDiastolicBP = v.findViewById<EditText>(R.id.edtDiastolicBP)
        val rdgChart = v.findViewById<RadioGroup>(R.id.rdgChart)
        val chartYes = v.findViewById<RadioButton>(R.id.chartYes)
        val chartNo = v.findViewById<RadioButton>(R.id.chartNo)
        val edtComments = v.findViewById<EditText>(R.id.edtComments)
        val lastUpdatedByInfo = v.findViewById<TextView>(R.id.lastUpdatedByInfo)
        val saveScheduleFall = v.findViewById<Button>(R.id.saveScheduleFall)


        // Both labels show the same dateTime, converted from server to client time. One uses the
        // user's date format and the other the 24-hour time format.
        date?.text  = CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(it.dateTime), CommonFunctions.getUserDateFormat())
        time?.text = CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(it.dateTime), CommonFunctions.getUserTimeFormat24())

        // Picking a time keeps the item's date and replaces only hour and minute. The picker's
        // Calendar is read from the button's tag, copied onto a fresh client-time copy of
        // dateTime, and stored back in server form. For example, a client time of 14:30 picked as
        // 09:05 becomes 09:05 on that same client day before conversion.
        time?.setOnClickListener{ clicked ->
            CommonUtils.showTimePicker(f.requireActivity(), time) { view ->
                val dt = view.getTag(R.string.tag_calendar) as Calendar
                // dateTime is converted again on every pick, so a second pick starts from the
                // value stored by the first.
                val date2 = CommonUtils.convertServertoClient(it.dateTime)
                date2?.set(Calendar.HOUR_OF_DAY, dt.get(Calendar.HOUR_OF_DAY))
                date2?.set(Calendar.MINUTE, dt.get(Calendar.MINUTE))
                it.dateTime = CommonUtils.convertClienttoServer(date2)
            }
        }

        // An entry that already has updatedBy counts as saved, and its date and time can no longer
        // be changed. Nothing in this method disables the other fields.
        if (!Strings.isEmptyOrWhitespace(it.updatedBy)) {
            date?.isEnabled = false
            time?.isEnabled = false
        }

        // The listener is attached before the buttons are checked below, so the initial check runs
        // it once. That sets edtPain's visibility to match the loaded value and writes the same Y
        // or N back. A cleared group reports -1, which falls to else and hides the field without
        // touching isPain.
        rdgPain?.setOnCheckedChangeListener { group, checkId ->
            when (checkId) {
                R.id.painYes -> {
                    edtPain?.visibility = View.VISIBLE
                    it.isPain = "Y"
                }
                R.id.painNo -> {
                    edtPain?.visibility = View.INVISIBLE
                    it.isPain = "N"
                }
                else -> edtPain?.visibility = View.INVISIBLE
            }
        }
        // When isTrue holds, painYes is checked and painNo stays unchecked, so no second event
        // fires. When neither isTrue nor isFalse holds, no button is checked, the listener does
        // not run, and edtPain keeps the visibility set in the layout.
        painYes?.isChecked = CommonFunctions.isTrue(it?.isPain)
        painNo?.isChecked = CommonFunctions.isFalse(it?.isPain)
        // The description is filled before its watcher exists, so loading it leaves
        // painDescription alone. Afterwards, each change copies the whole field text, passed
        // through convertString, into the item.
        edtPain?.setText(CommonUtils.convertString(it.painDescription))
        edtPain?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                it.painDescription = CommonUtils.convertString(edtPain?.text?.toString())
            }
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            { }
        })

        // This follows the pain pattern: listener first, then the initial check, applied to
        // isWound and edtWound.
        rdgWound?.setOnCheckedChangeListener { group, checkId ->
            when (checkId) {
                R.id.woundYes -> {
                    edtWound?.visibility = View.VISIBLE
                    it.isWound = "Y"
                }
                R.id.woundNo -> {
                    edtWound?.visibility = View.INVISIBLE
                    it.isWound = "N"
                }
                else -> edtWound?.visibility = View.INVISIBLE
            }
        }
        woundYes?.isChecked = CommonFunctions.isTrue(it?.isWound)
        woundNo?.isChecked = CommonFunctions.isFalse(it?.isWound)
        // As with pain, this setText runs before the watcher below is added.
        edtWound?.setText(CommonUtils.convertString(it.woundDescription))
        edtWound?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                it.woundDescription = CommonUtils.convertString(edtWound?.text?.toString())
            }
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            { }
        })

        // A null value is passed to convertString as it is. The text is set before the watchers are
        // added, so filling the fields does not write back into the item.
        edtPulseRate?.setText(CommonUtils.convertString(it.pulseRate))
        edtSystolicBP?.setText(CommonUtils.convertString(it.systolicBP))
        edtDiastolicBP?.setText(CommonUtils.convertString(it.diastolicBP))
        // Each watcher reads the EditText's current text instead of s. During onTextChanged both
        // hold the same content.
        edtPulseRate?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                it.pulseRate = CommonUtils.convertString(edtPulseRate?.text?.toString())
            }
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            { }
        })
        edtSystolicBP?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                it.systolicBP = CommonUtils.convertString(edtSystolicBP?.text?.toString())
            }
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            { }
        })
        edtDiastolicBP?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                it.diastolicBP = CommonUtils.convertString(edtDiastolicBP?.text?.toString())
            }
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            { }
        })

        // Unlike pain and wound, the chart group shows or hides nothing and has no else branch.
        // isNeuroChart changes only when Yes or No is picked, never on a cleared group.
        rdgChart?.setOnCheckedChangeListener { group, checkId ->
            when (checkId) {
                R.id.chartYes -> {
                    it.isNeuroChart = "Y"
                }
                R.id.chartNo -> {
                    it.isNeuroChart = "N"
                }
            }
        }
        chartYes?.isChecked = CommonFunctions.isTrue(it?.isNeuroChart)
        chartNo?.isChecked = CommonFunctions.isFalse(it?.isNeuroChart)
        // Comments are filled before the watcher is attached, the same way as the other text
        // fields.
        edtComments?.setText(CommonUtils.convertString(it.comments))
        edtComments?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                it.comments = CommonUtils.convertString(edtComments?.text?.toString())
            }
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            { }
        })

        // A saved entry shows who last updated it and when, and loses its save button. So a row
        // can be saved only while its updatedBy is empty. isEmptyOrWhitespace is true for null, so
        // updatedBy!! below cannot be null here.
        if (!Strings.isEmptyOrWhitespace(it.updatedBy)) {
            lastUpdatedByInfo?.let { info ->
                info.visibility = View.VISIBLE
                info.text = "Last updated by " + MobiApplication.getUserDisplayName(it.updatedBy!!) + " on " + CommonUtils.convertServertoClientDateTimeStr(it.updatedDate)
            }
            saveScheduleFall?.visibility = View.GONE
        }
        // The defaults mean a plain save with no new item and zero extra hours.
        saveScheduleFall?.setOnClickListener { clicked ->
            var isCreateNewItem = "N"
            var addObservationHours = 0

            // Only the last row prompts, and both outcomes save. onSuccess passes Y and the parsed
            // hours, and onFailed passes N and 0. Entering 24 calls saveData(it, "Y",
            // convertInteger("24")).
            if (lastItem) {
                // Last entry: ask whether to extend monitoring and by how many hours
                KtCommonUtils.promptTextInputHours(
                    f.requireContext(),
                    "Do you need to extend? Please enter hours to extend.",
                    "Hours",
                    "Please enter hours",
                    object : KtCommonUtils.PromptTextInputCallback {
                        override fun onSuccess(strResult: String?) {
                            isCreateNewItem = "Y"
                            // The text is only parsed by convertInteger and is not otherwise
                            // checked here.
                            addObservationHours = CommonUtils.convertInteger(strResult)
                            f.saveData(it, isCreateNewItem, addObservationHours)
                        }

                        override fun onFailed() {
                            f.saveData(it, isCreateNewItem, addObservationHours)
                        }

                    })
            } else {
                // save information
                f.saveData(it, isCreateNewItem, addObservationHours)
            }
        }

    }

    /**
     * Points the single shared form in f.view at f.currentItem, which must already hold the item
     * to show; v is only stored as selectedMainMenu. Radio-group listeners are replaced on each
     * call. Text watchers are added on each call and remain attached. Every listener looks up
     * f.currentItem when it fires rather than capturing an item, so all of them write to whichever
     * item is selected at that moment.
     */
    fun bindLeftFallLayout(
        f: PostFallMonitroing2448EntryDialogV2,
        v: View,
        lastItem: Boolean
    ) {
        f.selectedMainMenu = v

        // Clearing goes through the listeners from the previous binding, first with the id of the
        // button being unchecked and then with -1, so the new item is held off meanwhile. That hides
        // the description fields and changes no item values. Without it, a new item whose flag is
        // neither true nor false would keep the previous item's selection.
        val item = f.currentItem
        f.currentItem = null
        f.view!!.findViewById<RadioGroup>(R.id.rdgChart).clearCheck()
        f.view!!.findViewById<RadioGroup>(R.id.rdgPain).clearCheck()
        f.view!!.findViewById<RadioGroup>(R.id.rdgWound).clearCheck()
        f.currentItem = item


        // currentItem!! throws if no item was selected before this call.
        f.view!!.findViewById<Button>(R.id.date)?.let {
            it.text = CommonUtils.getFormattedDate(
                CommonUtils.convertServertoClient(f.currentItem!!.dateTime),
                CommonFunctions.getUserDateFormat()
            )
        }
        f.view!!.findViewById<Button>(R.id.time)?.let {
            it.text = CommonUtils.getFormattedDate(
                CommonUtils.convertServertoClient(f.currentItem!!.dateTime),
                CommonFunctions.getUserTimeFormat24()
            )
        }
        // A saved entry's date and time buttons are disabled. Unlike the list rows, no time picker
        // is attached here.
        if (!Strings.isEmptyOrWhitespace(f.currentItem!!.updatedBy)) {
            f.view!!.findViewById<Button>(R.id.date)?.let {
                it.isEnabled = false
            }
            f.view!!.findViewById<Button>(R.id.time)?.let {
                it.isEnabled = false
            }
        }
        // setOnCheckedChangeListener replaces the previous binding's listener, so only this one
        // runs for the checks below. It writes through f.currentItem, which has already been
        // restored.
        f.view!!.findViewById<RadioGroup>(R.id.rdgPain)?.let {
            it.setOnCheckedChangeListener { group, checkId ->
                when (checkId) {
                    R.id.painYes -> {
                        f.view!!.findViewById<EditText>(R.id.edtPain)?.visibility =
                            View.VISIBLE
                        f.currentItem?.isPain = "Y"
                    }
                    R.id.painNo -> {
                        f.view!!.findViewById<EditText>(R.id.edtPain)?.visibility =
                            View.INVISIBLE
                        f.currentItem?.isPain = "N"
                    }
                    else -> f.view!!.findViewById<EditText>(R.id.edtPain)?.visibility =
                        View.INVISIBLE
                }
            }
        }
        // Checking here fires the new listener. It shows or hides edtPain and rewrites isPain with
        // the value it already holds.
        f.view!!.findViewById<RadioButton>(R.id.painYes)?.let {
            it.isChecked = CommonFunctions.isTrue(f.currentItem?.isPain)
        }
        f.view!!.findViewById<RadioButton>(R.id.painNo)?.let {
            it.isChecked = CommonFunctions.isFalse(f.currentItem?.isPain)

        }
        // On the first binding no pain watcher exists yet. On later bindings the watchers added by
        // earlier calls also copy this text into the current item's painDescription.
        f.view!!.findViewById<EditText>(R.id.edtPain)?.let {
            it.setText(CommonUtils.convertString(f.currentItem?.painDescription))
        }
        f.view!!.findViewById<RadioGroup>(R.id.rdgWound)?.let {
            it.setOnCheckedChangeListener { group, checkId ->
                when (checkId) {
                    R.id.woundYes -> {
                        f.view!!.findViewById<EditText>(R.id.edtWound)?.visibility =
                            View.VISIBLE
                        f.currentItem?.isWound = "Y"
                    }
                    R.id.woundNo -> {
                        f.view!!.findViewById<EditText>(R.id.edtWound)?.visibility =
                            View.INVISIBLE
                        f.currentItem?.isWound = "N"
                    }
                    else -> f.view!!.findViewById<EditText>(R.id.edtWound)?.visibility =
                        View.INVISIBLE
                }
            }
        }
        f.view!!.findViewById<RadioButton>(R.id.woundYes)?.let {
            it.isChecked =  CommonFunctions.isTrue(f.currentItem?.isWound)
        }
        f.view!!.findViewById<RadioButton>(R.id.woundNo)?.let {
            it.isChecked =  CommonFunctions.isFalse(f.currentItem?.isWound)
        }
        f.view!!.findViewById<EditText>(R.id.edtWound)?.let {
            it.setText(CommonUtils.convertString(f.currentItem?.woundDescription))
        }
        // A null currentItem or value is passed to convertString as it is. Watchers from earlier bindings are
        // still attached to these same fields and write to f.currentItem. So this setText also
        // stores the same text into the newly selected item.
        f.view!!.findViewById<EditText>(R.id.edtSystolicBP)?.let {
            it.setText(CommonUtils.convertString(f.currentItem?.systolicBP))
        }
        f.view!!.findViewById<EditText>(R.id.edtDiastolicBP)?.let {
            it.setText(CommonUtils.convertString(f.currentItem?.diastolicBP))
        }
        f.view!!.findViewById<EditText>(R.id.edtPulseRate)?.let {
            it.setText(CommonUtils.convertString(f.currentItem?.pulseRate))
        }
        // The watcher is added after the field is filled, so the first binding's setText writes
        // nothing. Because it reads f.currentItem on each change, it follows later selections, and
        // it does nothing while currentItem is null.
        f.view!!.findViewById<EditText>(R.id.edtPulseRate)?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                f.currentItem?.let{ currentItem ->
                    currentItem.pulseRate = CommonUtils.convertString(f.view!!.findViewById<EditText>(R.id.edtPulseRate)?.text?.toString())
                }
            }
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            { }
        })
        f.view!!.findViewById<EditText>(R.id.edtSystolicBP)?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                f.currentItem?.let{ currentItem ->
                    currentItem.systolicBP = CommonUtils.convertString(f.view!!.findViewById<EditText>(R.id.edtSystolicBP)?.text?.toString())
                }
            }
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            { }
        })
        f.view!!.findViewById<EditText>(R.id.edtDiastolicBP)?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                f.currentItem?.let{ currentItem ->
                    currentItem.diastolicBP = CommonUtils.convertString(f.view!!.findViewById<EditText>(R.id.edtDiastolicBP)?.text?.toString())
                }
            }
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            { }
        })
        // Like the list rows, the chart group has no else branch, so a cleared group leaves
        // isNeuroChart alone.
        f.view!!.findViewById<RadioGroup>(R.id.rdgChart)?.let {
            it.setOnCheckedChangeListener { group, checkId ->
                when (checkId) {
                    R.id.chartYes -> {
                        f.currentItem?.isNeuroChart = "Y"
                    }
                    R.id.chartNo -> {
                        f.currentItem?.isNeuroChart = "N"
                    }
                }
            }
        }
        // This check fires the listener just set, which writes the same Y or N back into
        // currentItem.
        f.view!!.findViewById<RadioButton>(R.id.chartYes)?.let {
            it.isChecked = CommonFunctions.isTrue(f.currentItem?.isNeuroChart)
        }
        f.view!!.findViewById<RadioButton>(R.id.chartNo)?.let {
            it.isChecked =  CommonFunctions.isFalse(f.currentItem?.isNeuroChart)
        }
        f.view!!.findViewById<EditText>(R.id.edtComments)?.let {
            it.setText(CommonUtils.convertString(f.currentItem?.comments))
        }
        f.view!!.findViewById<EditText>(R.id.edtComments)?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                f.currentItem?.let{ currentItem ->
                    currentItem.comments = CommonUtils.convertString(f.view!!.findViewById<EditText>(R.id.edtComments)?.text?.toString())
                }
            }
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            { }
        })
        // The pain and wound watchers are added last, after both descriptions have been filled
        // above.
        f.view!!.findViewById<EditText>(R.id.edtPain)?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                f.currentItem?.let{ currentItem ->
                    currentItem.painDescription = CommonUtils.convertString(f.view!!.findViewById<EditText>(R.id.edtPain)?.text?.toString())
                }
            }
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            { }
        })
        f.view!!.findViewById<EditText>(R.id.edtWound)?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                f.currentItem?.let{ currentItem ->
                    currentItem.woundDescription = CommonUtils.convertString(f.view!!.findViewById<EditText>(R.id.edtWound)?.text?.toString())
                }
            }
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            { }
        })
        // Shows the last-update line for a saved entry. isEmptyOrWhitespace rejected null, so
        // updatedBy!! below cannot be null.
        if (!Strings.isEmptyOrWhitespace(f.currentItem?.updatedBy)) {
            f.view!!.findViewById<TextView>(R.id.lastUpdatedByInfo)?.let {
                it.visibility = View.VISIBLE
                it.text = "Last updated by " + MobiApplication.getUserDisplayName(f.currentItem?.updatedBy!!) + " on " + CommonUtils.convertServertoClientDateTimeStr(f.currentItem?.updatedDate)
            }
            f.view!!.findViewById<Button>(R.id.saveScheduleFall)?.let {
                it.visibility = View.GONE
            }
        }

        // This runs after the updatedBy check and overrides it. Record status alone decides the
        // save button's final visibility: hidden when isStringSame matches Completed or C, shown
        // otherwise, even for an entry that already has updatedBy. f.record must not be null.
        if (CommonUtils.isStringSame(
                "Completed",
                f.record!!.status
            ) || CommonUtils.isStringSame(
                "C",
                f.record!!.status
            )
        ) {
            f.view!!.findViewById<Button>(R.id.saveScheduleFall).visibility = View.GONE
        } else {
            f.view!!.findViewById<Button>(R.id.saveScheduleFall).visibility = View.VISIBLE
        }
        // setOnClickListener replaces the handler from the previous binding, so the lastItem used
        // is the one passed to this call.
        f.view!!.findViewById<Button>(R.id.saveScheduleFall)?.let {
            it.setOnClickListener { clicked ->
                var isCreateNewItem = "N"
                var addObservationHours = 0

                // This is the same flow as the list rows, but saveData receives no item argument.
                if (lastItem) {
                    // Last entry: ask whether to extend monitoring and by how many hours
                    KtCommonUtils.promptTextInputHours(
                        f.requireContext(),
                        "Do you need to extend? Please enter hours to extend.",
                        "Hours",
                        "Please enter hours",
                        object : KtCommonUtils.PromptTextInputCallback {
                            // For an entry of 24, saveData gets "Y" and convertInteger("24").
                            override fun onSuccess(strResult: String?) {
                                isCreateNewItem = "Y"
                                addObservationHours = CommonUtils.convertInteger(strResult)
                                f.saveData(isCreateNewItem, addObservationHours)
                            }

                            // Dismissing or failing the prompt still saves, with N and 0 hours.
                            override fun onFailed() {
                                f.saveData( isCreateNewItem, addObservationHours)
                            }

                        })
                } else {
                    // save information
                    f.saveData( isCreateNewItem, addObservationHours)
                }
            }
        }
    }
}
