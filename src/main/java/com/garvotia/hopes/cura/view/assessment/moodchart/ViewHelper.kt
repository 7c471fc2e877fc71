/*
 * Fills the mood chart entry dialog's widgets from its current item and wires them so that edits
 * are written back. bindTabContent drives the whole process. It builds the color and behaviour
 * spinners with a "Select" placeholder at index 0, restores the number, supported-by, time and
 * comment fields, and then enables or disables them. bindNumberVisibility and bindNumber handle
 * the number field, which depends on the chosen color. An empty updatedBy on the current item
 * means editable mode everywhere; otherwise fields are locked, and the number and supported-by
 * fields open info dialogs instead of pickers. Multi-selections are kept as comma-separated ID
 * strings in the TextView tags, with display names in their text.
 */
package com.garvotia.hopes.cura.view.assessment.moodchart

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.view.Dialog_SelectUsersAndAllGroups
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMoodChartHistory
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils

/**
 * Holds no state of its own; every method reads and writes the dialog passed in, so that dialog's
 * view must already exist, because requireView is called throughout.
 */
object ViewHelper {

    /**
     * Must run after the dialog's view is created and after colorList, behaviourAffectingList and
     * currentItem are set, since it reads them once to build the adapters and restore selections.
     * Calling it again rebuilds the adapters, listeners and field contents from the current state.
     */
    fun bindTabContent(f: MoodChartEntryDialog) {
        val colorSpin: Spinner?

        val tempcolorlist = java.util.ArrayList<String>()
        // Index 0 is the placeholder, so spinner position p maps to colorList[p - 1]; every color
        // listener and bindNumber call below relies on this offset.
        tempcolorlist.add(f.getString(R.string.select))

        var selectedcolorposition = 0

        if (f.colorList != null) {
            for (temp in f.colorList!!) {
                tempcolorlist.add(CommonUtils.convertString(temp.name))

                // Colors match by name against the stored color string. With colorList [Red,
                // Orange] and stored "Orange", the position becomes 2. If no name matches, the
                // position stays 0 and the placeholder shows.
                if (temp.name == f.currentItem?.color) {
                    selectedcolorposition = f.colorList!!.indexOf(temp) + 1
                }
            }
        }

        // Uses the custom adapter so that each color entry is drawn in its own text color.
        val adaptCState =
            SpinnerAdapter(f.requireContext(), tempcolorlist.toTypedArray())
        adaptCState.setDropDownViewResource(R.layout.spinner_dropdown_item2)
        colorSpin = f.requireView().findViewById(R.id.spinColor)
        colorSpin?.adapter = adaptCState

        // In editable mode with no color this clears numberID. It runs before bindNumber below,
        // because bindNumber restores the number selection from numberID.
        bindNumberVisibility(f,selectedcolorposition)

        // An empty updatedBy marks an editable entry; only then does choosing a color write back
        // into currentItem.
        if (Strings.isEmptyOrWhitespace(f.currentItem?.updatedBy)) {
            f.requireView()
                .findViewById<Spinner>(R.id.spinColor)?.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The placeholder was chosen, so the entry loses its color and its numbers and
                    // the number field is hidden.
                    if (position == 0) {
                        f.currentItem?.color = ""
                        f.requireView().findViewById<TextView>(R.id.spinNumber)?.visibility = View.INVISIBLE
                        f.currentItem?.numberID = ""

                    } else {
                        val isSameColor = f.currentItem?.color == f.colorList!![position - 1].name
                        f.currentItem?.color = f.colorList!![position - 1].name
                        f.requireView().findViewById<TextView>(R.id.spinNumber)?.visibility = View.VISIBLE
                        // The numbers belong to one color, so changing the color discards the
                        // previous number selection; the same color reported again keeps it.
                        if (!isSameColor) f.currentItem?.numberID = ""
                        bindNumber(
                            f,
                            f.colorList!![position - 1]?.numberList
                                ?: ArrayList<RespondGetMoodChartHistory.Item>()
                        )
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        } else {
            // Read-only entries get no listener, so the restored selection cannot alter
            // currentItem.
            f.requireView().findViewById<Spinner>(R.id.spinColor)?.onItemSelectedListener = null
        }
        // This runs after the listener is set. If the spinner reports this selection to it, the
        // numbers are rebound for the restored color.
        f.requireView().findViewById<Spinner>(R.id.spinColor)?.setSelection(selectedcolorposition)

        // Binds the numbers for the restored color directly, so the saved selection shows whether
        // or not the spinner reports the restored position. If it does report it, the color is
        // unchanged and numberID is kept, so the second bindNumber call yields the same result.
        if (selectedcolorposition > 0)
            bindNumber(
                f,
                f.colorList!![selectedcolorposition-1]?.numberList
                    ?: ArrayList<RespondGetMoodChartHistory.Item>()
            )
        //        Spinner 2

        val tempBabList = java.util.ArrayList<String>()
        // Uses the same placeholder offset as the color spinner, but behaviour items match by
        // itemID rather than by name.
        tempBabList.add(f.getString(R.string.select))

        var selectedBabPosition = 0

        if (f.behaviourAffectingList != null) {
            for (temp in f.behaviourAffectingList!!) {
                tempBabList.add(CommonUtils.convertString(temp.name))

                if (temp.itemID == f.currentItem?.behaviourAffectingID) {
                    selectedBabPosition = f.behaviourAffectingList!!.indexOf(temp) + 1
                }
            }
        }

        val adaptBab = ArrayAdapter<String>(
            f.requireContext(),
            R.layout.spinner_item_small,
            tempBabList
        )
        adaptBab.setDropDownViewResource(R.layout.spinner_dropdown_item)
        f.requireView().findViewById<Spinner>(R.id.spinBehaviour)?.adapter = adaptBab

        // The selection is set before the listener is attached. If the spinner still reports this
        // position, the listener writes back the same ID, except that an ID not found in the list
        // becomes 0.
        f.requireView().findViewById<Spinner>(R.id.spinBehaviour)
            ?.setSelection(selectedBabPosition)

        // Attached in both modes; in read-only mode the spinner is disabled further down, so the
        // user cannot change it.
        f.requireView().findViewById<Spinner>(R.id.spinBehaviour)?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // 0 stands for no behaviour chosen.
                    if (position == 0) {
                        f.currentItem?.behaviourAffectingID = 0
                    } else {
                        f.currentItem?.behaviourAffectingID =
                            f.behaviourAffectingList!![position - 1].itemID
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

        // One click handler serves both modes: read-only shows the chosen names, while editable
        // opens the user picker.
        f.requireView().findViewById<TextView>(R.id.supportedBy)?.setOnClickListener {
            if (!Strings.isEmptyOrWhitespace(f.currentItem?.updatedBy)) {
                var pssupplist = f.requireView().findViewById<TextView>(R.id.supportedBy).text
                    ?.toString()
                // A null tag means nothing was restored or picked, so the placeholder text is not
                // shown as a name.
                if (f.requireView().findViewById<TextView>(R.id.supportedBy).tag == null) pssupplist =
                    ""

                KtCommonUtils.showInfoDialog(
                    f.requireContext(),
                    "<h4> Supported By </h4> $pssupplist",
                    null
                )
            } else {
                f.getParent()?.run {
                    this.showProgressIndicator()
                }

                // Disabling the field and showing progress blocks a second tap from opening a
                // second picker; both are undone 300 ms later by the postDelayed block below.
                f.requireView().findViewById<TextView>(R.id.supportedBy).isEnabled = false

                var supplist = ""
                // The current comma-separated IDs are passed so the picker can start with them
                // chosen.
                if (f.requireView().findViewById<TextView>(R.id.supportedBy).tag != null) supplist = f.requireView().findViewById<TextView>(R.id.supportedBy).tag as String
                val dlg = Dialog_SelectUsersAndAllGroups.newInstance(
                    0,
                    "USERCHOOSEFORASSIGNTO",
                    supplist,
                    f.theResident?.patientReferenceNo,
                    ""
                )

                // The result listener is a static field on the dialog class, so each opening
                // replaces the previous handler.
                Dialog_SelectUsersAndAllGroups._listener =
                    Dialog_SelectUsersAndAllGroups.Dialog_SelectUsersAndAllGroupsListener { datacheck, datalist ->
                        if (datalist != null) {
                            val sb = StringBuilder()
                            val sbdisplay = StringBuilder()
                            // IDs go to sb and names go to sbdisplay, using the username when the
                            // display name is blank. For example, users 4 and 9 give "4,9,"
                            // trimmed to the tag "4,9", and the text "A, B, ".
                            for (modeluser in datalist) {
                                sb.append(CommonFunctions.convertToString(modeluser.UserID) + ",")
                                var pname = modeluser.UserDisplayName
                                if (Strings.isEmptyOrWhitespace(modeluser.UserDisplayName)) pname =
                                    modeluser.Username
                                sbdisplay.append("$pname, ")
                            }
                            // Only results carrying the same request key passed to newInstance are
                            // applied.
                            if (CommonFunctions.ifStringsSame(
                                    datacheck,
                                    "USERCHOOSEFORASSIGNTO"
                                )
                            ) {
                                f.requireView().findViewById<TextView>(R.id.supportedBy).tag =
                                    CommonFunctions.trimEnd(sb.toString(), ",")
                                f.requireView().findViewById<TextView>(R.id.supportedBy).text = sbdisplay.toString();
                            }
                        }
                    }
                dlg.show(f.childFragmentManager, Dialog_SelectUsersAndAllGroups.TAG)

                f.requireView().findViewById<TextView>(R.id.supportedBy).postDelayed({
                    f.requireView().findViewById<TextView>(R.id.supportedBy).isEnabled = true
                    f.getParent()?.run {
                        this.hideProgressIndicator()
                    }
                }, 300)
            }
        }

        // Resets the field before restoring, so a pick from an earlier bind does not remain.
        f.requireView().findViewById<TextView>(R.id.supportedBy).tag = null
        f.requireView().findViewById<TextView>(R.id.supportedBy).text = "Select"

        // Matches the saved IDs against the cached user list. Output follows the cache order, not
        // the saved order, and IDs with no cached user are dropped; for example, "9,4" with cache
        // [4, 9] gives the tag "4,9".
        if (!Strings.isEmptyOrWhitespace(f.currentItem?.supportedByIDs)) {
            if (MobiApplication.userModelList != null && MobiApplication.userModelList.size > 0) {
                val sb = StringBuilder()
                val sbdisplay = StringBuilder()
                for (modeluser in MobiApplication.userModelList) {
                    val suppList = f.currentItem?.supportedByIDs?.split(",")
                    if (suppList != null) {
                        for (supp in suppList) {
                            if (CommonUtils.convertInteger(supp) == modeluser.UserID) {
                                sb.append(CommonFunctions.convertToString(modeluser.UserID) + ",")
                                var pname = modeluser.UserDisplayName
                                if (Strings.isEmptyOrWhitespace(modeluser.UserDisplayName)) pname =
                                    modeluser.Username
                                sbdisplay.append("$pname, ")
                            }
                        }
                    }
                }
                f.requireView().findViewById<TextView>(R.id.supportedBy).tag = CommonFunctions.trimEnd(sb.toString(), ",")
                if (!Strings.isEmptyOrWhitespace(sbdisplay.toString())) {
                    f.requireView().findViewById<TextView>(R.id.supportedBy).text =
                        sbdisplay.toString()
                } else {
                    // None of the saved IDs matched a cached user, so the field falls back to the
                    // unselected state.
                    f.requireView().findViewById<TextView>(R.id.supportedBy).tag = null
                    f.requireView().findViewById<TextView>(R.id.supportedBy).text = "Select"
                }
            } else {
                // With no cached users, nothing is restored in this pass and the field keeps
                // "Select"; the users are requested instead.
                MobiApplication.loadUsers(true, null)
            }
        }

        // Cleared first so that values from a previous item do not persist when the new item has
        // none.
        f.requireView().findViewById<EditText>(R.id.edtHour)?.setText("")
        f.requireView().findViewById<EditText>(R.id.edtMins)?.setText("")
        f.requireView().findViewById<EditText>(R.id.edtComments)?.setText("")

        // Hours above 0 fill both boxes, with minutes defaulting to 0; otherwise only positive
        // minutes are shown. For example, 2 h with null minutes gives "2" and the text for 0,
        // while 0 h 45 min leaves hours empty and shows "45".
        if (f.currentItem?.timeTakenHours != null && f.currentItem?.timeTakenHours!! > 0) {
            f.requireView().findViewById<EditText>(R.id.edtHour)
                ?.setText(CommonUtils.convertString(f.currentItem?.timeTakenHours!!))

            f.requireView().findViewById<EditText>(R.id.edtMins)
                ?.setText(CommonUtils.convertString(f.currentItem?.timeTakenMins ?: 0))
        } else if (f.currentItem?.timeTakenMins != null && f.currentItem?.timeTakenMins!! > 0) {
            f.requireView().findViewById<EditText>(R.id.edtMins)
                ?.setText(CommonUtils.convertString(f.currentItem?.timeTakenMins ?: 0))
        }

        f.requireView()
            .findViewById<EditText>(R.id.edtComments)
            ?.setText(CommonUtils.convertString(f.currentItem?.comments))

        // Editability is fixed per bind from updatedBy. The supported-by and number fields stay
        // clickable in both modes and switch behaviour inside their handlers.
        if (Strings.isEmptyOrWhitespace(f.currentItem?.updatedBy)) {
            f.requireView().findViewById<Spinner>(R.id.spinColor)?.isEnabled = true
            f.requireView().findViewById<Spinner>(R.id.spinBehaviour)?.isEnabled = true
            f.requireView().findViewById<EditText>(R.id.edtHour)?.isEnabled = true
            f.requireView().findViewById<EditText>(R.id.edtMins)?.isEnabled = true
            f.requireView().findViewById<EditText>(R.id.edtComments)?.isEnabled = true
        } else {
            f.requireView().findViewById<Spinner>(R.id.spinColor)?.isEnabled = false
            f.requireView().findViewById<Spinner>(R.id.spinBehaviour)?.isEnabled = false
            f.requireView().findViewById<EditText>(R.id.edtHour)?.isEnabled = false
            f.requireView().findViewById<EditText>(R.id.edtMins)?.isEnabled = false
            f.requireView().findViewById<EditText>(R.id.edtComments)?.isEnabled = false
        }
    }

    /**
     * Shows or hides the number field for the given color position. In editable mode with no
     * color it also clears numberID.
     */
    fun bindNumberVisibility(f: MoodChartEntryDialog, selectedColorPosition: Int) {

        if (Strings.isEmptyOrWhitespace(f.currentItem?.updatedBy)) {
            if (selectedColorPosition == 0) {
                f.requireView().findViewById<TextView>(R.id.spinNumber)?.visibility = View.INVISIBLE

                f.currentItem?.numberID = ""
            }
            else {
                f.requireView().findViewById<TextView>(R.id.spinNumber)?.visibility = View.VISIBLE
            }
        } else {
            // Read-only entries always show the field so that the saved numbers can be viewed,
            // even when there is no color.
            f.requireView().findViewById<TextView>(R.id.spinNumber)?.visibility = View.VISIBLE
        }
    }

    /**
     * Rebinds the number field to one color's number list. It clears every item's checked flag,
     * installs the click handler, then restores the text and tag from currentItem.numberID. It is
     * called from the color listener and from bindTabContent.
     */
    fun bindNumber(f: MoodChartEntryDialog, list: ArrayList<RespondGetMoodChartHistory.Item>?) {
        // The checked state lives on the list items, so it carries over between openings of the
        // picker until the next bindNumber call clears it.
        if (list != null)
            for (item in list)
                item.isChecked = false

        f.requireView().findViewById<TextView>(R.id.spinNumber)?.setOnClickListener {
            if (!Strings.isEmptyOrWhitespace(f.currentItem?.updatedBy)) {
                // Read-only mode shows the displayed names, or an empty list when the tag is null
                // because nothing was restored.
                val pnosupplist = f.requireView().findViewById<TextView>(R.id.spinNumber).text.let { if (f.requireView().findViewById<TextView>(R.id.spinNumber).tag == null) "" else it.toString() }
                KtCommonUtils.showInfoDialog(
                    f.requireContext(),
                    "<h4> Number(s) </h4> $pnosupplist",
                    null
                )
            } else {
                val isSelected = ArrayList<Boolean>()
                val builder = AlertDialog.Builder(f.requireContext())
                val tempList = java.util.ArrayList<CharSequence>()
                builder.setTitle("Select Number(s)")
                var supplist: List<String>? = null
                if (f.requireView().findViewById<TextView>(R.id.spinNumber).tag != null) supplist = f.requireView().findViewById<TextView>(R.id.spinNumber).tag.toString().split(",")

                if (list != null) {
                    for (item in list) {
                        tempList.add(CommonUtils.convertString(item.name))
                        isSelected.add(item.isChecked)
                    }
                }

                // Each toggle is written straight into the item's isChecked, so the checked state
                // remains after both OK and Cancel.
                builder.setMultiChoiceItems(
                    tempList.toTypedArray(),
                    isSelected.toBooleanArray()
                ) { dialog, item, isSelectedCheck ->
                    list!![item].isChecked = isSelectedCheck
                }
                // OK rebuilds numberID from the checked items in list order, each ID followed by a
                // comma. For example, items 3 and 7 checked give "3,7," and display text built as
                // "x, y, ".
                builder.setPositiveButton(R.string.ok) { _, _ ->
                    if (list != null) {
                        var tempnumbers = ""
                        var displaynumbers = ""
                        for (item in list) {
                            if (item.isChecked) {
                                tempnumbers += "" + item.itemID + ","
                                displaynumbers += CommonUtils.convertString(item.name) + ", "
                            }

                            f.currentItem?.numberID = tempnumbers

                            f.requireView().findViewById<TextView>(R.id.spinNumber)?.text = CommonFunctions.trimEnd(displaynumbers, ",")
                        }
                    }
                }
                builder.setNegativeButton(R.string.option_cancel) { dialog, which ->
                    dialog?.dismiss()
                }

                val dlg = builder.create()
                dlg.show()
            }
        }
        // Reset first so that a previous color's selection is not shown against this list.
        f.requireView().findViewById<TextView>(R.id.spinNumber).setTag(null)
        f.requireView().findViewById<TextView>(R.id.spinNumber).text = "Select"

        // Restores only the IDs present in this list, in list order; for example, numberID "7,3"
        // with list [3, 7] gives the tag "3,7".
        if (f.currentItem != null && !Strings.isEmptyOrWhitespace(f.currentItem?.numberID)) {
            val sbnums = StringBuilder()
            val sbdisplay = StringBuilder()

            if (list != null)
                for (mcn in list) {
                    val temp = f.currentItem?.numberID?.split(",")
                    if (temp != null)
                        for (s in temp) {
                            if (CommonUtils.convertInteger(s) == mcn.itemID) {
                                sbnums.append(CommonFunctions.convertToString(mcn.itemID) + ",")
                                sbdisplay.append(mcn.name + ", ")
                            }
                        }
                }

            f.requireView().findViewById<TextView>(R.id.spinNumber).tag = CommonFunctions.trimEnd(sbnums.toString(), ",")

            if (!Strings.isEmptyOrWhitespace(sbdisplay.toString()))
                f.requireView().findViewById<TextView>(R.id.spinNumber).text = sbdisplay.toString()
            else {
                // No saved ID belongs to this color's list, so the field shows the unselected
                // state.
                f.requireView().findViewById<TextView>(R.id.spinNumber).tag = null
                f.requireView().findViewById<TextView>(R.id.spinNumber).text = "Select"
            }
        }
    }

    /**
     * Draws the color spinner; both the closed spinner and its dropdown rows go through
     * getCustomView with the same row layout.
     */
    class SpinnerAdapter(context: Context, objects: Array<String>) : ArrayAdapter<String>(context, R.layout.spinner_dropdown_item, objects) {
        private val ctx: Context = context
        private val contentArray: Array<String> = objects
        var theResident: PatientProfile? = null

        override fun getDropDownView(
            position: Int,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            return getCustomView(position, convertView, parent)
        }

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            return getCustomView(position, convertView, parent)
        }

        /**
         * Inflates a fresh row on every call without reusing convertView and sets its text. It
         * then colors the text when it equals Red, Orange, Green or Black; the placeholder and any
         * other name keep the layout's color.
         */
        fun getCustomView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val inflater =
                ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.spinner_dropdown_item2, parent, false)

            // The row layout must contain android.R.id.text1, since the result is used without a
            // null check.
            val textViewSpinNtyp = view.findViewById<TextView>(android.R.id.text1)
            textViewSpinNtyp.text = contentArray[position]

            val ritem: String = contentArray[position]
            if (CommonFunctions.ifStringsSame("Red", ritem)) textViewSpinNtyp.setTextColor(
                Color.RED
            ) else if (CommonFunctions.ifStringsSame(
                    "Orange",
                    ritem
                )
            ) textViewSpinNtyp.setTextColor(ctx.resources.getColor(R.color.orange)) else if (CommonFunctions.ifStringsSame(
                    "Green",
                    ritem
                )
            ) textViewSpinNtyp.setTextColor(ctx.resources.getColor(R.color.greentext)) else if (CommonFunctions.ifStringsSame(
                    "Black",
                    ritem
                )
            ) textViewSpinNtyp.setTextColor(
                Color.BLACK
            )

            return view
        }
    }

}
