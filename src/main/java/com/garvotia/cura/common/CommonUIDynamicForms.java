/*
 * Builds Android views in code for dynamically generated forms, then finds and reads them back
 * through values stored in their view tags. setDynamicControlID stamps a question/answer control
 * with a question id, an answer id, two Y/N remark flags and a score. findDynamicControl and the
 * two toggle methods match children against those same tags. The checkbox and radio factories tag
 * views with lookup id, code and record identifier, which the getSelected and find methods read
 * when collecting answers. Every lookup scans only the direct children of the container it is
 * given, so tagged controls must be added straight to that container.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;

public class CommonUIDynamicForms {


    /**
     * Tags a control as the main answer view, with both remark flags "N" and a score of 0. This is
     * exactly what the short findDynamicControl overload searches for.
     */
    public static void setDynamicControlID(View v, int questionID, int answerID) {
        setDynamicControlID(v, questionID, answerID, false, false, 0);
    }

    public static void setDynamicControlID(View v, int questionID, int answerID, boolean hasAdditionalRemarkForQuestion, boolean hasAdditionalRemarkForAnswer, double answerScore) {
        // The flags are stored as "Y"/"N" strings rather than booleans, because the finders
        // compare the string forms through ifStringsSame and isTrue.
        String additionalRemarkForQuestion = "N";
        if (hasAdditionalRemarkForQuestion) {
            additionalRemarkForQuestion = "Y";
        }

        String additionalRemarkForAnswer = "N";
        if (hasAdditionalRemarkForAnswer) {
            additionalRemarkForAnswer = "Y";
        }
        // The tag keys are string resource ids used purely as unique keys. setTag(int, Object)
        // requires keys that are application resource ids.
        v.setTag(R.string.viewtag_dynamiccontrol_questionid, questionID);
        v.setTag(R.string.viewtag_dynamiccontrol_answerid, answerID);
        v.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforquestion, additionalRemarkForQuestion);
        v.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer, additionalRemarkForAnswer);
        // The double score is boxed and stored as a Double.
        v.setTag(R.string.viewtag_dynamiccontrol_answerscore, answerScore);
    }

    public static CSpinner getSpinnerView(Context context) {
        // hh (280) goes into the width slot and ww (40) into the height slot of
        // LayoutParams(width, height). The size is converted by dPToPX, but the margins below are
        // raw pixel values.
        int hh = CommonUIFunctions.dPToPX(280);
        int ww = CommonUIFunctions.dPToPX(40);
        CSpinner cSpinner = new CSpinner(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(hh, ww);
        lp.setMargins(15, 5, 1, 1);
        cSpinner.setLayoutParams(lp);
        return cSpinner;
    }

    public static ImageView getImageView(Context context, int imageResourceId) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(imageResourceId);

        return imageView;
    }

    public static void setLayoutSize(View control,
                                     int width, int height) {

        try {

            // Mutates the existing params in place. A view with no params yet gets null here,
            // which throws and is passed to ExceptionHelper.
            control.getLayoutParams().height = height;
            control.getLayoutParams().width = width;

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    public static void setLayoutMargin(View control,
                                       int leftMargin, int topMargin, int rightMargin, int bttomMargin) {

        try {
            LayoutParams params = control
                    .getLayoutParams();
            // Only LinearLayout params get margins. A view under any other parent type is left
            // unchanged with no error.
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams rp1 = (LinearLayout.LayoutParams) params;
                rp1.setMargins(leftMargin, topMargin, rightMargin, bttomMargin);
                control.setLayoutParams(rp1);
            }

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    public static TextView getTextView(Context context, String labelName, boolean isBold) {
        TextView tv = new TextView(context);
        tv.setText(labelName);
        // A null family with BOLD gives the default typeface in bold.
        if (isBold)
            tv.setTypeface(null, Typeface.BOLD);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(1, 10, 1, 10);
        tv.setLayoutParams(lp);
        return tv;
    }

    public static LinearLayout getLinearLayout(Context context) {
        return new LinearLayout(context);
    }

    public static CheckBox getCheckBox(Context context, boolean isChecked) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setChecked(isChecked);
        return checkBox;
    }

    public static CheckBox getCheckBox(Context context, String value, String recordIdentifier, String masterCode, int masterLookupId, String masterCodeValue) {
        CheckBox checkBox = new CheckBox(context);

        checkBox.setText(value);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(15, 5, 1, 1);
        checkBox.setLayoutParams(lp);
        // Every tag is stored in string form. The id is later read back with getIntValue by
        // getSelectedCheckBoxMasterLookupIds.
        checkBox.setTag(R.string.viewtag_masterlookupid, CommonFunctions.convertToString(Integer.valueOf(masterLookupId)));
        checkBox.setTag(R.string.viewtag_masterlookupcode, CommonFunctions.convertToString(masterCodeValue));
        checkBox.setTag(R.string.viewtag_masterlookupmastercode, CommonFunctions.convertToString(masterCode));
        checkBox.setTag(R.string.viewtag_recordidentifier, CommonFunctions.convertToString(recordIdentifier));
        return checkBox;
    }

    /**
     * The group itself carries only the record identifier tag, so its buttons are found through
     * findRadioButton.
     */
    public static RadioGroup getRadioButtonGroup(Context context, String recordIdentifier) {
        RadioGroup radioGroup = new RadioGroup(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(15, 5, 1, 1);
        radioGroup.setLayoutParams(lp);
        radioGroup.setTag(R.string.viewtag_recordidentifier, CommonFunctions.convertToString(recordIdentifier));
        return radioGroup;
    }

    public static RadioButton getRadioButton(Context context, String buttonText, boolean checked, String recordIdentifier) {
        RadioButton radioButton = new RadioButton(context);
        radioButton.setText(buttonText);
        // Only ever sets true; a false argument leaves the new button at its default unchecked
        // state.
        if (checked == true)
            radioButton.setChecked(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(15, 5, 1, 1);
        radioButton.setLayoutParams(lp);
        radioButton.setTag(R.string.viewtag_recordidentifier, CommonFunctions.convertToString(recordIdentifier));
        return radioButton;
    }

    /**
     * Adds a blank View to act as a 15px vertical gap.
     */
    public static void addEmptySpace(Context context, ViewGroup containerLayout) {
        if (containerLayout == null)
            return;
        View view = new View(context);
        // addView must come first, because the container assigns default params only when the view
        // joins it. The cast then assumes the container is a LinearLayout; other parents would
        // throw ClassCastException.
        containerLayout.addView(view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        params.topMargin = 15;
    }

    public static View getVerticalLine(Context context) {
        View view = new View(context);
        int w = CommonUIFunctions.dPToPX(1);
        // Plain ViewGroup params: 1dp wide and the parent's full height, with no margins.
        view.setLayoutParams(new LayoutParams(w, LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(context.getResources().getColor(R.color.seperator));
        return view;
    }

    public static EditText getEditTextViewForRemarks(Context context, boolean showHaitText, boolean forceHintText) {
        // Starts from the single-line field and switches it to multi-line, so the single-line
        // settings are overridden.
        EditText editText = getEditTextView(context, false);
        editText.setSingleLine(false);
        // With this flag the keyboard shows no action key, so Enter inserts a newline in this
        // multi-line field.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        // The hint is shown when either flag is true; forceHintText simply takes the first branch.
        if (forceHintText) {
            editText.setHint(context.getString(R.string.label_remarks));
        } else {
            if (showHaitText) {
                editText.setHint(context.getString(R.string.label_remarks));
            }
        }
        // This cast depends on getEditTextView always setting LinearLayout.LayoutParams. The
        // fields are changed in place without calling setLayoutParams.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) editText.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.leftMargin = 15;
        lp.height = LayoutParams.WRAP_CONTENT;
        return editText;
    }

    public static EditText getEditTextView(Context context, boolean isMultiLine) {
        EditText editText = new EditText(context);
        LinearLayout.LayoutParams edTxtLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        edTxtLayoutParam.setMargins(15, 5, 15, 1);
        editText.setLayoutParams(edTxtLayoutParam);
        editText.setGravity(Gravity.LEFT);
        editText.setBackgroundResource(R.drawable.outline_edit_whitebg);
        // Padding goes through dPToPX, while the margins above are raw pixels.
        int paddingLeft = CommonUIFunctions.dPToPX(12);
        int paddingRight = 0;
        int paddingTop = CommonUIFunctions.dPToPX(10);
        int paddingBottom = CommonUIFunctions.dPToPX(10);
        editText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        if (isMultiLine) {
            editText.setSingleLine(false);
            // Multi-line text input with a minimum of four visible lines.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setMinLines(4); //4 lines default
        } else {
            // Single-line fields get a Done action key.
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.setSingleLine(true);
        }

        return editText;
    }

    /**
     * For one question inside a radio group, shows the answer-level remark EditText of the given
     * answer and hides the remark of every other answer to that question. Remarks belonging to
     * other questions are left untouched. Any exception is swallowed.
     */
    public static void toggleAdditionalRemarkForRadioOptions(RadioGroup radioGroup, int question_id, int answer_id, boolean showHideFlag) {

        if (radioGroup == null) {
            return;
        }
        try {
            int childCount = radioGroup.getChildCount();
            View childView = null;
            int view_question_id;
            int view_answer_id;
            for (int j = 0; j < childCount; j++) {
                childView = radioGroup.getChildAt(j);
                // Only EditText children whose answer-remark flag tag is "Y" are treated as
                // remarks.
                if (childView instanceof EditText && CommonFunctions.isTrue(CommonFunctions.convertToString(childView.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer)))) {
                    view_question_id = CommonFunctions.getIntValue(childView.getTag(R.string.viewtag_dynamiccontrol_questionid));
                    view_answer_id = CommonFunctions.getIntValue(childView.getTag(R.string.viewtag_dynamiccontrol_answerid));
                    if (view_question_id == question_id) {
                        // Example: question 5 has remarks for answers 10 and 11. A call with
                        // answer 11 and true shows 11's remark and hides 10's; a call with false
                        // hides both.
                        if (answer_id == view_answer_id && showHideFlag) {
                            childView.setVisibility(View.VISIBLE);
                        } else {
                            childView.setVisibility(View.GONE);
                        }
                    }
                }
            }

        } catch (Exception exe) {
        }
    }

    /**
     * Unlike the radio version, this changes only the single remark matching both ids, because
     * several checkboxes may be checked at once. Other answers' remarks keep their visibility.
     */
    public static void toggleAdditionalRemarkForCheckbox(ViewGroup childContainer, int question_id, int answer_id, boolean showHideFlag) {

        if (childContainer == null) {
            return;
        }
        int childCount = childContainer.getChildCount();
        View childView = null;
        int view_question_id;
        int view_answer_id;
        for (int j = 0; j < childCount; j++) {
            childView = childContainer.getChildAt(j);

            if (childView instanceof EditText && CommonFunctions.isTrue(CommonFunctions.convertToString(childView.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer)))) {
                view_question_id = CommonFunctions.getIntValue(childView.getTag(R.string.viewtag_dynamiccontrol_questionid));
                view_answer_id = CommonFunctions.getIntValue(childView.getTag(R.string.viewtag_dynamiccontrol_answerid));
                if (view_question_id == question_id && answer_id == view_answer_id) {

                    if (showHideFlag) {
                        childView.setVisibility(View.VISIBLE);
                    } else {
                        childView.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * Returns the lookup ids of the checked checkboxes, joined with commas in child order. A null
     * container returns an empty string.
     */
    public static String getSelectedCheckBoxMasterLookupIds(ViewGroup containerView) {
        StringBuilder result = new StringBuilder();

        if (containerView == null) {
            return "";
        }

        int childCount = containerView.getChildCount();
        View childView = null;
        int masterLookupID = 0;
        for (int j = 0; j < childCount; j++) {
            childView = containerView.getChildAt(j);

            if (childView instanceof CheckBox) {
                CheckBox chkBox = (CheckBox) childView;
                if (chkBox.isChecked()) {
                    masterLookupID = CommonFunctions.getIntValue(chkBox.getTag(R.string.viewtag_masterlookupid));
                    // Ids of 0 are left out of the result.
                    if (masterLookupID != 0) {
                        result.append(masterLookupID + ",");
                    }
                }
            }
        }
        // Example: checked boxes tagged 3 and 7 build "3,7,", and the trailing comma is trimmed to
        // give "3,7". With nothing checked the result is empty.
        return CommonFunctions.trimEnd(result.toString(), ",");
    }

    /**
     * Same walk as the id version, but collects code tags and skips null or empty codes.
     */
    public static String getSelectedCheckBoxMasterLookupCodes(ViewGroup containerView) {
        StringBuilder result = new StringBuilder();

        if (containerView == null) {
            return "";
        }

        int childCount = containerView.getChildCount();
        View childView = null;
        String masterLookupCode = "";
        for (int j = 0; j < childCount; j++) {
            childView = containerView.getChildAt(j);

            if (childView instanceof CheckBox) {
                CheckBox chkBox = (CheckBox) childView;
                if (chkBox.isChecked()) {
                    masterLookupCode = CommonFunctions.convertToString(chkBox.getTag(R.string.viewtag_masterlookupcode));
                    if (!CommonFunctions.isNullOrEmpty(masterLookupCode)) {
                        result.append(masterLookupCode + ",");
                    }
                }
            }
        }
        return CommonFunctions.trimEnd(result.toString(), ",");
    }

    /**
     * Returns the lookup id of the first checked RadioButton among the direct children. Returns 0
     * for a null container or when nothing is checked.
     */
    public static int getSelectedRadioButtonMasterLookupId(ViewGroup containerView) {

        if (containerView == null) {
            return 0;
        }

        int childCount = containerView.getChildCount();
        View childView = null;
        int masterLookupID = 0;
        for (int j = 0; j < childCount; j++) {
            childView = containerView.getChildAt(j);

            if (childView instanceof RadioButton) {
                RadioButton rbtn = (RadioButton) childView;
                if (rbtn.isChecked()) {
                    masterLookupID = CommonFunctions.getIntValue(rbtn.getTag(R.string.viewtag_masterlookupid));
                    return masterLookupID;
                }
            }
        }

        return 0;
    }

    /**
     * Code counterpart of the method above; it returns an empty string when there is no container
     * or no checked button.
     */
    public static String getSelectedRadioButtonMasterLookupCode(ViewGroup containerView) {

        if (containerView == null) {
            return "";
        }
        int childCount = containerView.getChildCount();
        View childView = null;
        String masterLookupCode = "";
        for (int j = 0; j < childCount; j++) {
            childView = containerView.getChildAt(j);

            if (childView instanceof RadioButton) {
                RadioButton rbtn = (RadioButton) childView;
                if (rbtn.isChecked()) {
                    masterLookupCode = CommonFunctions.convertToString(rbtn.getTag(R.string.viewtag_masterlookupcode));
                    return masterLookupCode;
                }
            }
        }

        return "";
    }

    /**
     * Returns the first direct CheckBox child whose record identifier tag matches, or null. The
     * container must be non-null, since it is used without a check.
     */
    public static CheckBox findCheckBox(ViewGroup containerView, String recordIdentifier) {
        int childCount = containerView.getChildCount();
        View childView = null;
        for (int j = 0; j < childCount; j++) {
            childView = containerView.getChildAt(j);
            if (childView instanceof CheckBox) {
                CheckBox chk = (CheckBox) childView;
                String rcd_ident = CommonFunctions.convertToString(chk
                        .getTag(R.string.viewtag_recordidentifier));
                if (CommonFunctions.ifStringsSame(rcd_ident, recordIdentifier))
                    return chk;
            }
        }
        return null;
    }

    /**
     * Radio-button counterpart of findCheckBox, with the same non-null requirement for the
     * container.
     */
    public static RadioButton findRadioButton(ViewGroup containerView, String recordIdentifier) {
        int childCount = containerView.getChildCount();
        View childView = null;
        for (int j = 0; j < childCount; j++) {
            childView = containerView.getChildAt(j);
            if (childView instanceof RadioButton) {
                RadioButton rbtn = (RadioButton) childView;
                String rcd_ident = CommonFunctions.convertToString(rbtn.getTag(R.string.viewtag_recordidentifier));
                if (CommonFunctions.ifStringsSame(rcd_ident, recordIdentifier))
                    return rbtn;
            }
        }
        return null;
    }

    public static View findDynamicControl(ViewGroup containerLayout, int question_id, int answer_id) {
        // Searches for the main control, with both remark flags "N", matching the tags set by the
        // short setDynamicControlID.
        return findDynamicControl(containerLayout, question_id, answer_id, false, false);
    }

    /**
     * A remark view and its main control share the same question and answer ids, so the two Y/N
     * flags are what tell them apart. The first child matching all four tags is returned.
     */
    public static View findDynamicControl(ViewGroup containerLayout, int question_id, int answer_id, boolean forAdditionalRemarkForQuestion, boolean forAdditionalRemarkForAnswer) {
        if (containerLayout == null) {
            return null;
        }
        // Converts the booleans into the same "Y"/"N" form that setDynamicControlID stores.
        String search_additionalRemarkForQuestion = "Y";
        String search_additionalRemarkForAnswer = "Y";
        if (!forAdditionalRemarkForQuestion) {
            search_additionalRemarkForQuestion = "N";
        }

        if (!forAdditionalRemarkForAnswer) {
            search_additionalRemarkForAnswer = "N";
        }

        int childCount = containerLayout.getChildCount();
        View childView = null;
        int view_question_id;
        int view_answer_id;
        String view_additionalRemarkForQuestion;
        String view_additionalRemarkForAnswer;

        for (int j = 0; j < childCount; j++) {
            childView = containerLayout.getChildAt(j);
            view_question_id = CommonFunctions.getIntValue(childView.getTag(R.string.viewtag_dynamiccontrol_questionid));
            view_answer_id = CommonFunctions.getIntValue(childView.getTag(R.string.viewtag_dynamiccontrol_answerid));
            view_additionalRemarkForQuestion = CommonFunctions.convertToString(childView.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforquestion));
            view_additionalRemarkForAnswer = CommonFunctions.convertToString(childView.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer));
            // Example: question 4, answer 9, with only forAdditionalRemarkForAnswer true, matches
            // the child tagged 4, 9, "N", "Y".
            if (question_id == view_question_id && answer_id == view_answer_id && CommonFunctions.ifStringsSame(search_additionalRemarkForQuestion, view_additionalRemarkForQuestion) && CommonFunctions.ifStringsSame(search_additionalRemarkForAnswer, view_additionalRemarkForAnswer)) {
                return childView;
            }
        }
        return null;
    }
}
