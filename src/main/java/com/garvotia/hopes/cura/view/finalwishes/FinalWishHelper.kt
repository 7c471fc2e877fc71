/*
 * Builds the question rows of the final-wishes screen from a FinalWishData and keeps the user's
 * answers in that same object. bindDynamicQuestions sorts the items and their questions in place,
 * picks one of six container layouts from each item's ActiveModeleID, clears it, and passes each
 * enabled question to bindTextView or bindRadioButton according to its Type code. Those binders
 * inflate a row, add it to the container, show the label and the stored value, and attach
 * listeners that write every edit straight back into the DynamicQuestion. Reading the
 * FinalWishData after user input therefore gives the current answers, with no separate collection
 * step.
 */
package com.garvotia.hopes.cura.view.finalwishes

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.hopes.data.FinalWishData
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils

import java.io.Serializable
import java.util.Collections

import kotlin.jvm.JvmStatic

object FinalWishHelper:Serializable  {
    // region Constants
    const val TEXT_VIEW = "T"
    const val RADIO_BUTTON = "R"
    val TAG = FinalWishHelper::class.java.simpleName
    /**
     * View ids given to the two radio buttons built in bindRadioButton; the checked-change
     * listener maps them back to "Y" and "N", and each row has its own RadioGroup, so reusing them
     * across rows does not clash.
     */
    const val YES=1
    const val NO=2
    // endregion Constants



    // region Public Static Methods
        @JvmStatic
        fun bindDynamicQuestions(f: FinalWishesFragment, finalWishData: FinalWishData?) {
        // With no data nothing is cleared, so any rows already on screen stay as they were.
        if(finalWishData==null)
            return

        /*Sort*/
        Collections.sort(finalWishData.DynamicItems, SortHelperKotlin.FinalWishTab())
        finalWishData.DynamicItems?.forEach { finalWishDynamicItem ->
            /*Sort*/
            Collections.sort(finalWishDynamicItem.DynamicQuestions, SortHelperKotlin.FinalWishQuestion())
            /*Bind View*/
            when (finalWishDynamicItem.ActiveModeleID) {
                1 -> {
                    //tab1
                    f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab1)?.removeAllViews()
                    finalWishDynamicItem.DynamicQuestions?.forEach { dynamicQuestions ->
                        when {
                            // Disabled questions get no row and their Value is left untouched.
                            CommonFunctions.isTrue(dynamicQuestions.IsEnabled) -> {
                                when (dynamicQuestions.Type) {
                                    TEXT_VIEW -> {
                                        f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab1)?.let {
                                            FinalWishHelper.bindTextView(f, it, dynamicQuestions)
                                        }
                                    }
                                    RADIO_BUTTON -> {
                                        f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab1)?.let {
                                            FinalWishHelper.bindRadioButton(f, it, dynamicQuestions)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Branches 2 to 6 repeat the tab 1 logic, each against its own container layout.
                2 -> {
                    //tab2
                    f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab2)?.removeAllViews()
                    finalWishDynamicItem.DynamicQuestions?.forEach { dynamicQuestions ->
                        when {
                            CommonFunctions.isTrue(dynamicQuestions.IsEnabled) -> {
                                when (dynamicQuestions.Type) {
                                    TEXT_VIEW -> {
                                        f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab2)?.let {
                                            FinalWishHelper.bindTextView(f, it, dynamicQuestions)
                                        }
                                    }
                                    RADIO_BUTTON -> {
                                        f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab2)?.let {
                                            FinalWishHelper.bindRadioButton(f, it, dynamicQuestions)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                3 -> {
                    //tab3
                    f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab3)?.removeAllViews()
                    finalWishDynamicItem.DynamicQuestions?.forEach { dynamicQuestions ->
                        when {
                            CommonFunctions.isTrue(dynamicQuestions.IsEnabled) -> {
                                when (dynamicQuestions.Type) {
                                    TEXT_VIEW -> {
                                        f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab3)?.let {
                                            FinalWishHelper.bindTextView(f, it, dynamicQuestions)
                                        }
                                    }
                                    RADIO_BUTTON -> {
                                        f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab3)?.let {
                                            FinalWishHelper.bindRadioButton(f, it, dynamicQuestions)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                4 -> {
                    //tab4
                    f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab4)?.removeAllViews()
                    finalWishDynamicItem.DynamicQuestions?.forEach { dynamicQuestions ->
                        when {
                            CommonFunctions.isTrue(dynamicQuestions.IsEnabled) -> {
                                when (dynamicQuestions.Type) {
                                    TEXT_VIEW -> {
                                        f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab4)?.let {
                                            FinalWishHelper.bindTextView(f, it, dynamicQuestions)
                                        }
                                    }
                                    RADIO_BUTTON -> {
                                        f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab4)?.let {
                                            FinalWishHelper.bindRadioButton(f, it, dynamicQuestions)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Same binding as the other tabs, using dynamicLayoutTab5.
                5 -> {
                    //tab5
                    f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab5)?.removeAllViews()
                    finalWishDynamicItem.DynamicQuestions?.forEach { dynamicQuestions ->
                        when {
                            CommonFunctions.isTrue(dynamicQuestions.IsEnabled) -> {
                                when (dynamicQuestions.Type) {
                                    TEXT_VIEW -> {
                                        f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab5)?.let {
                                            FinalWishHelper.bindTextView(f, it, dynamicQuestions)
                                        }
                                    }
                                    RADIO_BUTTON -> {
                                        f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab5)?.let {
                                            FinalWishHelper.bindRadioButton(f, it, dynamicQuestions)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Last tab, dynamicLayoutTab6; the same clear-then-append order applies.
                6 -> {
                    //tab6
                    f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab6)?.removeAllViews()
                    finalWishDynamicItem.DynamicQuestions?.forEach { dynamicQuestions ->
                        when {
                            CommonFunctions.isTrue(dynamicQuestions.IsEnabled) -> {
                                when (dynamicQuestions.Type) {
                                    TEXT_VIEW -> {
                                        f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab6)?.let {
                                            FinalWishHelper.bindTextView(f, it, dynamicQuestions)
                                        }
                                    }
                                    RADIO_BUTTON -> {
                                        f.view?.findViewById<LinearLayout>(R.id.dynamicLayoutTab6)?.let {
                                            FinalWishHelper.bindRadioButton(f, it, dynamicQuestions)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    // endregion Public Static Methods



    // region Binding Methods
        /*bind edit text*/
        fun bindTextView(f: FinalWishesFragment, layout: LinearLayout, q: FinalWishData.DynamicQuestion) {
        // Inflating with a null parent means the row gets default LinearLayout parameters from
        // addView rather than parameters resolved against the container.
        val inflatedView = f.layoutInflater?.inflate(R.layout.fragment_final_wishes_dynamic_item_text, null)
        // The row is appended, so the caller must clear the layout first if it is being rebuilt.
        layout.addView(inflatedView)
        val textView = inflatedView?.findViewById<TextView>(R.id.textView)
        val editText = inflatedView?.findViewById<EditText>(R.id.editText)
        textView?.text=CommonUtils.convertString(q.Label)
        // The text is set before the watcher is attached, so loading the stored value does not
        // trigger a write back to q.Value.
        editText?.setText(CommonUtils.convertString(q.Value))
        editText?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Fires on every keystroke and each time copies the whole current text into the
            // question, so Value always matches what is on screen.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                /*set value*/
                q.Value = editText?.text.toString()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

        /*bind radio button*/
        fun bindRadioButton(f: FinalWishesFragment, layout: LinearLayout, q: FinalWishData.DynamicQuestion) {
        // Each radio question gets its own inflated row with its own RadioGroup, which keeps the
        // fixed YES and NO ids apart between rows.
        val inflatedView = f.layoutInflater?.inflate(R.layout.fragment_final_wishes_dynamic_item_radiobutton, null)
        layout.addView(inflatedView)
        val textView = inflatedView?.findViewById<TextView>(R.id.textView)
        val radioGroup = inflatedView?.findViewById<RadioGroup>(R.id.radioGroup)
        textView?.text=CommonUtils.convertString(q.Label)
        // The two buttons are created in code rather than in the layout, so their ids come from
        // the YES and NO constants.
        val radioButtonYes = RadioButton(f.requireContext())
        radioButtonYes.id = YES
        radioButtonYes.text = f.getString(R.string.yes)
        // If Value passes neither the isTrue check nor the isFalse check, both buttons start
        // unchecked and Value stays unchanged until the user picks one.
        radioButtonYes.isChecked = CommonFunctions.isTrue(q.Value)
        val radioButtonNo = RadioButton(f.requireContext())
        radioButtonNo.id = NO
        radioButtonNo.text = f.getString(R.string.no)
        radioButtonNo.isChecked = CommonFunctions.isFalse(q.Value)
        // The buttons are added before the listener is attached, so their initial checked state is
        // taken up by the group without writing to q.Value.
        radioGroup?.addView(radioButtonYes)
        radioGroup?.addView(radioButtonNo)
        radioGroup?.setOnCheckedChangeListener { group, checkedId ->
            val radioButton = group.findViewById<RadioButton>(checkedId)
            radioButton?.isChecked =true
            when(checkedId){
                // Choosing Yes stores "Y" and choosing No stores "N"; any other id, such as the
                // one RadioGroup reports when the check is cleared, leaves Value unchanged.
                YES -> {
                    /*set value*/
                    q.Value = "Y"
                }
                NO ->{
                    /*set value*/
                    q.Value = "N"
                }
            }
        }
    }
     // endregion Binding Methods

}
