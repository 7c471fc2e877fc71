/*
 * Fills the widgets of a three-page evaluation form from lists of response options and keeps the
 * user's choices in those same model objects. Spinners and radio groups are rebuilt from an option
 * list and preselect the entry whose ID matches a given one. Checkbox grids write each tick into
 * the option's selected flag, which getSelectedOptionsList reads back later, so bindCheckBox must
 * run before that read. Goal rows are inflated from a history object, and the shared
 * showSaveGoalDialog writes edits and new goals straight into that history's goal lists while also
 * updating the row labels.
 */
package com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.google.android.gms.common.util.Strings
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTInitialEvaluationForm
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.Collections

/**
 * Holds no state of its own; every value lives in the views and model objects the callers pass in,
 * so the same object serves every form screen.
 */
object FormHelper {

    /**
     * Gets the whole current text of the field after each change, passed through
     * CommonUtils.convertString.
     */
    interface EditTextCallBack {
        fun onTextChanged(text: String?)
    }

    /**
     * Gets the goal text as text1 and the plan text as text2 once the dialog's Save input passes
     * the blank check.
     */
    interface DialogCallBack {
        fun onOKClick(text1: String, text2: String)
    }

    /**
     * Each tab button sets all three tints and all three page visibilities, so the result never
     * depends on which page was showing before. The first page shown before any click comes from
     * the layout, not from here.
     */
    fun bindPaging(v: View, ctx: Context) {
        val layoutPage1 = v.findViewById<LinearLayout>(R.id.layoutPage1)
        val layoutPage2 = v.findViewById<LinearLayout>(R.id.layoutPage2)
        val layoutPage3 = v.findViewById<LinearLayout>(R.id.layoutPage3)

        val btnPage1 = v.findViewById<MaterialButton>(R.id.btnPage1)
        val btnPage2 = v.findViewById<MaterialButton>(R.id.btnPage2)
        val btnPage3 = v.findViewById<MaterialButton>(R.id.btnPage3)

        btnPage1.setOnClickListener {
            btnPage1.backgroundTintList = ctx.resources.getColorStateList(R.color.material_blue_color)
            btnPage2.backgroundTintList = ctx.resources.getColorStateList(R.color.material_color_button_dim)
            btnPage3.backgroundTintList = ctx.resources.getColorStateList(R.color.material_color_button_dim)

            layoutPage1.visibility = View.VISIBLE
            layoutPage2.visibility = View.GONE
            layoutPage3.visibility = View.GONE
        }

        btnPage2.setOnClickListener {
            btnPage1.backgroundTintList = ctx.resources.getColorStateList(R.color.material_color_button_dim)
            btnPage2.backgroundTintList = ctx.resources.getColorStateList(R.color.material_blue_color)
            btnPage3.backgroundTintList = ctx.resources.getColorStateList(R.color.material_color_button_dim)

            layoutPage1.visibility = View.GONE
            layoutPage2.visibility = View.VISIBLE
            layoutPage3.visibility = View.GONE
        }

        btnPage3.setOnClickListener {
            btnPage1.backgroundTintList = ctx.resources.getColorStateList(R.color.material_color_button_dim)
            btnPage2.backgroundTintList = ctx.resources.getColorStateList(R.color.material_color_button_dim)
            btnPage3.backgroundTintList = ctx.resources.getColorStateList(R.color.material_blue_color)

            layoutPage1.visibility = View.GONE
            layoutPage2.visibility = View.GONE
            layoutPage3.visibility = View.VISIBLE
        }
    }

    /**
     * A null EditText attaches nothing. A null callback still attaches a watcher, but that watcher
     * does nothing.
     */
    fun bindEditTextListener(edtText: EditText?, callBack: EditTextCallBack?) {

        edtText?.let {
            edtText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Fires once per edit and sends the full field text, not the changed slice, so
                // typing "abc" gives three calls: "a", "ab", "abc".
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    callBack?.let {
                        val text = CommonUtils.convertString(edtText.text.toString())
                        callBack.onTextChanged(text)
                    }

                }
            })
        }
    }

    /**
     * Position 0 always holds the "select" placeholder, so option i shows at spinner position i +
     * 1. A caller mapping a selected position back to an option must subtract one.
     */
    fun buildSpinner(
        ctx: Context,
        options: java.util.ArrayList<ResponsePTInitialEvaluationForm.Option>?,
        spinner: Spinner,
        selectedID: String?
    ) {

        val list = ArrayList<String?>()
        list.add(ctx.resources.getString(R.string.select))
        // Stays 0, the placeholder, when options is null or no option ID matches selectedID.
        var defaultSelection = 0

        options?.let {
            for (i in options.indices) {
                val spinnerValue = CommonUtils.convertString(options[i].optionName)
                list.add(spinnerValue)

                // The loop does not stop at a match, so if several options share the ID the last
                // one is selected. For example, options A (ID "5") and B (ID "7") with selectedID
                // "7" give the list [select, A, B] and selection 2.
                if (CommonUtils.isStringSame(options[i].optionID, selectedID)) {
                    defaultSelection = i + 1
                }
            }
        }

        val spinnerArrayAdapter = ArrayAdapter(ctx, R.layout.spinner_item_small, list.toTypedArray())
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        spinner.adapter = spinnerArrayAdapter
        spinner.setSelection(defaultSelection)
    }

    /**
     * Clears the group and adds one button per option. Each button stores its option ID as a tag
     * under R.string.tag_id, so a caller can read the ID of the checked button. With a null group,
     * buttons are still built but never added.
     */
    fun buildRadioButton(
        ctx: Context,
        options: java.util.ArrayList<ResponsePTInitialEvaluationForm.Option>?,
        radioGroup: RadioGroup?,
        selectedID: String?
    ) {

        radioGroup?.removeAllViews()

        options?.let {
            for (option in options) {
                val rdoBtn = RadioButton(ctx)
                rdoBtn.text = CommonUtils.convertString(option.optionName)
                rdoBtn.setTag(R.string.tag_id, CommonUtils.convertString(option.optionID))
                rdoBtn.setPadding(10, 10, 10, 10)
                // The checked state is set before addView. When RadioGroup receives a checked
                // child it makes that child its checked button, so if several options matched, the
                // last one added stays checked.
                rdoBtn.isChecked = (CommonUtils.isStringSame(option.optionID, selectedID))
                radioGroup?.addView(rdoBtn)
            }
        }
    }

    /**
     * Same as buildRadioButton, but the buttons carry no text. The caller's layout has to supply
     * labels for these buttons.
     */
    fun buildADLAssessmentRadioButton(
        ctx: Context,
        options: java.util.ArrayList<ResponsePTInitialEvaluationForm.Option>?,
        radioGroup: RadioGroup?,
        selectedID: String?
    ) {

        radioGroup?.removeAllViews()

        options?.let {
            for (option in options) {
                val rdoBtn = RadioButton(ctx)
                rdoBtn.setTag(R.string.tag_id, CommonUtils.convertString(option.optionID))
                rdoBtn.setPadding(10, 10, 10, 10)
                rdoBtn.isChecked = (CommonUtils.isStringSame(option.optionID, selectedID))
                // A width of zero with weight 1 makes the buttons share the group's width equally
                // when the group lays them out horizontally.
                rdoBtn.layoutParams = RadioGroup.LayoutParams(
                    0,
                    RadioGroup.LayoutParams.WRAP_CONTENT, 1f
                )
                radioGroup?.addView(rdoBtn)
            }
        }
    }

    /**
     * Lays options out in rows of four and binds each checkbox to its option by list index. Every
     * option's selected flag is overwritten from selectedList here, so any flags set earlier are
     * reset. With 10 options, rows start at 0, 4 and 8, and the last row shows only chk1 and chk2
     * for indices 8 and 9.
     */
    fun bindCheckBox(
        layoutInflater: LayoutInflater,
        options: java.util.ArrayList<ResponsePTInitialEvaluationForm.Option>?,
        checkBoxLayout: LinearLayout?,
        selectedList: java.util.ArrayList<ResponsePTInitialEvaluationForm.Option>?
    ) {

        checkBoxLayout?.removeAllViews()

        options?.let {

            // Each inflated row holds up to four checkboxes.
            for (i in 0 until options.size step 4) {
                // With a null parent, the row root's layout_ attributes from the XML are not
                // applied; the container gives the row its default layout params when it is added.
                val v = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_checkbox, null)
                checkBoxLayout?.addView(v)

                val checkBox1: CheckBox = v.findViewById(R.id.chk1)
                val checkBox2: CheckBox = v.findViewById(R.id.chk2)
                val checkBox3: CheckBox = v.findViewById(R.id.chk3)
                val checkBox4: CheckBox = v.findViewById(R.id.chk4)

                // INVISIBLE rather than GONE keeps the empty slots' space, so a short last row
                // stays aligned with the columns above it.
                checkBox1.visibility = View.INVISIBLE
                checkBox2.visibility = View.INVISIBLE
                checkBox3.visibility = View.INVISIBLE
                checkBox4.visibility = View.INVISIBLE

                // Moves forward once per filled slot, so the four blocks below take indices i to i
                // + 3 in order and stop at the end of the list.
                var index = i

                if (options.size > index) {
                    checkBox1.visibility = View.VISIBLE
                    checkBox1.text = CommonUtils.convertString(options[index].optionName)
                    checkBox1.isChecked = isContain(options[index].optionID, selectedList)
                    // Copies the initial state into the model so getSelectedOptionsList reports
                    // preselected options even if the user never touches them. The listener is
                    // attached after isChecked is set, so this first assignment does not call it.
                    options[index].selected = checkBox1.isChecked
                    // The tag holds the option's index in options. The listener reads it back to
                    // find which model entry to update.
                    checkBox1.setTag(R.string.tag_id, index)
                    checkBox1.setOnCheckedChangeListener { buttonView, isChecked ->
                        val tag = checkBox1.getTag(R.string.tag_id) as Int
                        options[tag].selected = isChecked
                    }
                    index++;
                }

                if (options.size > index) {
                    checkBox2.visibility = View.VISIBLE
                    checkBox2.text = CommonUtils.convertString(options[index].optionName)
                    checkBox2.isChecked = isContain(options[index].optionID, selectedList)
                    options[index].selected = checkBox2.isChecked
                    checkBox2.setTag(R.string.tag_id, index)
                    checkBox2.setOnCheckedChangeListener { buttonView, isChecked ->
                        val tag = checkBox2.getTag(R.string.tag_id) as Int
                        options[tag].selected = isChecked
                    }
                    index++
                }


                if (options.size > index) {
                    checkBox3.visibility = View.VISIBLE
                    checkBox3.text = CommonUtils.convertString(options[index].optionName)
                    checkBox3.isChecked = isContain(options[index].optionID, selectedList)
                    options[index].selected = checkBox3.isChecked
                    checkBox3.setTag(R.string.tag_id, index)
                    checkBox3.setOnCheckedChangeListener { buttonView, isChecked ->
                        val tag = checkBox3.getTag(R.string.tag_id) as Int
                        options[tag].selected = isChecked
                    }
                    index++
                }


                if (options.size > index) {
                    checkBox4.visibility = View.VISIBLE
                    checkBox4.text = CommonUtils.convertString(options[index].optionName)
                    checkBox4.isChecked = isContain(options[index].optionID, selectedList)
                    options[index].selected = checkBox4.isChecked
                    checkBox4.setTag(R.string.tag_id, index)
                    checkBox4.setOnCheckedChangeListener { buttonView, isChecked ->
                        val tag = checkBox4.getTag(R.string.tag_id) as Int
                        options[tag].selected = isChecked
                    }
                    index++
                }
            }
        }
    }

    /**
     * A linear scan comparing IDs with CommonUtils.isStringSame. It returns false for a null
     * selectedList, and option?. lets null entries through without throwing.
     */
    fun isContain(
        optionID: String?,
        selectedList: java.util.ArrayList<ResponsePTInitialEvaluationForm.Option>?
    ): Boolean {

        selectedList?.let {
            for (option in selectedList) {
                if (CommonUtils.isStringSame(option?.optionID, optionID)) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Returns the first element, under the SortHelperKotlin.ADLAssessmentHistorySort order, of the
     * first entry whose optionID matches and whose history list is not null. It returns null when
     * list is null or nothing matches.
     */
    fun getLatestADLAssessmentHistory(
        optionID: String?,
        list: java.util.ArrayList<ResponsePTInitialEvaluationForm.ADLAssessmentList>?
    ): ResponsePTInitialEvaluationForm.ADLAssessmentHistory? {

        list?.let {
            for (assessmentList in list) {
                if (CommonUtils.isStringSame(optionID, assessmentList.optionID)) {
                    val historyList: java.util.ArrayList<ResponsePTInitialEvaluationForm.ADLAssessmentHistory>? =
                        assessmentList.ADLAssessmentHistory

                    historyList?.let {
                        // Sorts the model's own list in place, so the entry keeps the new order
                        // after this returns.
                        Collections.sort(historyList, SortHelperKotlin.ADLAssessmentHistorySort())
                        // A matching entry with an empty history list gives null. If a match has a
                        // null history, the loop goes on to later entries with the same optionID.
                        return historyList.firstOrNull()
                    }
                }
            }
        }

        return null
    }

    /**
     * Clears the container and inflates one row per existing short-term goal. A row click edits
     * that goal in place, and the add button appends a new goal and one row through
     * buildShortTermGoalLayout without rebuilding the other rows. The caller reads the edited
     * goals back from history.
     */
    fun bindShortTermGoals(
        layoutInflater: LayoutInflater,
        dynamicLayout: LinearLayout?,
        addBtn: FloatingActionButton?,
        history: ResponsePTInitialEvaluationForm.history?
    ) {

        dynamicLayout?.removeAllViews()

        history?.let {
            history.shortTermGoals?.let {

                for (goal in it) {

                    val goalView = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_goal, null)
                    // indexOf returns the first entry equal to goal, so the tag equals the row's
                    // list position while entries are distinct.
                    goalView.setTag(R.string.tag_id, history.shortTermGoals?.indexOf(goal));

                    dynamicLayout?.addView(goalView)

                    val labelGoal = goalView.findViewById<TextView>(R.id.labelShortTermGoal)
                    val labelPlan = goalView.findViewById<TextView>(R.id.labelShortTermPlan)
                    labelGoal.text = CommonUtils.convertString(goal.goal)
                    labelPlan.text = CommonUtils.convertString(goal.plan)

                    goalView.setOnClickListener {

                        // The tag is read back through its string form to recover the list
                        // position this row edits.
                        val position = CommonUtils.convertInteger(goalView.getTag(R.string.tag_id).toString())
                        val ctx = goalView.context
                        // Goal and plan are read at click time, so the dialog is prefilled with
                        // the last saved text, not the text from when the row was built.
                        val goal = history.shortTermGoals!![position].goal
                        val plan = history.shortTermGoals!![position].plan

                        showSaveGoalDialog(layoutInflater, ctx,  R.string.title_short_term_goals, R.string.short_term_goal, goal, plan, object: DialogCallBack {
                            override fun onOKClick(text1: String, text2: String) {

                                // Writes into the shared history model first, then mirrors the new
                                // text on the row's labels.
                                history.shortTermGoals!![position].goal = text1
                                history.shortTermGoals!![position].plan = text2


                                labelGoal.text = text1
                                labelPlan.text = text2
                                goalView.invalidate()
                            }
                        })
                    }
                }
            }
        }

        addBtn?.let {
            addBtn.setOnClickListener {
                val ctx = addBtn.context
                showSaveGoalDialog(layoutInflater, ctx,  R.string.title_short_term_goals, R.string.short_term_goal, null, null, object: DialogCallBack {
                    override fun onOKClick(text1: String, text2: String) {
                        // Creates the list on the first add, so a history with no short-term goals
                        // can still receive one.
                        if(history?.shortTermGoals == null) {
                            history?.shortTermGoals = ArrayList();
                        }

                        history?.shortTermGoals?.add(ResponsePTInitialEvaluationForm.OptionGoal(text1, text2))

                        // The new goal is always last, so with two existing goals it gets position
                        // 2, which becomes the new row's tag.
                        val position = history?.shortTermGoals!!.size - 1
                        buildShortTermGoalLayout(layoutInflater, dynamicLayout, history, position)
                    }
                })
            }
        }
    }

    /**
     * Appends a single row for the goal at position without clearing the container, and gives it
     * the same click-to-edit behavior as rows built by bindShortTermGoals. It requires a non-null
     * history, a non-null shortTermGoals list and an index within range.
     */
    fun buildShortTermGoalLayout(
        layoutInflater: LayoutInflater,
        dynamicLayout: LinearLayout?,
        history: ResponsePTInitialEvaluationForm.history?,
        position: Int
    ) {

        val goalView = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_goal, null)
        goalView.setTag(R.string.tag_id, position);
        dynamicLayout?.addView(goalView)

        val labelGoal = goalView.findViewById<TextView>(R.id.labelShortTermGoal)
        val labelPlan = goalView.findViewById<TextView>(R.id.labelShortTermPlan)

        labelGoal.text = CommonUtils.convertString(history?.shortTermGoals!![position].goal)
        labelPlan.text = CommonUtils.convertString(history?.shortTermGoals!![position].plan)

        goalView.setOnClickListener {

            // Shadows the parameter, but holds the same value because it comes from the tag set
            // above.
            val position = CommonUtils.convertInteger(goalView.getTag(R.string.tag_id).toString())
            val ctx = goalView.context
            val goal = history?.shortTermGoals!![position].goal
            val plan = history?.shortTermGoals!![position].plan

            showSaveGoalDialog(layoutInflater, ctx,  R.string.title_short_term_goals, R.string.short_term_goal, goal, plan, object: DialogCallBack {
                override fun onOKClick(text1: String, text2: String) {
                    // Updates the model entry at the tagged position, so later reads of
                    // history.shortTermGoals see the edit.
                    history?.shortTermGoals!![position].goal = text1
                    history?.shortTermGoals!![position].plan = text2

                    labelGoal.text = text1
                    labelPlan.text = text2

                    dynamicLayout?.invalidate()
                    goalView.invalidate()
                }
            })
        }

        dynamicLayout?.invalidate()
    }

    /**
     * Mirrors bindShortTermGoals for history.longTermGoals, using the long-term title and label
     * strings. Rows reuse the same item layout, so the short-term label IDs also show long-term
     * text.
     */
    fun bindLongTermGoals(
        layoutInflater: LayoutInflater,
        dynamicLayout: LinearLayout?,
        addBtn: FloatingActionButton?,
        history: ResponsePTInitialEvaluationForm.history?
    ) {

        dynamicLayout?.removeAllViews()

        history?.let {
            history.longTermGoals?.let {

                for (goal in it) {

                    val goalView = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_goal, null)
                    goalView.setTag(R.string.tag_id, history.longTermGoals?.indexOf(goal) )

                    dynamicLayout?.addView(goalView)

                    val labelGoal = goalView.findViewById<TextView>(R.id.labelShortTermGoal)
                    val labelPlan = goalView.findViewById<TextView>(R.id.labelShortTermPlan)

                    labelGoal.text = CommonUtils.convertString(goal.goal)
                    labelPlan.text = CommonUtils.convertString(goal.plan)

                    goalView.setOnClickListener {

                        // As for short-term rows, the tag recovers the list position this row
                        // edits.
                        val position = CommonUtils.convertInteger(goalView.getTag(R.string.tag_id).toString())
                        val ctx = goalView.context
                        val goal = history.longTermGoals?.get(position)!!.goal
                        val plan = history.longTermGoals!![position].plan
                        showSaveGoalDialog(layoutInflater, ctx, R.string.title_long_term_goals, R.string.long_term_goal, goal, plan, object : DialogCallBack {
                            override fun onOKClick(text1: String, text2: String) {
                                // Edits land in history.longTermGoals at the tagged position,
                                // followed by the row's labels.
                                history.longTermGoals!![position].goal = text1
                                history.longTermGoals!![position].plan = text2

                                labelGoal.text = text1
                                labelPlan.text = text2

                                goalView.invalidate()
                                dynamicLayout?.invalidate()
                            }
                        })
                    }
                }
            }
        }

        addBtn?.let {
            addBtn.setOnClickListener {
                val ctx = addBtn.context
                showSaveGoalDialog(layoutInflater, ctx,  R.string.title_long_term_goals, R.string.long_term_goal, null, null, object: DialogCallBack {
                    override fun onOKClick(text1: String, text2: String) {
                        // Creates the list on the first add, just as for short-term goals.
                        if(history?.longTermGoals == null) {
                            history?.longTermGoals = ArrayList();
                        }

                        history?.longTermGoals?.add(ResponsePTInitialEvaluationForm.OptionGoal(text1, text2))

                        // The appended goal sits at the end of the list, so its position is size -
                        // 1.
                        val position = history?.longTermGoals!!.size - 1
                        buildLongTermGoalLayout(layoutInflater, dynamicLayout, history, position)
                    }
                })
            }
        }
    }

    /**
     * The long-term counterpart of buildShortTermGoalLayout: it appends one row for
     * longTermGoals[position] and requires that list to be non-null with the index in range.
     */
    fun buildLongTermGoalLayout(
        layoutInflater: LayoutInflater,
        dynamicLayout: LinearLayout?,
        history: ResponsePTInitialEvaluationForm.history?,
        position: Int
    ) {

        val goalView = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_goal, null)
        goalView.setTag(R.string.tag_id, position)
        dynamicLayout?.addView(goalView)

        val labelGoal = goalView.findViewById<TextView>(R.id.labelShortTermGoal)
        val labelPlan = goalView.findViewById<TextView>(R.id.labelShortTermPlan)

        labelGoal.text = CommonUtils.convertString(history?.longTermGoals!![position].goal)
        labelPlan.text = CommonUtils.convertString(history?.longTermGoals!![position].plan)

        goalView.setOnClickListener {

            // Recovers the same value as the position parameter, through the view tag.
            val position = CommonUtils.convertInteger(goalView.getTag(R.string.tag_id).toString())
            val ctx = goalView.context
            val goal = history?.longTermGoals!![position].goal
            val plan = history?.longTermGoals!![position].plan
            showSaveGoalDialog(layoutInflater, ctx,  R.string.title_long_term_goals, R.string.long_term_goal, goal, plan, object: DialogCallBack {
                override fun onOKClick(text1: String, text2: String) {

                    history?.longTermGoals!![position].goal = text1
                    history?.longTermGoals!![position].plan = text2

                    labelGoal.text = text1
                    labelPlan.text = text2

                    goalView.invalidate()
                }
            })
        }
        dynamicLayout?.invalidate()
    }

    /**
     * Shows a goal/plan editor prefilled with the given texts. title and label are string resource
     * IDs. Cancel only closes the dialog. Save hands both trimmed-by-nothing texts to the callback
     * unless both are blank.
     */
    fun showSaveGoalDialog(layoutInflater: LayoutInflater, ctx: Context, title: Int, label: Int, existingText1: String?, existingText2: String?, callBack: DialogCallBack?) {

        val v = layoutInflater.inflate(R.layout.dialog_pt_initial_evaluation_add_goal, null)
        val labelGoal: TextView = v.findViewById(R.id.labelGoal)
        val edtGoal: EditText = v.findViewById(R.id.edtGoal)
        val edtPlan: EditText = v.findViewById(R.id.edtPlan)

        labelGoal.text = ctx.getString(label)
        edtGoal.setText(CommonUtils.convertString(existingText1))
        edtPlan.setText(CommonUtils.convertString(existingText2))

        // Buttons added through AlertDialog.Builder close the dialog after their listener returns,
        // so the dialog also closes when the blank-input toast is shown.
        val alertDialog = AlertDialog.Builder(ctx)
            .setTitle(title)
            .setView(v)
            .setNegativeButton(R.string.option_cancel, DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
            })
            .setPositiveButton(R.string.option_save, DialogInterface.OnClickListener { dialog, which ->

                val goal = CommonUtils.convertString(edtGoal.text.toString())
                val plan = CommonUtils.convertString(edtPlan.text.toString())

                // Input is rejected only when both fields are empty or whitespace. For example,
                // goal "Walk 10 m" with an empty plan is accepted and saved.
                if (Strings.isEmptyOrWhitespace(goal) && Strings.isEmptyOrWhitespace(plan)) {
                    Toast.makeText(ctx, R.string.invalid_data, Toast.LENGTH_SHORT).show()
                } else {
                    // The callback runs before dismiss, so the caller's model and labels are
                    // updated while the dialog is still open.
                    callBack?.onOKClick(goal, plan)
                    dialog.dismiss()
                }
            })
            .create()

        alertDialog.show()
    }

    /**
     * Builds a new list holding the same option objects whose selected flag is true, in their
     * original order. It returns an empty list for a null input and skips null entries.
     */
    fun getSelectedOptionsList(list: java.util.ArrayList<ResponsePTInitialEvaluationForm.Option>?): java.util.ArrayList<ResponsePTInitialEvaluationForm.Option> {

        val options = java.util.ArrayList<ResponsePTInitialEvaluationForm.Option>()

        list?.let {

            for (option in list) {
                // Null entries are skipped, so a list with gaps still yields only real selected
                // options.
                if (option != null) {
                    if (option?.selected == true) {
                       options.add(option)
                    }
                }
            }
        }

        return options
    }
}
