package com.garvotia.hopes.cura.view.otInitialAssessment

import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddLongTermGoal
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddShortTermGoal

/**
 * Form entry screen. It renders the comprehension questions as radio groups and receives results
 * from the short- and long-term goal dialogs.
 */
class OTInitialAssessmentFormEntryFragment : MobiFragment(),
    DialogAddShortTermGoal.DialogAddShortTermGoalListener,
    DialogAddLongTermGoal.DialogAddLongTermGoalListener {

    /**
     * Saved assessment whose choices are pre-checked. Null means nothing to restore.
     */
    private var history: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory? =
        null
    /**
     * Unsaved form state. Unlike history, its matches also seed the selected lists, so they count
     * as the current answer.
     */
    private var draft: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory? =
        null

    /**
     * Options offered for each comprehension question. An empty or null list leaves that group
     * with no buttons and no listener.
     */
    private var getComprehensionArrayList: ResponseGetOTInitialAssessmentFormHistoryList.GetComprehension =
        ResponseGetOTInitialAssessmentFormHistoryList.GetComprehension()
    /**
     * Current pick per question, holding zero or one Options entry each. Filled from the draft
     * while building and from taps afterwards.
     */
    private val selectedComprehensionConsistent: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options> = ArrayList()
    private val selectedComprehensionSimple: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options> = ArrayList()
    private val selectedComprehensionSteps: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options> = ArrayList()

    /**
     * Builds the three comprehension radio groups from the loaded options, checking the
     * options saved in the history and the draft.
     */
    private fun bindComprehensionRadioGroup() {

        // Requires the fragment's view to exist, since view!! is used below. Calling this before
        // the view is created or after it is destroyed throws. Buttons are appended without
        // clearing the group, so it must run once per view.
        if (getComprehensionArrayList?.comprehensionConsistent != null) {
            if (getComprehensionArrayList.comprehensionConsistent.size > 0) {
                for (i in getComprehensionArrayList.comprehensionConsistent.indices) {

                    // Inflating with a null parent drops the layout params of the item's root. The
                    // RadioGroup applies its own defaults when the view is added.
                    val itemRadioButton = LayoutInflater.from(requireContext())
                        .inflate(R.layout.item_radio_button, null)
                    val radioButton =
                        itemRadioButton.findViewById<RadioButton>(R.id.radioButton) as RadioButton
                    // The option ID doubles as the view ID, so the listener can find the button
                    // with radioGroup.findViewById. An optionID that is not a plain integer throws
                    // NumberFormatException here.
                    radioButton.id = getComprehensionArrayList.comprehensionConsistent.get(i).optionID
                        .toInt()
                    radioButton.text = getComprehensionArrayList.comprehensionConsistent.get(i).optionName

                    // The tag keeps the ID as a string so the listener can rebuild the Options
                    // entry without turning the view ID back into text.
                    radioButton.setTag(
                        R.string.tag_id,
                        CommonUtils.convertString(getComprehensionArrayList.comprehensionConsistent.get(i).optionID)
                    );

                    // A history match only checks the button and leaves
                    // selectedComprehensionConsistent untouched. That list is filled only from the
                    // draft or from a later tap.
                    if (history != null) {
                        if (history!!.selectedComprehension != null) {
                            if (history!!.selectedComprehension.comprehensionConsistent != null) {
                                if (history!!.selectedComprehension.comprehensionConsistent!!.size > 0) {
                                    for (k in history!!.selectedComprehension.comprehensionConsistent!!.indices) {
                                        if (CommonUtils.isStringSame(
                                                history!!.selectedComprehension.comprehensionConsistent!!.get(
                                                    k
                                                ).optionID, getComprehensionArrayList.comprehensionConsistent.get(
                                                    i
                                                ).optionID
                                            )
                                        ) {
                                            // Several history entries may match the same option.
                                            // Setting isChecked again is harmless.
                                            radioButton.isChecked = true
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The draft is checked after history for the same button, so a draft match
                    // also records the selection.
                    if (draft != null) {
                        if (draft!!.selectedComprehension != null) {
                            if (draft!!.selectedComprehension.comprehensionConsistent != null) {
                                if (draft!!.selectedComprehension.comprehensionConsistent!!.size > 0) {
                                    for (k in draft!!.selectedComprehension.comprehensionConsistent!!.indices) {
                                        if (CommonUtils.isStringSame(
                                                draft!!.selectedComprehension.comprehensionConsistent!!.get(
                                                    k
                                                ).optionID, getComprehensionArrayList.comprehensionConsistent.get(
                                                    i
                                                ).optionID
                                            )
                                        ) {
                                            radioButton.isChecked = true
                                            // Clearing before each add keeps at most one entry. If
                                            // the draft lists several matching options, the last
                                            // match wins.
                                            selectedComprehensionConsistent.clear()
                                            selectedComprehensionConsistent.add(
                                                0,
                                                ResponseGetOTInitialAssessmentFormHistoryList.Options(
                                                    CommonUtils.convertString(
                                                        draft!!.selectedComprehension.comprehensionConsistent.get(
                                                            k
                                                        ).optionID
                                                    ), radioButton.text.toString()
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Adding a button that is already checked makes the RadioGroup take it as its
                    // checked child and uncheck any earlier one. If history and draft match
                    // different options, the one that comes later in the loaded list stays
                    // checked.
                    view!!.findViewById<RadioGroup>(R.id.rg_comprehension_consistent)
                        .addView(itemRadioButton)
                }




                // The listener is attached only after every button is added. Checks made while
                // building the group therefore never reach it, which is why the draft branch fills
                // the selection list itself.
                view!!.findViewById<RadioGroup>(R.id.rg_comprehension_consistent).setOnCheckedChangeListener(
                    RadioGroup.OnCheckedChangeListener { radioGroup, i ->
                        var radioButton =
                            radioGroup.findViewById<RadioButton>(i)
                        // RadioGroup reports -1 when the check is cleared, and findViewById then
                        // returns null. This guard skips that case, so the last selection is kept.
                        if (radioButton != null) {
                            var id_broadcast_order =
                                radioButton.getTag(R.string.tag_id) as String
                            // Each tap replaces the list with the single option tapped. The list
                            // always holds zero or one entry.
                            selectedComprehensionConsistent.clear()
                            selectedComprehensionConsistent.add(
                                0,
                                ResponseGetOTInitialAssessmentFormHistoryList.Options(
                                    CommonUtils.convertString(
                                        id_broadcast_order
                                    ), radioButton.text.toString()
                                )
                            )
                        }
                    })
            }
        }



        // Same steps as the consistent group, applied to comprehensionSimple and
        // rg_comprehension_simple.
        if (getComprehensionArrayList?.comprehensionSimple != null) {
            if (getComprehensionArrayList.comprehensionSimple.size > 0) {
                for (i in getComprehensionArrayList.comprehensionSimple.indices) {
                    val itemRadioButton = LayoutInflater.from(requireContext())
                        .inflate(R.layout.item_radio_button, null)
                    val radioButton =
                        itemRadioButton.findViewById<RadioButton>(R.id.radioButton) as RadioButton
                    radioButton.id = getComprehensionArrayList.comprehensionSimple.get(i).optionID
                        .toInt()
                    radioButton.text = getComprehensionArrayList.comprehensionSimple.get(i).optionName

                    radioButton.setTag(
                        R.string.tag_id,
                        CommonUtils.convertString(getComprehensionArrayList.comprehensionSimple.get(i).optionID)
                    );

                    if (history != null) {
                        if (history!!.selectedComprehension != null) {
                            if (history!!.selectedComprehension.comprehensionSimple != null) {
                                if (history!!.selectedComprehension.comprehensionSimple!!.size > 0) {
                                    for (k in history!!.selectedComprehension.comprehensionSimple!!.indices) {
                                        if (CommonUtils.isStringSame(
                                                history!!.selectedComprehension.comprehensionSimple!!.get(
                                                    k
                                                ).optionID, getComprehensionArrayList.comprehensionSimple.get(
                                                    i
                                                ).optionID
                                            )
                                        ) {
                                            radioButton.isChecked = true
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (draft != null) {
                        if (draft!!.selectedComprehension != null) {
                            if (draft!!.selectedComprehension.comprehensionSimple != null) {
                                if (draft!!.selectedComprehension.comprehensionSimple!!.size > 0) {
                                    for (k in draft!!.selectedComprehension.comprehensionSimple!!.indices) {
                                        if (CommonUtils.isStringSame(
                                                draft!!.selectedComprehension.comprehensionSimple!!.get(
                                                    k
                                                ).optionID, getComprehensionArrayList.comprehensionSimple.get(i).optionID
                                            )
                                        ) {
                                            radioButton.isChecked = true
                                            selectedComprehensionSimple.clear()
                                            selectedComprehensionSimple.add(
                                                0,
                                                ResponseGetOTInitialAssessmentFormHistoryList.Options(
                                                    CommonUtils.convertString(
                                                        draft!!.selectedComprehension.comprehensionSimple.get(
                                                            k
                                                        ).optionID
                                                    ), radioButton.text.toString()
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    view!!.findViewById<RadioGroup>(R.id.rg_comprehension_simple)
                        .addView(itemRadioButton)
                }

                view!!.findViewById<RadioGroup>(R.id.rg_comprehension_simple).setOnCheckedChangeListener(
                    RadioGroup.OnCheckedChangeListener { radioGroup, i ->
                        var radioButton =
                            radioGroup.findViewById<RadioButton>(i)
                        if (radioButton != null) {
                            var id_broadcast_order =
                                radioButton.getTag(R.string.tag_id) as String
                            selectedComprehensionSimple.clear()
                            selectedComprehensionSimple.add(
                                0,
                                ResponseGetOTInitialAssessmentFormHistoryList.Options(
                                    CommonUtils.convertString(
                                        id_broadcast_order
                                    ), radioButton.text.toString()
                                )
                            )
                        }
                    })
            }
        }

        // Same steps as the consistent group, applied to comprehensionSteps and
        // rg_comprehension_steps.
        if (getComprehensionArrayList?.comprehensionSteps != null) {
            if (getComprehensionArrayList.comprehensionSteps.size > 0) {
                for (i in getComprehensionArrayList.comprehensionSteps.indices) {
                    val itemRadioButton = LayoutInflater.from(requireContext())
                        .inflate(R.layout.item_radio_button, null)
                    val radioButton =
                        itemRadioButton.findViewById<RadioButton>(R.id.radioButton) as RadioButton
                    radioButton.id = getComprehensionArrayList.comprehensionSteps.get(i).optionID
                        .toInt()
                    radioButton.text = getComprehensionArrayList.comprehensionSteps.get(i).optionName

                    radioButton.setTag(
                        R.string.tag_id,
                        CommonUtils.convertString(getComprehensionArrayList.comprehensionSteps.get(i).optionID)
                    );

                    if (history != null) {
                        if (history!!.selectedComprehension != null) {
                            if (history!!.selectedComprehension.comprehensionSteps != null) {
                                if (history!!.selectedComprehension.comprehensionSteps!!.size > 0) {
                                    for (k in history!!.selectedComprehension.comprehensionSteps!!.indices) {
                                        if (CommonUtils.isStringSame(
                                                history!!.selectedComprehension.comprehensionSteps!!.get(
                                                    k
                                                ).optionID, getComprehensionArrayList.comprehensionSteps.get(i).optionID
                                            )
                                        ) {
                                            radioButton.isChecked = true
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (draft != null) {
                        if (draft!!.selectedComprehension != null) {
                            if (draft!!.selectedComprehension.comprehensionSteps != null) {
                                if (draft!!.selectedComprehension.comprehensionSteps!!.size > 0) {
                                    for (k in draft!!.selectedComprehension.comprehensionSteps!!.indices) {
                                        if (CommonUtils.isStringSame(
                                                draft!!.selectedComprehension.comprehensionSteps!!.get(
                                                    k
                                                ).optionID, getComprehensionArrayList.comprehensionSteps.get(i).optionID
                                            )
                                        ) {
                                            radioButton.isChecked = true
                                            selectedComprehensionSteps.clear()
                                            selectedComprehensionSteps.add(
                                                0,
                                                ResponseGetOTInitialAssessmentFormHistoryList.Options(
                                                    CommonUtils.convertString(
                                                        draft!!.selectedComprehension.comprehensionSteps.get(
                                                            k
                                                        ).optionID
                                                    ), radioButton.text.toString()
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    view!!.findViewById<RadioGroup>(R.id.rg_comprehension_steps)
                        .addView(itemRadioButton)
                }

                view!!.findViewById<RadioGroup>(R.id.rg_comprehension_steps).setOnCheckedChangeListener(
                    RadioGroup.OnCheckedChangeListener { radioGroup, i ->
                        var radioButton =
                            radioGroup.findViewById<RadioButton>(i)
                        if (radioButton != null) {
                            var id_broadcast_order =
                                radioButton.getTag(R.string.tag_id) as String
                            selectedComprehensionSteps.clear()
                            selectedComprehensionSteps.add(
                                0,
                                ResponseGetOTInitialAssessmentFormHistoryList.Options(
                                    CommonUtils.convertString(
                                        id_broadcast_order
                                    ), radioButton.text.toString()
                                )
                            )
                        }
                    })
            }
        }
    }
}
