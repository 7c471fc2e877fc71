/*
 * Binds the tabs of a PBSV2EntryDialog to its f.record, which is the only state these methods read
 * or change. List tabs 1 to 9 and 15 rebuild a container of rows for non-blank entries and route
 * edit, remove and add clicks to a save method that opens a modal two-field editor. Tabs 10 to 14
 * and the review tab 16 copy record fields into inputs and write changes straight back through
 * text watchers and radio clicks. Edits and confirmed removals are passed to f.saveData with "S".
 * All widgets are looked up in the dialog's view, so binding belongs after that view exists.
 */
package com.garvotia.hopes.cura.view.assessment.pbsv2

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSV2Details
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSV2Details.CommonRecord
import android.content.DialogInterface
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import androidx.appcompat.app.AlertDialog

/**
 * Holds no fields of its own. Each method receives the dialog as f and works only on f.record and
 * f.view, so calls made for different dialogs share no state through this object.
 */
object ViewHelper {

    /**
     * Shows one row per Environments entry that has a non-blank need or strategy, and wires the
     * environment add button. Edit opens saveEnvironment on the entry. Remove asks for
     * confirmation, then sets the entry's activeStatus to "D" and calls saveData. The entry stays
     * in the list, so the indices other rows keep on their tags do not shift.
     */
    fun bindTab1(f: PBSV2EntryDialog) {
        run {

            val container = f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutEnvironment)
            // Clearing first means a repeat call rebuilds the section rather than stacking a
            // second copy of every row under the first.
            container?.removeAllViews()
            // When Environments is null, the loop runs over a fresh empty list, so no rows are
            // added but the add button below is still wired.
            for (record in f.record?.Environments ?: ArrayList()) {
                // An entry blank in both need and strategy gets no row. This is the same test the
                // add button uses to find an entry to reuse, so an added entry whose editor was
                // cancelled stays hidden until it is filled.
                if (Strings.isEmptyOrWhitespace(record.need) && Strings.isEmptyOrWhitespace(record.strategy)) {
                    continue
                }
                // Every row uses the shared dialog_pbsv2_item_common layout with text1, text2,
                // text3, edit and remove. Inflating with a null parent leaves the container to
                // supply default layout parameters when addView attaches the row.
                val row = f.layoutInflater.inflate(R.layout.dialog_pbsv2_item_common, null)
                val container = f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutEnvironment)
                container?.addView(row)

                val text1 = row.findViewById<TextView>(R.id.text1)
                val text2 = row.findViewById<TextView>(R.id.text2)
                val text3 = row.findViewById<TextView>(R.id.text3)

                val edit = row.findViewById<View>(R.id.edit)
                val remove = row.findViewById<View>(R.id.remove)

                // text1 carries the need and text2 the strategy, each passed through
                // CommonUtils.convertString before display.
                text1.text = CommonUtils.convertString(record.need);
                text2.text = CommonUtils.convertString(record.strategy);
                // updatedBy must be non-null for each shown entry, or the !! throws. When it is 0
                // or less, text3 keeps the layout's text. When it is positive, text3 reads as the
                // user's display name, " on ", then updatedDate converted from server time to the
                // client's 24-hour form.
                if (record.updatedBy!! > 0) {
                    text3.text = MobiApplication.getUserDisplayName(record.updatedBy!!) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(record.updatedDate)
                }

                // The row's position in the list is kept on the remove button's tag
                edit?.setOnClickListener {
                    // The index is read at click time from the tag set a few lines below. Example:
                    // for Environments [A, blank, B] only two rows show, yet B's row carries tag
                    // 2, so its edit opens saveEnvironment on Environments[2], not [1].
                    val position = remove.tag as Int
                    saveEnvironment(f, f.record?.Environments!![position], null)
                }
                // indexOf gives the first position whose element equals record under the type's
                // equals. Since record was taken from this same list, a position is always found,
                // but two equal entries would both be tagged with the earlier position.
                remove?.tag = f.record?.Environments!!.indexOf(record)
                remove?.setOnClickListener {
                    val t = remove.tag as Int
                    // Nothing in the record changes until showConfirmDialog runs the lambda. The
                    // lambda marks the entry at the tagged index with activeStatus "D" and saves
                    // with no callback, so this method does not react to the outcome of that save.
                    KtCommonUtils.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete)) { d, i ->
                        f.record?.Environments!![t].activeStatus = "D"
                        f.saveData("S", null)
                    }
                }
            }
        }
        // Looked up outside the row loop so the add button works even when the list is empty or
        // null.
        val addNewEnvironment = f.requireView().findViewById<Button>(R.id.addNewEnvironment)
        addNewEnvironment?.setOnClickListener {
            // A null list is replaced with an empty ArrayList so there is something to append to.
            // f.record itself must be non-null; otherwise the assignments are skipped and the !!
            // that reads the appended entry back throws.
            if (f.record?.Environments == null) {
                f.record?.Environments = ArrayList<RespondGetPBSV2Details.CommonRecord>()
            }
            // Reuse the last empty entry if there is one, otherwise append a new one
            var rec: RespondGetPBSV2Details.CommonRecord? = null
            // forEach overwrites rec on every blank match, so the last blank entry wins. For
            // [blank0, A, blank2], rec ends as blank2 and no new entry is made.
            f.record?.Environments?.forEach { t ->
                if (Strings.isEmptyOrWhitespace(t.need) && Strings.isEmptyOrWhitespace(t.strategy)) {
                   rec = t
                }
            }

            // Only when no blank entry exists is a new CommonRecord appended. It becomes the last
            // element, so size - 1 reads it back, e.g. index 3 in a list that has just grown from
            // 3 to 4.
            if (rec == null) {
                f.record?.Environments?.add(RespondGetPBSV2Details.CommonRecord())
                rec = f.record?.Environments!![f.record?.Environments!!.size - 1]
            }

            // Opens the editor with a null callBack. Cancelling it leaves the entry blank in the
            // list, where the row filter hides it and the next add click reuses it instead of
            // appending another.
            saveEnvironment(f, rec, null)
        }
    }

    /**
     * Repeats bindTab1's steps for Communications: rows only for entries with a non-blank need or
     * strategy, edit into saveCommunication, a confirmed remove that marks activeStatus "D" and
     * saves, and an add button that reuses the last blank entry or appends one.
     */
    fun bindTab2(f: PBSV2EntryDialog) {
        run {

            val container = f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutCommunication)
            // Old rows are dropped first, so a repeat call does not leave a second set of rows in
            // the container.
            container?.removeAllViews()
            // Falling back to an empty list means a null Communications produces no rows without
            // stopping the add-button wiring below.
            for (record in f.record?.Communications ?: ArrayList()) {
                if (Strings.isEmptyOrWhitespace(record.need) && Strings.isEmptyOrWhitespace(record.strategy)) {
                    continue
                }
                val row = f.layoutInflater.inflate(R.layout.dialog_pbsv2_item_common, null)
                val container = f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutCommunication)
                container?.addView(row)

                val text1 = row.findViewById<TextView>(R.id.text1)
                val text2 = row.findViewById<TextView>(R.id.text2)
                val text3 = row.findViewById<TextView>(R.id.text3)

                val edit = row.findViewById<View>(R.id.edit)
                val remove = row.findViewById<View>(R.id.remove)

                text1.text = CommonUtils.convertString(record.need);
                text2.text = CommonUtils.convertString(record.strategy);
                // A null updatedBy on a shown entry throws here. A positive one adds the "name on
                // date" line, and anything else leaves text3 untouched.
                if (record.updatedBy!! > 0) {
                    text3.text = MobiApplication.getUserDisplayName(record.updatedBy!!) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(record.updatedDate)
                }

                // The row's position in the list is kept on the remove button's tag
                edit?.setOnClickListener {
                    // Example: Communications [blank, C] shows a single row whose remove tag is 1,
                    // so editing it reads Communications[1] at click time.
                    val position = remove.tag as Int
                    saveCommunication(f, f.record?.Communications!![position], null)

                }
                // The stored value is the entry's position in the whole list, counting blank
                // entries that got no row, not its position among the shown rows.
                remove?.tag = f.record?.Communications!!.indexOf(record)
                remove?.setOnClickListener {
                    val t = remove.tag as Int
                    // The confirm lambda writes activeStatus "D" into the tagged entry and saves.
                    // The entry is kept in the list, so this row and the others still point at the
                    // same positions.
                    KtCommonUtils.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete)) { d, i ->
                        f.record?.Communications!![t].activeStatus = "D"
                        f.saveData("S", null)
                    }
                }
            }
        }

        // Wired with a safe call, so a layout without this button skips the add action rather than
        // failing.
        val addNewCommmunication = f.requireView().findViewById<Button>(R.id.addNewCommmunication)
        addNewCommmunication?.setOnClickListener {
            var rec: RespondGetPBSV2Details.CommonRecord? = null
            // Ensures the list exists before scanning it. With f.record null the list stays null,
            // and the !! that reads back the appended entry throws.
            if(f.record?.Communications == null) {
                f.record?.Communications = ArrayList<RespondGetPBSV2Details.CommonRecord>()
            }
            // Reuse the last empty entry if there is one, otherwise append a new one
            f.record?.Communications?.forEach { t ->
                if (Strings.isEmptyOrWhitespace(t.need) && Strings.isEmptyOrWhitespace(t.strategy)) {
                    // Assigned on every blank match, so after the scan rec holds the last blank
                    // entry; for [C, blank1, blank2] that is blank2.
                    rec = t
                }
            }

            if (rec == null) {
                // Reached only when no blank entry exists. The appended CommonRecord sits at index
                // size - 1 and is edited from there.
                f.record?.Communications?.add(RespondGetPBSV2Details.CommonRecord())
                rec = f.record?.Communications!![f.record?.Communications!!.size - 1]
            }

            // The same editor serves both editing a found blank entry and filling a newly appended
            // one.
            saveCommunication(f, rec, null)
        }
    }

    /**
     * Does for interactions what the earlier list tabs do: rows for non-blank entries, edit into
     * saveInterfaction, a confirmed remove that marks activeStatus "D" and saves, and an add
     * button that reuses or appends a blank CommonRecord.
     */
    fun bindTab3(f: PBSV2EntryDialog) {
        // A missing container is skipped by the safe call, and each row below is attached through
        // a fresh lookup of the same id.
        f.view.findViewById<LinearLayout>(R.id.dynamicLayoutInteraction)?.removeAllViews()
        // The row test is the negation of the add button's blank test, so an entry gets a row
        // exactly when the add button would not pick it for reuse.
        f.record?.interactions?.forEach { item ->
            if (Strings.isEmptyOrWhitespace(item.need).not() || Strings.isEmptyOrWhitespace(item.strategy).not()) {
                val view = f.layoutInflater.inflate(R.layout.dialog_pbsv2_item_common, null)
                val row1Txt = f.view.findViewById<LinearLayout>(R.id.dynamicLayoutInteraction)
                row1Txt?.addView(view)
                val text1 = view.findViewById<TextView>(R.id.text1)
                val text2 = view.findViewById<TextView>(R.id.text2)
                val text3 = view.findViewById<TextView>(R.id.text3)
                val edit = view.findViewById<View>(R.id.edit)
                val remove = view.findViewById<View>(R.id.remove)
                text1.text = CommonUtils.convertString(item.need)
                text2.text = CommonUtils.convertString(item.strategy)
                // A null updatedBy on a non-blank interaction throws. Only positive ids produce
                // the "name on date" text.
                if(item.updatedBy!!>0) {
                    text3.text = MobiApplication.getUserDisplayName(item.updatedBy!!) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(item.updatedDate)
                }
                edit?.setOnClickListener {
                    // The index comes from the remove view's tag, which is assigned below before
                    // any click can happen. For example, interactions [blank, I1, I2] tags I2's
                    // row with 2.
                    val index = remove.tag as Int
                    // f.record must still be non-null at click time. The entry is fetched afresh
                    // by index, so the editor receives the object currently at that position.
                    val record = f.record!!.interactions!![index]
                    saveInterfaction(f, record, null)
                }

                // The remove button's tag holds the entry's index in the list
                remove?.tag = f.record?.interactions!!.indexOf(item)
                remove?.setOnClickListener {
                    val index = remove.tag as Int
                    // The lambda runs only from the confirm dialog; until then the record is
                    // unchanged.
                    KtCommonUtils.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                        f.record!!.interactions!![index].activeStatus = "D"
                        f.saveData("S", null)
                    }
                }
            }
        }
        // Wired after the loop, so the add action is available even when interactions is null or
        // holds only blank entries.
        f.view.findViewById<Button>(R.id.addNewInteraction)?.setOnClickListener {
            if (f.record?.interactions == null) {
                // Created only when null; an existing list, even an empty one, is kept as is.
                f.record?.interactions = arrayListOf()
            }
            // Reuse a blank entry if there is one, otherwise append a new one
            var empty: CommonRecord? = null
            // The scan keeps overwriting empty, so the last blank entry is chosen. A list with no
            // blank entries leaves it null.
            f.record?.interactions?.forEach {
                if (Strings.isEmptyOrWhitespace(it.need) && Strings.isEmptyOrWhitespace(it.strategy)) {
                    empty = it
                }
            }
            if(empty == null) {
                f.record?.interactions?.add(CommonRecord())
                // The appended CommonRecord is the last element, so size - 1 reads it back. This
                // throws if f.record is null, because the list could not be created.
                empty = f.record?.interactions!![f.record?.interactions!!.size - 1]
            }
            // empty is non-null here whenever the line above did not throw, so the !! only narrows
            // the type for saveInterfaction.
            saveInterfaction(f, empty!!, null)
        }
    }

    /**
     * Applies the same pattern to relationships, with saveRelationships as the editor for both the
     * edit and the add actions.
     */
    fun bindTab4(f: PBSV2EntryDialog) {
        f.view.findViewById<LinearLayout>(R.id.dynamicLayoutRelationships)?.removeAllViews()
        // Entries with text in either need or strategy get a row. Entries blank in both are left
        // for the add button to reuse.
        f.record?.relationships?.forEach { item ->
            if (Strings.isEmptyOrWhitespace(item.need).not() || Strings.isEmptyOrWhitespace(item.strategy).not()) {
                val view = f.layoutInflater.inflate(R.layout.dialog_pbsv2_item_common, null)
                val row1Txt = f.view.findViewById<LinearLayout>(R.id.dynamicLayoutRelationships)
                row1Txt?.addView(view)
                val text1 = view.findViewById<TextView>(R.id.text1)
                val text2 = view.findViewById<TextView>(R.id.text2)
                val text3 = view.findViewById<TextView>(R.id.text3)
                val edit = view.findViewById<View>(R.id.edit)
                val remove = view.findViewById<View>(R.id.remove)
                text1.text = CommonUtils.convertString(item.need)
                text2.text = CommonUtils.convertString(item.strategy)
                // updatedBy must be non-null for each shown relationship. A positive value adds
                // the display name and converted date to text3.
                if(item.updatedBy!!>0) {
                    text3.text = MobiApplication.getUserDisplayName(item.updatedBy!!) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(item.updatedDate)
                }
                // Example: relationships [R0, blank, R2] shows two rows tagged 0 and 2, and
                // clicking edit on the second opens relationships[2].
                edit?.setOnClickListener {
                    val index = remove.tag as Int
                    val record = f.record!!.relationships!![index]
                    saveRelationships(f, record, null)
                }

                // The remove button's tag holds the entry's index in the list
                remove?.tag = f.record?.relationships!!.indexOf(item)
                // The removal goes through the confirmation dialog, whose lambda sets activeStatus
                // "D" on the tagged entry and calls saveData without a callback.
                remove?.setOnClickListener {
                    val index = remove.tag as Int
                    KtCommonUtils.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                        f.record!!.relationships!![index].activeStatus = "D"
                        f.saveData("S", null)
                    }
                }
            }
        }
        // As in the other tabs, a null list is created and the last blank entry is reused if
        // present. Only otherwise is a new CommonRecord appended before the editor opens.
        f.view.findViewById<Button>(R.id.addNewRelationships)?.setOnClickListener {
            if (f.record?.relationships == null) {
                f.record?.relationships = arrayListOf()
            }
            // Reuse a blank entry if there is one, otherwise append a new one
            var empty: CommonRecord? = null
            f.record?.relationships?.forEach {
                if (Strings.isEmptyOrWhitespace(it.need) && Strings.isEmptyOrWhitespace(it.strategy)) {
                    empty = it
                }
            }
            if(empty == null) {
                f.record?.relationships?.add(CommonRecord())
                empty = f.record?.relationships!![f.record?.relationships!!.size - 1]
            }
            // Cancelling this editor keeps the blank entry in relationships, so repeated add
            // clicks reopen the same entry rather than growing the list.
            saveRelationships(f, empty!!, null)
        }
    }


    /** Fills the routines section and wires its edit, remove and add actions. */
    fun bindTab5(f: PBSV2EntryDialog) {
        // The container is fetched once here to clear it and again for each row. Both lookups use
        // the same id, so rows land in the container just cleared.
        var dynRoutine = f.view.findViewById(R.id.dynamicLayoutRoutine) as LinearLayout?
        if (dynRoutine != null) {
            dynRoutine.removeAllViews()
        }
        // Both null checks let a missing record or routines list skip the rows while still wiring
        // the add button below.
        if (f.record != null) {
            if (f.record!!.routines != null) {
                for (item in f.record!!.routines!!) {
                    // A routine gets a row when either need or strategy holds non-whitespace text,
                    // matching the negation of the add button's reuse test.
                    if (!Strings.isEmptyOrWhitespace(item.need)
                        || !Strings.isEmptyOrWhitespace(item.strategy)
                    ) {
                        val dialogView = f.layoutInflater.inflate(
                            R.layout.dialog_pbsv2_item_common, null
                        )

                        dynRoutine = f.view.findViewById(R.id.dynamicLayoutRoutine) as LinearLayout?
                        dynRoutine?.addView(dialogView)

                        val text1 = dialogView.findViewById(R.id.text1) as TextView
                        val text2 = dialogView.findViewById(R.id.text2) as TextView
                        val text3 = dialogView.findViewById(R.id.text3) as TextView
                        val editImageView =
                            dialogView.findViewById<View>(R.id.edit)
                        val removeImageView =
                            dialogView.findViewById<View>(R.id.remove)
                        text1.text = CommonUtils.convertString(item.need)
                        text2.text = CommonUtils.convertString(item.strategy)
                        // updatedBy must be non-null for every routine that gets a row. A positive
                        // id makes text3 read as "name on date", with the date converted for the
                        // client.
                        if (item.updatedBy!! > 0) {
                            text3.text =
                                MobiApplication.getUserDisplayName(item.updatedBy!!) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(
                                    item.updatedDate
                                )
                        }
                        // Reads the tag at click time. The tag is set just below, before the row
                        // can be clicked, so for routines [blank, R1] the edit opens routines[1].
                        editImageView?.setOnClickListener { v: View? ->
                            val itemInd = removeImageView.tag as Int
                            val value = f.record?.routines!![itemInd]
                            saveRoutine(f, value, null)
                        }
                        // the remove view's tag holds the item's index in the list
                        if (removeImageView != null) {
                            // The tag is set only when the remove view exists. The edit listener
                            // reads the same tag, so both actions depend on the remove view being
                            // in the row layout.
                            removeImageView.tag = f.record?.routines!!.indexOf(item)
                        }
                        // Confirmation is required first. Its lambda marks the tagged routine with
                        // activeStatus "D" and saves.
                        removeImageView?.setOnClickListener { v: View? ->
                            val itemInd = removeImageView.tag as Int
                            KtCommonUtils.showConfirmDialog(
                                f.requireContext(),
                                f.getString(R.string.confirmmessage_delete)
                            ) { dialog: DialogInterface?, which: Int ->
                                f.record?.routines!![itemInd].activeStatus = "D"
                                f.saveData("S", null)
                            }
                        }
                    }
                }
            }
        }


        // The add action runs the same reuse-or-append steps as the other list tabs, using
        // lastOrNull for the scan.
        val addNewButton = f.view.findViewById(R.id.addNewRoutine) as Button?
        addNewButton?.setOnClickListener {
            if (f.record?.routines == null) {
                // java.util.ArrayList is the class Kotlin's ArrayList maps to on the JVM, so this
                // is the same list type the other tabs create.
                f.record?.routines = java.util.ArrayList()
            }
            // reuse the last blank entry, otherwise append a new one
            var newRecord =
                f.record?.routines?.lastOrNull { Strings.isEmptyOrWhitespace(it.need) && Strings.isEmptyOrWhitespace(it.strategy) }
            // lastOrNull with the blank predicate gives the last blank routine. Only when none
            // exists is a new CommonRecord appended and read back at size - 1.
            if (newRecord == null) {
                f.record?.routines?.add(RespondGetPBSV2Details.CommonRecord())
                newRecord = f.record?.routines!![f.record?.routines!!.size - 1]
            }
            if (newRecord != null) {
                // Opens saveRoutine with a null callBack on the chosen entry.
                saveRoutine(f, newRecord, null)
            }
        }

    }

    /** Fills the activities section and wires its edit, remove and add actions. */
    fun bindTab6(f: PBSV2EntryDialog) {
        // Same steps as bindTab5, applied to activities and saveActivities.
        var dynActivities = f.view.findViewById(R.id.dynamicLayoutActivities) as LinearLayout?
        if (dynActivities != null) {
            dynActivities.removeAllViews()
        }
        // A null record or null activities list produces no rows; the add button is wired
        // regardless.
        if (f.record != null) {
            if (f.record!!.activities != null) {
                for (item in f.record!!.activities!!) {
                    // The row test admits any activity with text in need or strategy. Activities
                    // blank in both stay hidden.
                    if (!Strings.isEmptyOrWhitespace(item.need)
                        || !Strings.isEmptyOrWhitespace(item.strategy)
                    ) {
                        val dialogView = f.layoutInflater.inflate(
                            R.layout.dialog_pbsv2_item_common, null
                        )
                        dynActivities =
                            f.view.findViewById(R.id.dynamicLayoutActivities) as LinearLayout?
                        dynActivities?.addView(dialogView)

                        val text1 = dialogView.findViewById(R.id.text1) as TextView
                        val text2 = dialogView.findViewById(R.id.text2) as TextView
                        val text3 = dialogView.findViewById(R.id.text3) as TextView
                        val editImageView =
                            dialogView.findViewById<View>(R.id.edit)
                        val removeImageView =
                            dialogView.findViewById<View>(R.id.remove)
                        text1.text = CommonUtils.convertString(item.need)
                        text2.text = CommonUtils.convertString(item.strategy)
                        // updatedBy must be non-null on each shown activity; only positive values
                        // set text3.
                        if (item.updatedBy!! > 0) {
                            text3.text =
                                MobiApplication.getUserDisplayName(item.updatedBy!!) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(
                                    item.updatedDate
                                )
                        }
                        // Example: activities [A0, blank, A2] yields two rows with tags 0 and 2,
                        // and the second row's edit opens activities[2].
                        editImageView?.setOnClickListener { v: View? ->
                            val itemInd = removeImageView.tag as Int
                            val value =
                                f.record?.activities!![itemInd]
                            saveActivities(f, value, null)
                        }
                        // the remove view's tag holds the item's index in the list
                        if (removeImageView != null) {
                            // This is the position in the full activities list, which includes
                            // blank entries that have no row.
                            removeImageView.tag = f.record?.activities!!.indexOf(item)
                        }
                        // The tagged activity is changed only after confirmation, when it gets
                        // activeStatus "D" and saveData runs.
                        removeImageView?.setOnClickListener { v: View? ->
                            val itemInd = removeImageView.tag as Int
                            KtCommonUtils.showConfirmDialog(
                                f.requireContext(),
                                f.getString(R.string.confirmmessage_delete)
                            ) { dialog: DialogInterface?, which: Int ->
                                f.record?.activities!![itemInd].activeStatus = "D"
                                f.saveData("S", null)
                            }
                        }
                    }
                }
            }
        }


        // The activity add button runs the same reuse-or-append steps as the other list tabs.
        val addNewButton = f.view.findViewById(R.id.addNewActivities) as Button?
        addNewButton?.setOnClickListener {
            if (f.record?.activities == null) {
                f.record?.activities = java.util.ArrayList()
            }
            // reuse the last blank entry, otherwise append a new one
            var newRecord =
                f.record?.activities?.lastOrNull { Strings.isEmptyOrWhitespace(it.need) && Strings.isEmptyOrWhitespace(it.strategy) }
            // With no blank activity, a new CommonRecord is appended and taken back from the last
            // index.
            if (newRecord == null) {
                f.record?.activities?.add(RespondGetPBSV2Details.CommonRecord())
                newRecord = f.record?.activities!![f.record?.activities!!.size - 1]
            }
            if (newRecord != null) {
                // saveActivities gets the chosen entry and a null callBack.
                saveActivities(f, newRecord, null)
            }
        }

    }

    /** Fills the travelling section and wires its edit, remove and add actions. */
    fun bindTab7(f: PBSV2EntryDialog) {
        // Same steps again for travelling, with saveTravelling as the editor.
        var dynTravelling = f.view.findViewById(R.id.dynamicLayoutTravelling) as LinearLayout?
        if (dynTravelling != null) {
            dynTravelling.removeAllViews()
        }
        // A null record or null travelling list skips only the rows; the add button below is still
        // wired.
        if (f.record != null) {
            if (f.record!!.travelling != null) {
                for (item in f.record!!.travelling!!) {
                    // A travelling entry gets a row when need or strategy holds non-whitespace
                    // text.
                    if (!Strings.isEmptyOrWhitespace(item.need)
                        || !Strings.isEmptyOrWhitespace(item.strategy)
                    ) {
                        val dialogView = f.layoutInflater.inflate(
                            R.layout.dialog_pbsv2_item_common, null
                        )
                        dynTravelling =
                            f.view.findViewById(R.id.dynamicLayoutTravelling) as LinearLayout?
                        dynTravelling?.addView(dialogView)

                        val text1 = dialogView.findViewById(R.id.text1) as TextView
                        val text2 = dialogView.findViewById(R.id.text2) as TextView
                        val text3 = dialogView.findViewById(R.id.text3) as TextView
                        val editImageView =
                            dialogView.findViewById<View>(R.id.edit)
                        val removeImageView =
                            dialogView.findViewById<View>(R.id.remove)
                        text1.text = CommonUtils.convertString(item.need)
                        text2.text = CommonUtils.convertString(item.strategy)
                        // A non-blank travelling entry with a null updatedBy throws at this !!.
                        if (item.updatedBy!! > 0) {
                            text3.text =
                                MobiApplication.getUserDisplayName(item.updatedBy!!) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(
                                    item.updatedDate
                                )
                        }
                        // The tag read here is set below, before the row can be clicked. For
                        // travelling [blank, blank, T2], the only row carries tag 2.
                        editImageView?.setOnClickListener { v: View? ->
                            val itemInd = removeImageView.tag as Int
                            val value =
                                f.record?.travelling!![itemInd]
                            saveTravelling(f, value, null)
                        }
                        // the remove view's tag holds the item's index in the list
                        if (removeImageView != null) {
                            // This is the index of the entry in the full travelling list, and it
                            // also drives the edit action above.
                            removeImageView.tag = f.record?.travelling!!.indexOf(item)
                        }
                        // The confirm lambda marks the tagged travelling entry with activeStatus
                        // "D" and calls saveData.
                        removeImageView?.setOnClickListener { v: View? ->
                            val itemInd = removeImageView.tag as Int
                            KtCommonUtils.showConfirmDialog(
                                f.requireContext(),
                                f.getString(R.string.confirmmessage_delete)
                            ) { dialog: DialogInterface?, which: Int ->
                                f.record?.travelling!![itemInd].activeStatus = "D"
                                f.saveData("S", null)
                            }
                        }
                    }
                }
            }
        }


        // The travelling add button reuses the last blank entry or appends a new CommonRecord,
        // then opens saveTravelling on it.
        val addNewButton = f.view.findViewById(R.id.addNewTravelling) as Button?
        addNewButton?.setOnClickListener {
            if (f.record?.travelling == null) {
                f.record?.travelling = java.util.ArrayList()
            }
            // reuse the last blank entry, otherwise append a new one
            var newRecord =
                f.record?.travelling?.lastOrNull { Strings.isEmptyOrWhitespace(it.need) && Strings.isEmptyOrWhitespace(it.strategy) }
            if (newRecord == null) {
                f.record?.travelling?.add(RespondGetPBSV2Details.CommonRecord())
                // The appended entry is last, so size - 1 reads it back. With f.record null, this
                // !! throws.
                newRecord = f.record?.travelling!![f.record?.travelling!!.size - 1]
            }
            if (newRecord != null) {
                saveTravelling(f, newRecord, null)
            }
        }

    }

    
    //Likes
    fun bindTab8(f: PBSV2EntryDialog) {
        // Works like the other list tabs but on Likes, whose entries carry a single likes text
        // instead of need and strategy; the editor is saveLikes. Lookups use f.view?., so a
        // missing view leaves the tab unbound instead of throwing.
        var dynamicLayoutHealth: LinearLayout? = f.view?.findViewById(R.id.dynamicLayoutLikes)
        dynamicLayoutHealth?.removeAllViews()
        // orEmpty turns a null Likes list into an empty one, so no rows are added and the loop
        // ends at once.
        for (healthNeed in f.record?.Likes.orEmpty()) {
            // Blank likes text is the only skip test here, matching the filter the add button uses
            // to find an entry to reuse.
            if (Strings.isEmptyOrWhitespace(healthNeed.likes)) {
                //nothing, just loop and find whitespace
            } else {
                var dialogItem = f.layoutInflater.inflate(R.layout.dialog_pbsv2_item_common, null)
                var dynamicLayoutHealth: LinearLayout? = f.view?.findViewById(R.id.dynamicLayoutLikes)
                dynamicLayoutHealth?.addView(dialogItem)
                var tvHealthNeeds = dialogItem.findViewById<TextView>(R.id.text1)
                var tvHealthPlan = dialogItem.findViewById<TextView>(R.id.text2)
                var tvUpdatedBy = dialogItem.findViewById<TextView>(R.id.text3)

                var edit = dialogItem?.findViewById<View>(R.id.edit)
                var remove = dialogItem?.findViewById<View>(R.id.remove)

                // Only text1 is filled for a like; text2 keeps the row layout's own content.
                tvHealthNeeds.setText(CommonUtils.convertString(healthNeed.likes))

                // updatedBy must be non-null on a non-blank like. A positive id adds the "name on
                // date" line to text3.
                if (healthNeed.updatedBy!! > 0)
                    tvUpdatedBy.setText("${MobiApplication.getUserDisplayName(healthNeed.updatedBy!!)} on ${CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(healthNeed.updatedDate)}")



                edit?.setOnClickListener {
                    // remove must exist in the row for this !! to pass. Its tag gives the like's
                    // position in the full Likes list, e.g. 1 for [blank, L1].
                    var index = remove!!.tag as Int
                    var rowItem = f.record?.Likes!![index]
                    saveLikes(f, rowItem, null)
                }

                // indexOf finds the first Likes element equal to this one, which is the current
                // element unless an equal one sits earlier.
                remove?.tag = f.record?.Likes!!.indexOf(healthNeed)
                remove?.setOnClickListener {
                    var index = remove!!.tag as Int
                    // The like is marked with activeStatus "D" and saved only inside the
                    // confirmation callback.
                    KtCommonUtils.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete)) { dialog: DialogInterface, which: Int ->
                        var rowItem = f.record?.Likes!![index]
                        rowItem.activeStatus = "D"
                        f.saveData("S", null)
                    }
                }


            }
        }



        // The add action ensures Likes exists and picks the last blank like if there is one.
        // Otherwise it appends a new Likes and edits that.
        f.view?.findViewById<Button>(R.id.addNewLikes)?.setOnClickListener {
            if(f.record?.Likes==null)
                f.record?.Likes = ArrayList<RespondGetPBSV2Details.Likes>()
            // filter collects every like with blank text in list order, so lastOrNull picks the
            // last of them; for [blank0, L1, blank2] that is blank2.
            var emptyCount = f.record?.Likes?.filter { x-> Strings.isEmptyOrWhitespace(x.likes)}
            var emptyItem = emptyCount?.lastOrNull()

            if(emptyItem == null) {
                f.record?.Likes?.add(RespondGetPBSV2Details.Likes())
                // Reached when no blank like exists. The appended Likes is the last element and is
                // read back at size - 1.
                emptyItem = f.record?.Likes!!.get( f.record?.Likes!!.size -1)
            }

            // Opens saveLikes on the chosen like, with a null callBack.
            saveLikes(f,  emptyItem,null)

        }
    }

    //HealthNeeds
    fun bindTab9(f: PBSV2EntryDialog) {
        // Lists HealthNeeds entries with their needs text in text1 and plan in text2, editing
        // through saveHealthNeed. Otherwise it follows the other list tabs, using f.view?. so that
        // a missing view leaves the tab unbound.
        var dynamicLayoutHealth: LinearLayout? = f.view?.findViewById(R.id.dynamicLayoutHealth)
        dynamicLayoutHealth?.removeAllViews()
        // A null HealthNeeds list becomes empty through orEmpty, so no rows are built.
        for (healthNeed in f.record?.HealthNeeds.orEmpty()) {
            // An entry is skipped only when both needs and plan are blank, which is the same pair
            // the add button checks when looking for an entry to reuse.
            if (Strings.isEmptyOrWhitespace(healthNeed.needs) && Strings.isEmptyOrWhitespace(healthNeed.plan)) {
                //nothing, just loop and find whitespace
            } else {
                var dialogItem = f.layoutInflater.inflate(R.layout.dialog_pbsv2_item_common, null)
                var dynamicLayoutHealth: LinearLayout? = f.view?.findViewById(R.id.dynamicLayoutHealth)
                dynamicLayoutHealth?.addView(dialogItem)
                var tvHealthNeeds = dialogItem.findViewById<TextView>(R.id.text1)
                var tvHealthPlan = dialogItem.findViewById<TextView>(R.id.text2)
                var tvUpdatedBy = dialogItem.findViewById<TextView>(R.id.text3)

                var edit = dialogItem?.findViewById<View>(R.id.edit)
                var remove = dialogItem?.findViewById<View>(R.id.remove)

                tvHealthNeeds.setText(CommonUtils.convertString(healthNeed.needs))
                tvHealthPlan.setText(CommonUtils.convertString(healthNeed.plan))
                // updatedBy must be non-null on each shown health need. A positive id adds the
                // updater's name and converted date.
                if (healthNeed.updatedBy!! > 0)
                    tvUpdatedBy.setText("${MobiApplication.getUserDisplayName(healthNeed.updatedBy!!)} on ${CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(healthNeed.updatedDate)}")


                edit?.setOnClickListener {
                    // The remove view must be present for this !! to pass. Its tag gives the index
                    // into HealthNeeds, e.g. 2 for [H0, blank, H2], even though that row is second
                    // on screen.
                    var index = remove!!.tag as Int
                    var rowItem = f.record?.HealthNeeds!![index]
                    saveHealthNeed(f, rowItem, null)
                }

                // The tag is set after the edit listener is attached but before any click, so the
                // edit and remove actions read the same index.
                remove?.tag = f.record?.HealthNeeds!!.indexOf(healthNeed)
                remove?.setOnClickListener {
                    var index = remove!!.tag as Int
                    // The health need is marked with activeStatus "D" and saved only once the user
                    // confirms.
                    KtCommonUtils.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete)) { dialog: DialogInterface, which: Int ->
                        val rowItem = f.record?.HealthNeeds!![index]
                        rowItem.activeStatus = "D"
                        f.saveData("S", null)
                    }
                }


            }
        }



        // The add action creates HealthNeeds when null and reuses the last entry blank in both
        // needs and plan. Otherwise it appends a new HealthNeeds, then opens saveHealthNeed on the
        // chosen entry.
        f.view?.findViewById<Button>(R.id.addNewHealth)?.setOnClickListener {
            if(f.record?.HealthNeeds==null)
                f.record?.HealthNeeds = ArrayList<RespondGetPBSV2Details.HealthNeeds>()
            // filter keeps entries in list order, so lastOrNull yields the last blank one. An
            // empty result leaves emptyItem null and triggers the append.
            var emptyCount = f.record?.HealthNeeds?.filter { x-> Strings.isEmptyOrWhitespace(x.needs) && Strings.isEmptyOrWhitespace(x.plan)}
            var emptyItem = emptyCount?.lastOrNull()

            if(emptyItem == null) {
                f.record?.HealthNeeds?.add(RespondGetPBSV2Details.HealthNeeds())
                emptyItem = f.record?.HealthNeeds!!.get( f.record?.HealthNeeds!!.size -1)
            }

            // saveHealthNeed gets the chosen entry and a null callBack.
            saveHealthNeed(f,  emptyItem,null)

        }
    }


    //Early Warning Signs
    fun bindTab10(f: PBSV2EntryDialog) {
        // Fills five inputs from earlyWarningSigns and keeps each in sync: each field shows the
        // current value first, then a watcher copies every later edit back into the record. A null
        // earlyWarningSigns makes the safe calls skip the writes, so typed text is not stored.
        var edt: EditText? = f.view?.findViewById(R.id.edtText1Tab10)
        // setText comes before the watcher is added, so filling the field does not run the
        // callback and write the same value back.
        edt?.setText(CommonUtils.convertString(f.record?.earlyWarningSigns?.listening))

        // afterTextChanged receives the edited text as a String and stores it in the listening
        // field.
        edt?.addTextChangedListener(KtCommonUtils.addTextWatcher(object : KtCommonUtils.CallBackTextWatcher {
            override fun afterTextChanged(s: String) {
                f.record?.earlyWarningSigns?.listening = s
            }
        }))

        // The same local edt is reused for each of the five inputs. Each watcher captures f, not
        // edt, so reassigning edt does not affect the watchers already attached.
        edt = f.view?.findViewById(R.id.edtText2Tab10)
        edt?.setText(CommonUtils.convertString(f.record?.earlyWarningSigns?.settings))

        edt?.addTextChangedListener(KtCommonUtils.addTextWatcher(object : KtCommonUtils.CallBackTextWatcher {
            override fun afterTextChanged(s: String) {
                f.record?.earlyWarningSigns?.settings = s
            }
        }))

        edt = f.view?.findViewById(R.id.edtText3Tab10)
        edt?.setText(CommonUtils.convertString(f.record?.earlyWarningSigns?.triggers))

        edt?.addTextChangedListener(KtCommonUtils.addTextWatcher(object : KtCommonUtils.CallBackTextWatcher {
            override fun afterTextChanged(s: String) {
                f.record?.earlyWarningSigns?.triggers = s
            }
        }))

        edt = f.view?.findViewById(R.id.edtText4Tab10)
        edt?.setText(CommonUtils.convertString(f.record?.earlyWarningSigns?.help))

        edt?.addTextChangedListener(KtCommonUtils.addTextWatcher(object : KtCommonUtils.CallBackTextWatcher {
            override fun afterTextChanged(s: String) {
                f.record?.earlyWarningSigns?.help = s
            }
        }))

        edt = f.view?.findViewById(R.id.edtText5Tab10)
        edt?.setText(CommonUtils.convertString(f.record?.earlyWarningSigns?.avoid))

        edt?.addTextChangedListener(KtCommonUtils.addTextWatcher(object : KtCommonUtils.CallBackTextWatcher {
            override fun afterTextChanged(s: String) {
                f.record?.earlyWarningSigns?.avoid = s
            }
        }))
    }


    /**
     * Binds five behaviourAtHome fields the same way: show the stored value, then attach a watcher
     * that writes every edit back. f.view!! throws if the dialog's view is gone, while a missing
     * field is skipped by the ?.let.
     */
    fun bindTab11(f: PBSV2EntryDialog) {
        f.view!!.findViewById<EditText>(R.id.edtText1Tab11)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.behaviourAtHome?.what))
            // This addTextWatcher form takes a lambda whose argument is the new text. The text is
            // assigned through a safe call, so a null behaviourAtHome drops the edit.
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.behaviourAtHome?.what = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText2Tab11)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.behaviourAtHome?.why))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.behaviourAtHome?.why = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText3Tab11)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.behaviourAtHome?.`when`))
            // `when` is a Kotlin keyword, so the property name must be escaped with backticks.
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.behaviourAtHome?.`when` = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText4Tab11)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.behaviourAtHome?.help))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.behaviourAtHome?.help = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText5Tab11)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.behaviourAtHome?.avoid))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.behaviourAtHome?.avoid = it })
        }

    }

    /**
     * Binds four behaviourAtCommunity fields, showing each stored value and writing later edits
     * back through text watchers.
     */
    fun bindTab12(f: PBSV2EntryDialog) {
        f.view!!.findViewById<EditText>(R.id.edtText1Tab12)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.behaviourAtCommunity?.what))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.behaviourAtCommunity?.what = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText2Tab12)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.behaviourAtCommunity?.why))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.behaviourAtCommunity?.why = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText3Tab12)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.behaviourAtCommunity?.`when`))
            // Backticks again escape the keyword property name when.
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.behaviourAtCommunity?.`when` = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText4Tab12)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.behaviourAtCommunity?.help))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.behaviourAtCommunity?.help = it })
        }
    }

    /**
     * Binds four whatToDoAfter fields the same way: show the stored value, then write every later
     * edit back.
     */
    fun bindTab13(f: PBSV2EntryDialog) {
        f.view!!.findViewById<EditText>(R.id.edtText1Tab13)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.whatToDoAfter?.incident))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.whatToDoAfter?.incident = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText2Tab13)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.whatToDoAfter?.briefting))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.whatToDoAfter?.briefting = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText3Tab13)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.whatToDoAfter?.inform))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.whatToDoAfter?.inform = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText4Tab13)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.whatToDoAfter?.paperwork))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.whatToDoAfter?.paperwork = it })
        }
    }

    /**
     * Binds the two restrictions fields. With a null restrictions object, edits made in either
     * field are not stored.
     */
    fun bindTab14(f: PBSV2EntryDialog) {
        f.view!!.findViewById<EditText>(R.id.edtText1Tab14)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.restrictions?.experiencing))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.restrictions?.experiencing = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText2Tab14)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.restrictions?.reduce))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.restrictions?.reduce = it })
        }
    }

    /**
     * Lists summaryOfBehaviours entries with observation in text1 and response in text2, editing
     * through saveSummary. The remove and add actions follow the other list tabs, using the
     * observation and response pair for the blank test.
     */
    fun bindTab15(f: PBSV2EntryDialog) {
        // f.view!! throws if the view is gone; a missing container is skipped by the let.
        f.view!!.findViewById<LinearLayout>(R.id.dynamicLayoutSummary)?.let {
            it.removeAllViews()
        }

        // A null summaryOfBehaviours list skips all rows; the add button below is still wired.
        f.record?.summaryOfBehaviours?.forEach {
            //bind data
            if(Strings.isEmptyOrWhitespace(it.observation) && Strings.isEmptyOrWhitespace(it.response))
            {
                //skip empty records
            }
            else {
                val itemsLayoutView =
                    f.layoutInflater.inflate(R.layout.dialog_pbsv2_item_common, null)
                f.view!!.findViewById<LinearLayout>(R.id.dynamicLayoutSummary)?.let {
                    it.addView(itemsLayoutView)
                }
                val text1View =
                    itemsLayoutView.findViewById<TextView>(R.id.text1)  // observation
                val text2View =
                    itemsLayoutView.findViewById<TextView>(R.id.text2) // response
                val text3View =
                    itemsLayoutView.findViewById<TextView>(R.id.text3) // who updated it and when
                val editView =
                    itemsLayoutView.findViewById<View>(R.id.edit) as? View
                val removeView =
                    itemsLayoutView.findViewById<View>(R.id.remove) as? View  // also carries the item's list position as tag

                text1View.text = CommonUtils.convertString(it.observation)
                text2View.text = CommonUtils.convertString(it.response)
                // updatedBy must be non-null on each shown summary. A positive id adds the
                // updater's name and converted date to text3.
                if (it.updatedBy!! > 0)
                    text3View.text = MobiApplication.getUserDisplayName(it.updatedBy!!) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(it.updatedDate)

                editView?.setOnClickListener {
                    // removeView must exist for this !! to pass. The tag gives the index in the
                    // full list, so for [blank, S1] the only row edits summaryOfBehaviours[1].
                    val position = removeView!!.tag as Int
                    saveSummary(f, f.record?.summaryOfBehaviours!![position], null)
                }

                // Here it is still the forEach element, because this line sits outside the click
                // lambdas; inside those lambdas it would be the clicked view.
                removeView?.tag = f.record?.summaryOfBehaviours!!.indexOf(it)
                removeView?.setOnClickListener {
                    val position = removeView.tag as Int
                    // The tagged summary is marked with activeStatus "D" and saved only after
                    // confirmation.
                    KtCommonUtils.showConfirmDialog(
                        f.requireContext(),
                        f.getString(R.string.confirmmessage_delete),
                        { dialog, which ->
                            f.record?.summaryOfBehaviours!![position].activeStatus = "D"
                            f.saveData("S", null)
                        })
                }
            }
        }

        // The add action ensures the list exists and reuses the last summary blank in both
        // observation and response. Otherwise it appends a new SummaryOfBehaviours, then opens
        // saveSummary on the chosen entry.
        f.view!!.findViewById<Button>(R.id.addNewSummary)?.let {
            it.setOnClickListener {
                if (f.record?.summaryOfBehaviours == null) {
                    f.record?.summaryOfBehaviours = arrayListOf()
                }

                // reuse the last empty entry, if there is one
                var newSummary: RespondGetPBSV2Details.SummaryOfBehaviours? = null
                // Within this forEach, it is the summary element, shadowing the button lambda's
                // parameter. Every blank match overwrites newSummary, so the last one wins.
                f.record?.summaryOfBehaviours?.forEach {
                    if(Strings.isEmptyOrWhitespace(it.observation) && Strings.isEmptyOrWhitespace(it.response))
                    {
                        newSummary = it
                    }
                }

                if(newSummary == null) {
                    f.record?.summaryOfBehaviours?.add(
                        RespondGetPBSV2Details.SummaryOfBehaviours()
                    )
                    // The appended summary is the last element and is read back at size - 1. With
                    // f.record null, this !! throws.
                    newSummary = f.record?.summaryOfBehaviours!![f.record?.summaryOfBehaviours!!.size - 1]
                }
                saveSummary(f, newSummary, null)
            }
        }

    }


    // Binds the answers and text fields of tab 16 in the PBSV2 entry dialog to the dialog's record.
    fun bindTab16(f: PBSV2EntryDialog) {
        // Clears all eleven Yes/No radio groups (rows 1 to 5 and 9 to 14) so that no earlier check
        // survives before the record's values are applied below.
        val row1Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow1)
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
            // CommonFunctions.isTrue picks Yes and isFalse picks No. If neither holds for
            // isCommunity, both buttons stay cleared from the step above. The same rule applies to
            // every row below.
            val row1YesRadioButton = f.view!!.findViewById<RadioButton>(R.id.row1Yes)
            if (row1YesRadioButton != null) row1YesRadioButton.isChecked = true
        } else if (CommonFunctions.isFalse(f.record?.review?.isCommunity)) {
            val row1NoRadioButton = f.view!!.findViewById<RadioButton>(R.id.row1No)
            if (row1NoRadioButton != null) row1NoRadioButton.isChecked = true
        }

        // Row 2

        if (CommonFunctions.isTrue(f.record?.review?.isHome)) {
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

        // Each Yes and No button clears its group, checks itself and writes "Y" or "N" into the
        // matching review field. Clearing first leaves only the clicked button checked among the
        // buttons the group tracks.
        val row1YesButton = f.view!!.findViewById<RadioButton>(R.id.row1Yes)
        row1YesButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row1Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow1)
            if (row1Group != null) row1Group.clearCheck()

            (view as RadioButton).isChecked = true

            // No save runs here; the click only changes f.record.review. With a null review the
            // answer is dropped, while the button still shows as checked.
            f.record?.review?.isCommunity = "Y"
        })

        val row1NoButton = f.view!!.findViewById<RadioButton>(R.id.row1No)
        row1NoButton?.setOnClickListener(View.OnClickListener { view: View? ->
            val row1Group = f.view!!.findViewById<RadioGroup>(R.id.rdgRow1)
            if (row1Group != null) row1Group.clearCheck()

            (view as RadioButton).isChecked = true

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

        // The fourteen comment fields follow one pattern: show the stored review value, then
        // attach a watcher, so that filling a field does not trigger a write. Fields 6 to 8 have
        // no radio row and hold numberOfABC, numberOfIncidents and numberOfPRN.
        val commentText1 = f.view!!.findViewById<EditText>(R.id.edtText1Tab16)
        if (commentText1 != null) {
            commentText1.setText(CommonUtils.convertString(f.record?.review?.communityInfo))
            commentText1.addTextChangedListener(
                KtCommonUtils.addTextWatcher(
                    object : KtCommonUtils.CallBackTextWatcher {
                        override fun afterTextChanged(text: String) {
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
            // numberOfABC is stored as the raw typed text; it is not parsed into a number here.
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

        // Submit calls f.submitReview(null). It is the only action in this tab that goes beyond
        // f.record, since the radio clicks and watchers above only edit the record.
        val tab16SubmitButton = f.view!!.findViewById<ExtendedFloatingActionButton>(R.id.submit)
        tab16SubmitButton?.setOnClickListener(View.OnClickListener { view1: View? -> f.submitReview(null) })
    }

    /**
     * A completion hook with a no-argument onFinish. It is the type of the save methods' callBack
     * parameter. It is separate from PBSV2EntryDialog.SaveCallBack, whose onFinish(success) is
     * what saveData reports to.
     */
    interface SaveCallBack {
        fun onFinish()
    }


    /**
     * Opens a modal editor for one environment entry, prefilled with its need and strategy. Save
     * copies both texts into every environments entry whose recordID equals data's, stamps
     * updatedBy and updatedDate, sets activeStatus "Y" and calls saveData. The editor closes only
     * when saveData reports success.
     */
    fun saveEnvironment(
        f: PBSV2EntryDialog,
        data: RespondGetPBSV2Details.CommonRecord?,
        callBack: SaveCallBack?
    ) {
        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(f.requireContext())
        val inflater = f.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_pbsv2_common, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        // Neither back nor a touch outside closes the editor, so it ends only through Cancel or a
        // successful save.
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        // The dialog is shown before its views are looked up. Those views belong to dialogView,
        // which was inflated above, so the lookups find them either way.
        alertDialog.show()

        // The title is looked up with androidx.media.R.id.title, while the label, input and button
        // ids come from the app's R.
        val layTitle = dialogView.findViewById<TextView>(androidx.media.R.id.title)
        val label1 = dialogView.findViewById<TextView>(R.id.label1)
        val label2 = dialogView.findViewById<TextView>(R.id.label2)
        val edt1 = dialogView.findViewById<EditText>(R.id.edt1)
        val edt2 = dialogView.findViewById<EditText>(R.id.edt2)
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel_Dlg)
        val btnSave = dialogView.findViewById<View>(R.id.btnSave_Dlg)

        // Cancel only dismisses. A blank entry created by the add button stays in the list.
        btnCancel?.setOnClickListener { alertDialog.dismiss() }
        btnSave?.setOnClickListener {
            (f.record?.environments as ArrayList<RespondGetPBSV2Details.CommonRecord>?)?.forEach {
                // Matching is by recordID equality, not object identity, so every entry with the
                // same recordID as data receives the edited text. With data null, entries whose
                // recordID is null match.
                if (it.recordID == data?.recordID) {
                    it.need = CommonUtils.convertString(edt1?.text?.toString())
                    it.strategy = CommonUtils.convertString(edt2?.text?.toString())
                    // The updater is the logged-in user's id through convertInteger. The date is
                    // f.dateTime converted to server form; no clock is read here.
                    it.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                    it.updatedDate =
                        CommonUtils.convertClienttoServer(f.dateTime)
                    // Setting "Y" replaces a "D" written earlier by the row's remove action.
                    it.activeStatus = "Y"
                }
            }
            // The entry is updated in memory before saveData runs, so a failed save keeps the
            // edits in f.record while the editor stays open for another try.
            f.saveData("S", object : PBSV2EntryDialog.SaveCallBack {
                fun onFail(ex: String) {
                }

                override fun onFinish(success: Boolean) {
                    if (success) alertDialog.dismiss()
                }
            })
        }

        // The title reads "Save " plus the environment label; label1 and label2 name the need and
        // strategy inputs.
        layTitle.setText("Save " + f.getString(R.string.pbsv2_environment))
        label1.setText(f.getString(R.string.pbsv2_need))
        label2.setText(f.getString(R.string.pbsv2_strategy))

        // The prefill runs after the listeners are set; with data null, convertString receives
        // null.
        edt1?.setText(CommonUtils.convertString(data?.need))
        edt2?.setText(CommonUtils.convertString(data?.strategy))
    }


    /**
     * Same editor as saveEnvironment, for one communications entry. Need and strategy are
     * prefilled, and Save writes both plus updatedBy, updatedDate and activeStatus "Y" into
     * entries whose recordID matches data. It then calls saveData and closes on success only.
     */
    fun saveCommunication(
        f: PBSV2EntryDialog,
        data: RespondGetPBSV2Details.CommonRecord?,
        callBack: SaveCallBack?
    ) {
        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(f.requireContext())
        val inflater = f.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_pbsv2_common, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()

        val layTitle = dialogView.findViewById<TextView>(androidx.media.R.id.title)
        val label1 = dialogView.findViewById<TextView>(R.id.label1)
        val label2 = dialogView.findViewById<TextView>(R.id.label2)
        val edt1 = dialogView.findViewById<EditText>(R.id.edt1)
        val edt2 = dialogView.findViewById<EditText>(R.id.edt2)
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel_Dlg)
        val btnSave = dialogView.findViewById<View>(R.id.btnSave_Dlg)
        btnCancel?.setOnClickListener { alertDialog.dismiss() }
        btnSave?.setOnClickListener {
            (f.record?.communications as ArrayList<RespondGetPBSV2Details.CommonRecord>?)?.forEach {
                // Every communications entry whose recordID equals data's gets these values, so
                // entries sharing a recordID are updated together.
                if (it.recordID == data?.recordID) {
                    it.need = CommonUtils.convertString(edt1?.text?.toString())
                    it.strategy = CommonUtils.convertString(edt2?.text?.toString())
                    it.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                    it.updatedDate =
                        CommonUtils.convertClienttoServer(f.dateTime)
                    it.activeStatus = "Y"
                }
            }
            // The edits are already in f.record when saveData starts, so a failed save leaves them
            // there with the editor still open.
            f.saveData("S", object : PBSV2EntryDialog.SaveCallBack {
                fun onFail(ex: String) {
                }

                override fun onFinish(success: Boolean) {
                    if (success) alertDialog.dismiss()
                }
            })
        }
        // The title is "Save " plus the communication label.
        layTitle.setText("Save " + f.getString(R.string.pbsv2_communication))
        label1.setText(f.getString(R.string.pbsv2_need))
        label2.setText(f.getString(R.string.pbsv2_strategy))
        edt1?.setText(CommonUtils.convertString(data?.need))
        edt2?.setText(CommonUtils.convertString(data?.strategy))

    }


    /**
     * Editor for one interactions entry, built and saved the same way as saveEnvironment but
     * iterating interactions.
     */
    fun saveInterfaction(
        f: PBSV2EntryDialog,
        data: RespondGetPBSV2Details.CommonRecord?,
        callBack: SaveCallBack?
    ) {
        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(f.requireContext())
        val inflater = f.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_pbsv2_common, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
        val layTitle = dialogView.findViewById<TextView>(androidx.media.R.id.title)
        val label1 = dialogView.findViewById<TextView>(R.id.label1)
        val label2 = dialogView.findViewById<TextView>(R.id.label2)
        val edt1 = dialogView.findViewById<EditText>(R.id.edt1)
        val edt2 = dialogView.findViewById<EditText>(R.id.edt2)
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel_Dlg)
        val btnSave = dialogView.findViewById<View>(R.id.btnSave_Dlg)
        btnCancel?.setOnClickListener { alertDialog.dismiss() }
        btnSave?.setOnClickListener {
            (f.record?.interactions as ArrayList<RespondGetPBSV2Details.CommonRecord>?)?.forEach {
                // Matching is by recordID; with data null, the entries whose recordID is null are
                // the ones updated.
                if (it.recordID == data?.recordID) {
                    it.need = CommonUtils.convertString(edt1?.text?.toString())
                    it.strategy = CommonUtils.convertString(edt2?.text?.toString())
                    it.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                    it.updatedDate =
                        CommonUtils.convertClienttoServer(f.dateTime)
                    it.activeStatus = "Y"
                }
            }
            // saveData runs after the in-memory update, and only a successful result closes the
            // editor.
            f.saveData("S", object : PBSV2EntryDialog.SaveCallBack {
                fun onFail(ex: String) {
                }

                override fun onFinish(success: Boolean) {
                    if (success) alertDialog.dismiss()
                }
            })
        }

        // The title is "Save " plus the interaction label.
        layTitle.setText("Save " + f.getString(R.string.pbsv2_interaction))
        label1.setText(f.getString(R.string.pbsv2_need))
        label2.setText(f.getString(R.string.pbsv2_strategy))

        edt1?.setText(CommonUtils.convertString(data?.need))
        edt2?.setText(CommonUtils.convertString(data?.strategy))
    }


    /**
     * Editor for one relationships entry, built and saved the same way as saveEnvironment but
     * iterating relationships.
     */
    fun saveRelationships(
        f: PBSV2EntryDialog,
        data: RespondGetPBSV2Details.CommonRecord?,
        callBack: SaveCallBack?
    ) {
        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(f.requireContext())
        val inflater = f.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_pbsv2_common, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()

        val layTitle = dialogView.findViewById<TextView>(androidx.media.R.id.title)
        val label1 = dialogView.findViewById<TextView>(R.id.label1)
        val label2 = dialogView.findViewById<TextView>(R.id.label2)
        val edt1 = dialogView.findViewById<EditText>(R.id.edt1)
        val edt2 = dialogView.findViewById<EditText>(R.id.edt2)
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel_Dlg)
        val btnSave = dialogView.findViewById<View>(R.id.btnSave_Dlg)
        btnCancel?.setOnClickListener { alertDialog.dismiss() }
        btnSave?.setOnClickListener {
            (f.record?.relationships as ArrayList<RespondGetPBSV2Details.CommonRecord>?)?.forEach {
                // Each entry with data's recordID takes the new need and strategy, the logged-in
                // user's id and the converted f.dateTime.
                if (it.recordID == data?.recordID) {
                    it.need = CommonUtils.convertString(edt1?.text?.toString())
                    it.strategy = CommonUtils.convertString(edt2?.text?.toString())
                    it.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                    it.updatedDate =
                        CommonUtils.convertClienttoServer(f.dateTime)
                    it.activeStatus = "Y"
                }
            }
            // The editor stays open if saveData reports failure, with the in-memory edits already
            // applied.
            f.saveData("S", object : PBSV2EntryDialog.SaveCallBack {
                fun onFail(ex: String) {
                }

                override fun onFinish(success: Boolean) {
                    if (success) alertDialog.dismiss()
                }
            })
        }

        layTitle.setText("Save " + f.getString(R.string.pbsv2_relationships))
        label1.setText(f.getString(R.string.pbsv2_need))
        label2.setText(f.getString(R.string.pbsv2_strategy))

        edt1?.setText(CommonUtils.convertString(data?.need))
        edt2?.setText(CommonUtils.convertString(data?.strategy))
    }

    /**
     * Editor for one routines entry, built and saved the same way as saveEnvironment but iterating
     * routines.
     */
    fun saveRoutine(
        f: PBSV2EntryDialog,
        data: RespondGetPBSV2Details.CommonRecord?,
        callBack: SaveCallBack?
    ) {
        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(f.requireContext())
        val inflater = f.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_pbsv2_common, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
        val layTitle = dialogView.findViewById<TextView>(androidx.media.R.id.title)
        val label1 = dialogView.findViewById<TextView>(R.id.label1)
        val label2 = dialogView.findViewById<TextView>(R.id.label2)
        val edt1 = dialogView.findViewById<EditText>(R.id.edt1)
        val edt2 = dialogView.findViewById<EditText>(R.id.edt2)
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel_Dlg)
        val btnSave = dialogView.findViewById<View>(R.id.btnSave_Dlg)
        btnCancel?.setOnClickListener { alertDialog.dismiss() }
        btnSave?.setOnClickListener {
            (f.record?.routines as ArrayList<RespondGetPBSV2Details.CommonRecord>?)?.forEach {
                // Matching is by recordID, so a routine whose recordID equals data's is updated
                // even if it is a different object.
                if (it.recordID == data?.recordID) {
                    it.need = CommonUtils.convertString(edt1?.text?.toString())
                    it.strategy = CommonUtils.convertString(edt2?.text?.toString())
                    it.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                    it.updatedDate =
                        CommonUtils.convertClienttoServer(f.dateTime)
                    it.activeStatus = "Y"
                }
            }
            // The routine is changed before saveData runs, and only success closes the editor.
            f.saveData("S", object : PBSV2EntryDialog.SaveCallBack {
                fun onFail(ex: String) {
                }

                override fun onFinish(success: Boolean) {
                    if (success) alertDialog.dismiss()
                }
            })
        }

        layTitle.setText("Save " + f.getString(R.string.pbsv2_routine))
        label1.setText(f.getString(R.string.pbsv2_need))
        label2.setText(f.getString(R.string.pbsv2_strategy))

        edt1?.setText(CommonUtils.convertString(data?.need))
        edt2?.setText(CommonUtils.convertString(data?.strategy))
    }


    // Writes the edited routine back into the matching record and saves it.
    private fun saveRoutineClick(
        f: PBSV2EntryDialog,
        data: RespondGetPBSV2Details.CommonRecord?,
        edt1: EditText?,
        edt2: EditText?,
        alert: AlertDialog
    ) {
        f.record?.routines?.forEach { item ->
            if (item.recordID == data?.recordID) {
                item.need = CommonUtils.convertString(edt1?.text?.toString())
                item.strategy = CommonUtils.convertString(edt2?.text?.toString())
                item.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                item.updatedDate = CommonUtils.convertClienttoServer(f.dateTime)
                item.activeStatus = "Y"
            }
        }
        f.saveData("S", SaveRoutineCallBack(alert))
    }

    /**
     * Editor for one activities entry. It inflates the shared two-field layout, shows it as a
     * non-cancellable dialog and prefills need and strategy. On Save it writes them back by
     * recordID and calls saveData with a SaveActivitiesCallBack built from the alert.
     */
    fun saveActivities(
        f: PBSV2EntryDialog,
        data: RespondGetPBSV2Details.CommonRecord?,
        callBack: SaveCallBack?
    ) {
        // Inflated with a null parent, since setView attaches the layout to the dialog.
        val layout = f.layoutInflater.inflate(R.layout.dialog_pbsv2_common, null)

        val alert = AlertDialog.Builder(f.requireContext())
            .setView(layout)
            .create()
        // Back and outside touches are ignored, so only the Cancel or Save buttons can end the
        // editor.
        alert.setCancelable(false)
        alert.setCanceledOnTouchOutside(false)
        alert.show()

        // Here the title and button ids come from the app's R, with btnCancel and btnSave as the
        // button ids.
        val tvTitle = layout.findViewById<TextView>(R.id.title)
        val lblOne = layout.findViewById<TextView>(R.id.label1)
        val lblTwo = layout.findViewById<TextView>(R.id.label2)
        val edt1 = layout.findViewById<EditText>(R.id.edt1)
        val edt2 = layout.findViewById<EditText>(R.id.edt2)
        val btnCancel = layout.findViewById<View>(R.id.btnCancel)
        val btnSave = layout.findViewById<View>(R.id.btnSave)

        btnCancel?.setOnClickListener {
            alert.dismiss()
        }

        btnSave?.setOnClickListener {
            // Every activity whose recordID equals data's takes the edited need and strategy, the
            // logged-in user's id, the converted f.dateTime and activeStatus "Y".
            f.record?.activities?.forEach {item->
                if (item.recordID == data?.recordID) {
                    item.need = CommonUtils.convertString(edt1?.text?.toString())
                    item.strategy = CommonUtils.convertString(edt2?.text?.toString())
                    item.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                    item.updatedDate = CommonUtils.convertClienttoServer(f.dateTime)
                    item.activeStatus = "Y"
                }
            }
            // The outcome of the save goes to a SaveActivitiesCallBack, which is given the alert.
            f.saveData("S",SaveActivitiesCallBack(alert))
        }

        // The title is "Save " plus the activities label; the two labels are the need and strategy
        // strings.
        tvTitle.text = "Save ${f.getString(R.string.pbsv2_activities)}"
        lblOne.text = f.getString(R.string.pbsv2_need)
        lblTwo.text = f.getString(R.string.pbsv2_strategy)

        edt1?.setText(CommonUtils.convertString(data?.need))
        edt2?.setText(CommonUtils.convertString(data?.strategy))
    }



    /**
     * Editor for one travelling entry, built like saveActivities. It saves through saveData with a
     * SaveTravellingCallBack that is given the alert.
     */
    fun saveTravelling(f: PBSV2EntryDialog, data: RespondGetPBSV2Details.CommonRecord?, callBack: SaveCallBack?) {
        val layout = f.layoutInflater.inflate(R.layout.dialog_pbsv2_common, null)

        val alert = AlertDialog.Builder(f.requireContext())
            .setView(layout)
            .create()
        alert.setCancelable(false)
        alert.setCanceledOnTouchOutside(false)
        alert.show()

        val tvTitle = layout.findViewById<TextView>(R.id.title)
        val lblOne = layout.findViewById<TextView>(R.id.label1)
        val lblTwo = layout.findViewById<TextView>(R.id.label2)
        val edt1 = layout.findViewById<EditText>(R.id.edt1)
        val edt2 = layout.findViewById<EditText>(R.id.edt2)
        val btnCancel = layout.findViewById<View>(R.id.btnCancel)
        val btnSave = layout.findViewById<View>(R.id.btnSave)

        btnCancel?.setOnClickListener {
            alert.dismiss()
        }

        btnSave?.setOnClickListener {
            // Every travelling entry whose recordID equals data's takes the edited texts, the
            // updater, the converted date and activeStatus "Y" before saveData runs.
            f.record?.travelling?.forEach {item->
                if (item.recordID == data?.recordID) {
                    item.need = CommonUtils.convertString(edt1?.text?.toString())
                    item.strategy = CommonUtils.convertString(edt2?.text?.toString())
                    item.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                    item.updatedDate = CommonUtils.convertClienttoServer(f.dateTime)
                    item.activeStatus = "Y"
                }
            }
            f.saveData("S",SaveTravellingCallBack(alert))
        }

        // The title is "Save " plus the travelling label.
        tvTitle.text = "Save ${f.getString(R.string.pbsv2_travelling)}"
        lblOne.text = f.getString(R.string.pbsv2_need)
        lblTwo.text = f.getString(R.string.pbsv2_strategy)

        edt1?.setText(CommonUtils.convertString(data?.need))
        edt2?.setText(CommonUtils.convertString(data?.strategy))
    }

    /**
     * Editor for one likes entry. Only edt1 is used, holding the likes text. Save writes it back
     * into likes entries with a matching recordID and calls saveData with a SaveLikesCallBack that
     * is given the alert.
     */
    fun saveLikes(f: PBSV2EntryDialog, data: RespondGetPBSV2Details.Likes?, callBack: SaveCallBack?) {
        val layout = f.layoutInflater.inflate(R.layout.dialog_pbsv2_common, null)

        val alert = AlertDialog.Builder(f.requireContext())
            .setView(layout)
            .create()
        alert.setCancelable(false)
        alert.setCanceledOnTouchOutside(false)
        alert.show()

        val tvTitle = layout.findViewById<TextView>(R.id.title)
        val lblOne = layout.findViewById<TextView>(R.id.label1)
        val lblTwo = layout.findViewById<TextView>(R.id.label2)
        val edt1 = layout.findViewById<EditText>(R.id.edt1)
        val edt2 = layout.findViewById<EditText>(R.id.edt2)
        val btnCancel = layout.findViewById<View>(R.id.btnCancel)
        val btnSave = layout.findViewById<View>(R.id.btnSave)

        btnCancel?.setOnClickListener {
            alert.dismiss()
        }

        btnSave?.setOnClickListener {
            // Only the likes text is copied, and the hidden second input is not read. Each
            // matching entry also gets the updater, the converted f.dateTime and activeStatus "Y".
            f.record?.likes?.forEach { item->
                if (item.recordID == data?.recordID) {
                    item.likes = CommonUtils.convertString(edt1?.text?.toString())
                    item.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                    item.updatedDate = CommonUtils.convertClienttoServer(f.dateTime)
                    item.activeStatus = "Y"
                }
            }
            f.saveData("S",SaveLikesCallBack(alert))
        }

        // Likes use a single field, so the labels and the second input are hidden.
        tvTitle.text = "Save ${f.getString(R.string.pbsv2_likes)}"
        lblOne.visibility = View.GONE
        lblTwo.visibility = View.GONE
        // edt2 is dereferenced without a safe call, so the layout must contain edt2.
        edt2.visibility = View.GONE

        // The input is prefilled with the like's text; with data null, convertString receives
        // null.
        edt1?.setText(CommonUtils.convertString(data?.likes))
    }

    /**
     * Editor for one health-needs entry, with edt1 holding needs and edt2 holding plan, both
     * prefilled. Save writes them back by recordID and calls saveData with a
     * SaveHealthNeedCallBack that is given the alert.
     */
    fun saveHealthNeed(
        f: PBSV2EntryDialog,
        data: RespondGetPBSV2Details.HealthNeeds?,
        callBack: SaveCallBack?
    ) {
        val layout = f.layoutInflater.inflate(R.layout.dialog_pbsv2_common, null)

        val alert = AlertDialog.Builder(f.requireContext())
            .setView(layout)
            .create()
        alert.setCancelable(false)
        alert.setCanceledOnTouchOutside(false)
        alert.show()

        val tvTitle = layout.findViewById<TextView>(R.id.title)
        val lblOne = layout.findViewById<TextView>(R.id.label1)
        val lblTwo = layout.findViewById<TextView>(R.id.label2)
        val edt1 = layout.findViewById<EditText>(R.id.edt1)
        val edt2 = layout.findViewById<EditText>(R.id.edt2)
        val btnCancel = layout.findViewById<View>(R.id.btnCancel)
        val btnSave = layout.findViewById<View>(R.id.btnSave)

        btnCancel?.setOnClickListener {
            alert.dismiss()
        }

        btnSave?.setOnClickListener {
            // Every health-needs entry whose recordID equals data's takes the edited needs and
            // plan, the updater, the converted date and activeStatus "Y".
            f.record?.healthNeeds?.forEach { item->
                if (item.recordID == data?.recordID) {
                    item.needs = CommonUtils.convertString(edt1?.text?.toString())
                    item.plan = CommonUtils.convertString(edt2?.text?.toString())
                    item.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                    item.updatedDate = CommonUtils.convertClienttoServer(f.dateTime)
                    item.activeStatus = "Y"
                }
            }
            f.saveData("S",SaveHealthNeedCallBack(alert))
        }

        // The title and the first label both use the health string; the second label uses the plan
        // string.
        tvTitle.text = "Save ${f.getString(R.string.pbsv2_health)}"
        lblOne.text = f.getString(R.string.pbsv2_health)
        lblTwo.text = f.getString(R.string.pbsv2_plan)

        edt1?.setText(CommonUtils.convertString(data?.needs))
        edt2?.setText(CommonUtils.convertString(data?.plan))
    }

    /**
     * Editor for one summary entry, with edt1 holding observation and edt2 holding response. Save
     * hands the inputs to saveSummaryClick, which writes them back and calls saveData.
     */
    fun saveSummary(
        f: PBSV2EntryDialog,
        data: RespondGetPBSV2Details.SummaryOfBehaviours?,
        callBack: SaveCallBack?
    ) {
        val layout = f.layoutInflater.inflate(R.layout.dialog_pbsv2_common, null)

        val alert = AlertDialog.Builder(f.requireContext())
            .setView(layout)
            .create()
        alert.setCancelable(false)
        alert.setCanceledOnTouchOutside(false)
        alert.show()

        val tvTitle = layout.findViewById<TextView>(R.id.title)
        val lblOne = layout.findViewById<TextView>(R.id.label1)
        val lblTwo = layout.findViewById<TextView>(R.id.label2)
        val edt1 = layout.findViewById<EditText>(R.id.edt1)
        val edt2 = layout.findViewById<EditText>(R.id.edt2)
        val btnCancel = layout.findViewById<View>(R.id.btnCancel)
        val btnSave = layout.findViewById<View>(R.id.btnSave)

        btnCancel?.setOnClickListener {
            alert.dismiss()
        }

        btnSave?.setOnClickListener {

            // The write-back and the save happen in saveSummaryClick, which receives the alert so
            // it can close the editor once saveData succeeds.
            saveSummaryClick(f,data, edt1, edt2, alert )

        }

        // The labels name the observation and response inputs under the summary-of-behaviour
        // title.
        tvTitle.text = "Save ${f.getString(R.string.pbsv2_summary_of_behaviour)}"
        lblOne.text = f.getString(R.string.pbsv2_observation_summary)
        lblTwo.text = f.getString(R.string.pbsv2_response_summary)

        edt1?.setText(CommonUtils.convertString(data?.observation))
        edt2?.setText(CommonUtils.convertString(data?.response))
    }

    // Copies the edited observation and response into the matching behaviour summary, then saves it.
    private fun saveSummaryClick(f: PBSV2EntryDialog, behaviours: RespondGetPBSV2Details.SummaryOfBehaviours?, edt1: EditText?, edt2: EditText?, alert: AlertDialog) {
        // Each summary whose recordID equals behaviours' recordID is updated. With behaviours
        // null, the entries with a null recordID are the ones changed.
        f.record?.summaryOfBehaviours?.forEach {
            if (it.recordID == behaviours?.recordID) {
                it.observation = CommonUtils.convertString(edt1?.text?.toString())
                it.response = CommonUtils.convertString(edt2?.text?.toString())
                // The updater is the logged-in user's id via convertInteger, and the date is
                // f.dateTime converted to server form.
                it.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                it.updatedDate=CommonUtils.convertClienttoServer(f.dateTime)
                // "Y" replaces a "D" written earlier by the row's remove action.
                it.activeStatus = "Y"
            }
        }
        // The summary is already changed in f.record when saveData runs. The editor closes only on
        // success; otherwise it stays open with the edits kept.
        f.saveData("S", object : PBSV2EntryDialog.SaveCallBack {
            override fun onFinish(success: Boolean) {
                if (success) alert.dismiss()
            }
        })
    }

}
