/*
 * Renders one tab of final-wish questions, taken from the shared FinalWishData by matching the
 * ActiveModeleID argument. Enabled questions of type "T" become a label with a text field, and
 * those of type "R" a label with a Yes/No radio pair. Edits are written straight back into the
 * question objects. Saving passes the whole edited FinalWishData and the module ID to the host,
 * which must be a FinalWishesActivity. Arguments must come from newInstance, because onCreate
 * reads them back by the same keys.
 */
package com.garvotia.hopes.cura.view.finalwishes

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.hopes.data.FinalWishData
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Collections
import kotlin.jvm.JvmStatic

/**
 * A simple [Fragment] subclass.
 */
class DynamicTabFragment : MobiFragment() {

    var logedInUser: ResponseLoginUser? = null
    var theResident: PatientProfile? = null
    var finalWishData: FinalWishData? = null
    /**
     * Becomes null when the fragment has no arguments bundle; getInt gives 0 if only the key is
     * absent.
     */
    var ActiveModeleID: Int? = 0
    var hasPermission = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The casts to nullable types leave a field null for a missing key instead of throwing.
        theResident = arguments?.getSerializable("THE_RESIDENT") as PatientProfile?
        finalWishData = arguments?.getSerializable("finalWishData") as FinalWishData?
        ActiveModeleID = arguments?.getInt("ActiveModeleID")
        logedInUser = SharedPreferenceUtils.getUserDetails(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_final_wishes_dynamic_tab, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // bindData uses requireView, so it can only run here, after the view exists.
        handlePermission()
        bindData()
    }

    override fun onStart() {
        super.onStart()
        loadData(false)
    }

    fun loadData(bForceLoad: Boolean) {

    }

    fun bindData() {
        // Every item's question list is sorted, not only the matching one. Because the container
        // is cleared for each matching item, two items with the same ID leave only the last one's
        // rows on screen.
        finalWishData?.DynamicItems?.forEach { item ->
            Collections.sort(item.DynamicQuestions, SortHelperKotlin.FinalWishQuestion())
            if (item.ActiveModeleID == ActiveModeleID) {
                val dynamicLayout = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutDynamicTab)
                dynamicLayout?.removeAllViews()
                item.DynamicQuestions?.forEach { q ->
                    if(CommonFunctions.isTrue(q.IsEnabled)) {
                        if ("T" == q.Type) {
                            val dynamicLayout = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutDynamicTab)
                            bindTextView(dynamicLayout, q)
                        } else if ("R" == q.Type) {
                            val dynamicLayout = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutDynamicTab)
                            bindRadioButton(dynamicLayout, q)
                        }
                    }
                }
            }
        }

        // isValidData returns true, so each click goes straight to saveData.
        val saveButton = requireView().findViewById<Button>(R.id.btnSave)

        saveButton?.setOnClickListener {
            if (isValidData()) {
                saveData()
            }
        }
    }

    fun bindTextView(layout: LinearLayout, q: FinalWishData.DynamicQuestion) {
        // Inflating with a null parent means the layout_* attributes of the item's root are not
        // applied when it is added.
        val layoutView = layoutInflater?.inflate(R.layout.fragment_final_wishes_dynamic_item_text, null)
        layout.addView(layoutView)
        val textView = layoutView?.findViewById<TextView>(R.id.textView)
        val editText = layoutView?.findViewById<EditText?>(R.id.editText)
        textView?.text = CommonUtils.convertString(q.Label)
        editText?.setText(CommonUtils.convertString(q.Value))
        editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each keystroke copies the full text into q.Value, so the shared FinalWishData
                // always holds the current text.
                q?.Value = editText?.text.toString()
            }

        })
    }

    fun bindRadioButton(layout: LinearLayout, q: FinalWishData.DynamicQuestion) {
        val layoutView = layoutInflater?.inflate(R.layout.fragment_final_wishes_dynamic_item_radiobutton, null)
        layout.addView(layoutView)
        val textView = layoutView?.findViewById<TextView>(R.id.textView)
        val radioGroup = layoutView?.findViewById<RadioGroup>(R.id.radioGroup)
        textView?.text = CommonUtils.convertString(q.Label)
        val bY = RadioButton(requireContext())
        // The fixed IDs 1 and 2 let the listener map checkedId to "Y" or "N". group.findViewById
        // searches only that group, so every row can reuse them.
        bY.id = 1
        bY.text = getString(R.string.yes)
        // Both buttons stay unchecked when neither isTrue nor isFalse holds for Value.
        bY.isChecked = CommonFunctions.isTrue(q.Value)
        val bN = RadioButton(requireContext())
        bN.id = 2
        bN.text = getString(R.string.no)
        bN.isChecked = CommonFunctions.isFalse(q.Value)
        radioGroup?.addView(bY)
        radioGroup?.addView(bN)
        radioGroup?.setOnCheckedChangeListener { group, checkedId ->
            val radioButton = group.findViewById<RadioButton>(checkedId)
            radioButton?.isChecked = true
            // Any checkedId other than 1 or 2 leaves Value unchanged.
            when(checkedId) {
                1 -> {
                    q.Value = "Y"
                }
                2 -> {
                    q.Value = "N"
                }
            }
        }
    }

    fun refreshFragment() {
        loadData(true)
    }

    fun handlePermission() {

    }

    fun isValidData(): Boolean {
        return true;
    }

    fun convertString(str: String?): String {
        // Returns "" for null, empty or whitespace-only input, and otherwise the input unchanged.
        return if (Strings.isEmptyOrWhitespace(str)) {
            ""
        } else str!!
    }

    fun convertString(value: Double?): String {
        // Zero and negatives give "": for example 0.0 yields "" and 2.5 goes to CommonUtils. A
        // null value throws through !!.
        return if (value!! > 0.0) {
            CommonUtils.convertString(value)
        } else ""
    }

    fun convertString(value: Int?): String {
        return if (value!!.compareTo(0) > 0) {
            CommonUtils.convertString(value)
        } else ""
    }
    fun convertInt(value: String?): Int {
        // Blank input maps to 0 before CommonUtils parses anything.
        return if (Strings.isEmptyOrWhitespace(value)) {
            0
        } else CommonUtils.convertInteger(value)
    }

    fun saveData() {
        val saveButton = requireView().findViewById<Button>(R.id.btnSave)
        // Disabling the button blocks repeat saves; nothing in this fragment turns it back on.
        saveButton?.isEnabled = false
        // The cast throws ClassCastException if another activity hosts this fragment.
        val finalWishesActivity = activity as FinalWishesActivity
        // This is the same object the text and radio listeners have been changing, so the host
        // receives every unsaved edit.
        finalWishesActivity.finalWishData = finalWishData
        finalWishesActivity.onSaveFinalWishClick(ActiveModeleID!!)
    }

    companion object {
        var isRefreshRequired: Boolean? = false
        var TAG = "DynamicTabFragment"
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, finalWishData: FinalWishData, ActiveModeleID: Int): DynamicTabFragment {
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            args.putSerializable("finalWishData", finalWishData)
            args.putInt("ActiveModeleID", ActiveModeleID)
            val fragment = DynamicTabFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
