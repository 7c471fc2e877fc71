/*
 * Base fragment that builds a dynamic staff questionnaire in two forms: native Android views for
 * answering, and HTML fragments for a printed or read-only view. Views are tagged with question
 * ID, answer ID, remark flags and score through setDynamicControlID or setEditTextDateID. Later
 * lookups walk the children of placeHolderLayoutContainer, or of a RadioGroup, and match those
 * tags to show or hide remark boxes or to find a question's group. History helpers pick a previous
 * submission and then its answer for each question, and stored remarks are split on
 * remarkSplitKey. Answer text placed into HTML is escaped with TextUtils.htmlEncode.
 */
package com.garvotia.hopes.cura.view.StaffForms;

import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMStaffDynamicForm;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class StaffDynamicFormBaseFragment extends MobiFragment implements Serializable {

    /**
     * Root container that addHorizontalLine and addEmptySpace add to and that the tag lookups
     * search. It must be assigned before any of those methods run, or they throw a
     * NullPointerException. Only its direct children are examined.
     */
    protected LinearLayout placeHolderLayoutContainer;
    /**
     * Separator for several remarks packed into one stored string, used by getSplittedRemarks.
     * String.split treats it as a regular expression, and a single plain character like this one
     * matches literally.
     */
    protected String remarkSplitKey = "æ";

    //Constants
    public static final String QUESTIONTYPE_TEXTINPUT = "UI"; // Text Input edittext
    public static final String QUESTIONTYPE_TEXTMULTILINEINPUT = "IA"; // Text Input Multiline
    public static final String QUESTIONTYPE_YESNORADIOBUTTON = "YN"; //Radio button Yes/No
    public static final String QUESTIONTYPE_RADIOOPTIONS = "SE"; //Radio button List-Options
    public static final String QUESTIONTYPE_CHECKBOXOPTIONS = "MU"; //Checkbox List
    public static final String QUESTIONTYPE_DROPDOWN = "SD"; //Spinner
    public static final String QUESTIONTYPE_DATE = "DT"; //Date
    public static final String QUESTIONTYPE_TIME = "TM"; //Time
    public static final String QUESTIONTYPE_IMAGE = "IMG"; //Image

    /**
     * Grey applied by getHintText to the "Answer:" and "Remarks:" labels in the HTML output.
     */
    private final String COLOR_HINT = "#848484";


    //region HTML TextViews

    protected String getTextViewHTML(String value, boolean isBold) {
        // Unlike the answer helpers, value is inserted without htmlText, so any markup inside it
        // is kept as markup.
        if (isBold) {
            return "<h2 style='text-align:center'>" + value + "</h2>";

        } else {
            return "<h4>" + value + "</h4>";
        }
    }

    protected String getTotalScoreHTML(String scoreValue) {
        return "<h3>Total Score: " + scoreValue + "</h3>";
    }

    protected TextView getTextView(String value, boolean isBold) {
        TextView tv = new TextView(getActivity());
        tv.setText(value);
        if (isBold) {
            tv.setTypeface(null, Typeface.BOLD);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 1 on the left and right, and m + 9 = 10 on the top and bottom.
        int m = 1;
        params.setMargins(m, m + 9, m, m + 9);
        tv.setLayoutParams(params);

        return tv;
    }

    //endregion


    //region HTML EditTexts

    protected EditText getEditTextViewForRemarks(boolean hint1, boolean hint2) {
        // The base builder already gives full width, a 3-line box and LinearLayout.LayoutParams,
        // so the cast below works.
        EditText txtRemarks = getEditTextView("", false, true);
        txtRemarks.setSingleLine(false);
        // The no-enter-action flag replaces the Done action set by getEditTextView, so Enter
        // inserts a newline in this multi-line box.
        txtRemarks.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        txtRemarks.setLines(3);
        // hint2 takes precedence: when both flags are true, the "specify others" hint is shown.
        // With neither flag set, there is no hint.
        if (hint2)
            txtRemarks.setHint(getString(R.string.label_specifyothershere));
        else if (hint1)
            txtRemarks.setHint(getString(R.string.label_remarks));

        // This mutates the same params object the view holds, so the width change applies when the
        // view is laid out.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txtRemarks.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        return txtRemarks;
    }

    protected String getEditTextViewHTML(String labelText, String editTextText) {
        // An unanswered or blank answer produces "", so the question prints with no answer line.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(editTextText))
            return "";

        String retval = "<div style='padding-left: 15px'>" + getHintText("Answer: ") + htmlText(editTextText) + "</div>";
        return retval;
    }

    protected String getSignatureLinkHTML(String labelText, String imageName) {
        // The link calls a page-side showSignature function with the image name, both through the
        // href and through onClick. getHintText("") contributes only an empty grey span.
        return "<div style='padding-left: 15px'>" + getHintText("") + "<a href='javascript:showSignature(\"" + imageName + "\");' onClick='showSignature(\"" + imageName + "\")' >Click to view Image</a></div>";
    }

    protected String getQuestionAdditionalRemarkHTML(String value) {
        return "<div style='padding-left: 20px'> " + getHintText("Remarks: ") + htmlText(value) + "</div>";
    }

    protected EditText getEditTextView(String hintText, boolean isDate, boolean setLines) {

        EditText editText = new EditText(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = 1;
        // Margins are in pixels: left 15, top margin + 4 = 5, right 1, bottom 1. The same pattern
        // is repeated by the other view builders below.
        params.setMargins(15, margin + 4, margin, margin);
        editText.setLayoutParams(params);
        editText.setGravity(Gravity.LEFT);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setBackgroundResource(R.drawable.outline_edit_whitebg);
        // Padding is converted from dp: 12 on the left, 10 on the top and bottom, and none on the
        // right.
        editText.setPadding(CommonUIFunctions.dPToPX(12), CommonUIFunctions.dPToPX(10), 0, CommonUIFunctions.dPToPX(10));
        if (isDate) {
            editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        }
        // When setLines is true, this overrides the single-line setting made above and gives a
        // fixed 3-line box.
        if (setLines) {
            editText.setSingleLine(false);
            editText.setLines(3);
        }

        return editText;
    }

    /**
     * The text is not escaped, and callers pass only fixed labels.
     */
    private String getHintText(String text) {
        return "<span style='color:" + COLOR_HINT + "'>" + text + "</span>";
    }

    private String htmlText(String value) {
        // String.valueOf turns a null value into the literal text "null" before encoding.
        // Characters such as <, >, & and quotes become entities, so answer text cannot break the
        // surrounding markup.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    //endregion

    //region HTML Spinner

    protected String getSpinnerViewHTML(String labelText, String dropdownValue) {
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(dropdownValue))
            return "";
        return "<div style='padding-left: 15px'>" + getHintText("Answer: ") + htmlText(dropdownValue) + "</div>";
    }

    protected CSpinner getSpinnerView() {
        // The spinner has a fixed size of 280 × 40 dp, converted to pixels, instead of wrapping
        // its content.
        int chartWidth = CommonUIFunctions.dPToPX(280);
        int chartHeight = CommonUIFunctions.dPToPX(40);
        CSpinner spinner = new CSpinner(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                chartWidth, chartHeight);
        int margin = 1;
        params.setMargins(15, margin + 4, margin, margin);
        spinner.setLayoutParams(params);
        return spinner;
    }

    //endregion

    //region HTML RadioButtons

    protected String getRadioButtonGroupHTML(ArrayList<String> options, ArrayList<Boolean> optionIsChecked, ArrayList<String> additionalRemarkForSelectedOption) {
        // Any null list, or a size difference between options and optionIsChecked, yields ""
        // instead of a partial group. The remarks list may be shorter, because it is read only at
        // checked positions that it covers.
        if (options == null || optionIsChecked == null || additionalRemarkForSelectedOption == null) {
            return "";
        }
        int count = options.size();
        if (count != optionIsChecked.size()) {
            return "";
        }
        String retval = "<div style='padding-left: 15px'>";
        for (int i = 0; i < count; i++) {
            String optionValue = options.get(i);
            Boolean isChecked = optionIsChecked.get(i);
            String checkedValue = "";
            String remark = "";
            // Only checked options get a remark. For example, options [A, B], checked [false,
            // true] and remarks ["", "late"] render B as checked, followed by an indented
            // "Remarks: late" line.
            if (isChecked) {
                checkedValue = "checked = 'checked'";
                if (additionalRemarkForSelectedOption.size() > i) {
                    remark = additionalRemarkForSelectedOption.get(i);
                }
            }
            retval += "<input type='radio' " + checkedValue + ">" + htmlText(optionValue) + "</input></br>";
            // A blank remark is dropped, so no empty "Remarks:" line is printed.
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(remark))
                retval += "<span style='padding-left: 25px'>" + getHintText("Remarks: ") + htmlText(remark) + "</span></br>";
        }
        retval += "</div>";
        return retval;
    }

    protected RadioGroup getRadioButtonGroup() {
        RadioGroup rg = new RadioGroup(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = 1;
        params.setMargins(15, margin + 4, margin, margin);
        rg.setLayoutParams(params);
        return rg;
    }

    protected RadioButton getRadioButton(String displayText, boolean isChecked, String value) {
        RadioButton rb = new RadioButton(getActivity());
        rb.setText(displayText);
        if (isChecked) {
            rb.setChecked(true);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int m = 1;
        params.setMargins(15, m + 4, m, m);
        rb.setLayoutParams(params);
        return rb;
    }
    //endregion

    //region HTML Checkboxes

    protected String getCheckBoxHTML(ArrayList<String> options, ArrayList<Boolean> optionIsChecked, ArrayList<String> additionalRemarkForSelectedOption) {
        // The same rules apply as for the radio HTML, but several options can be checked, and each
        // checked option can carry its own remark.
        if (options == null || optionIsChecked == null || additionalRemarkForSelectedOption == null) {
            return "";
        }
        int count = options.size();
        if (count != optionIsChecked.size()) {
            return "";
        }
        String retval = "<div style='padding-left: 15px'>";
        for (int i = 0; i < count; i++) {
            String optionValue = options.get(i);
            Boolean isChecked = optionIsChecked.get(i);
            String checkedValue = "";
            String remark = "";
            if (isChecked) {
                checkedValue = "checked = 'checked'";
                if (additionalRemarkForSelectedOption.size() > i) {
                    remark = additionalRemarkForSelectedOption.get(i);
                }
            }
            retval += "<input type='checkbox' " + checkedValue + ">" + htmlText(optionValue) + "</input><br/>";
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(remark))
                retval += "<span style='padding-left: 25px'>" + getHintText("Remarks: ") + htmlText(remark) + "</span><br/>";
        }
        retval += "</div>";
        return retval;
    }

    protected CheckBox getCheckBox(String displayText, String ans_text) {
        CheckBox chkbox = new CheckBox(getActivity());
        chkbox.setText(displayText);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = 1;
        params.setMargins(15, margin + 4, margin, margin);
        chkbox.setLayoutParams(params);
        return chkbox;
    }

    //endregion

    //region Set Tag of Controls

    protected void setDynamicControlID(View view, int questionId, int answerId) {
        // Convenience form for plain answer controls: both remark flags are "N" and the score is
        // 0.
        setDynamicControlID(view, questionId, answerId, false, false, 0);
    }

    protected void setDynamicControlID(View view, int questionId, int answerId, boolean isAdditionalRemarkForQuestion, boolean isAdditionalRemarkForAnswer, double answerScore) {
        // Flags are stored as "Y"/"N" strings, because the toggle methods read them back with
        // CommonFunctions.isTrue after convertToString.
        String sisAdditionalRemarkForQuestion = isAdditionalRemarkForQuestion ? "Y" : "N";
        String sisAdditionalRemarkForAnswer = isAdditionalRemarkForAnswer ? "Y" : "N";

        // Each value goes under its own string-resource key, so several tags can sit on one view.
        // The lookups read the two IDs back through getIntValue.
        view.setTag(R.string.viewtag_dynamiccontrol_questionid, questionId);
        view.setTag(R.string.viewtag_dynamiccontrol_answerid, answerId);
        view.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforquestion, sisAdditionalRemarkForQuestion);
        view.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer, sisAdditionalRemarkForAnswer);
        view.setTag(R.string.viewtag_dynamiccontrol_answerscore, answerScore);
    }

    //endregion

    //region Q&A

    protected void toggleAdditionalRemarkForRadioOptions(RadioGroup radioGroup, int questionId, int answerId) {
        // This searches the radio group's own children, so it finds only remark boxes that were
        // added inside the group.
        if (radioGroup == null)
            return;
        try {
            int noOfItems = radioGroup.getChildCount();
            for (int i = 0; i < noOfItems; i++) {
                View dynamicView = radioGroup.getChildAt(i);
                if (!(dynamicView instanceof EditText)) {
                    continue;
                }
                String isAdditionRemark = CommonFunctions.convertToString(dynamicView.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer));
                // Only boxes tagged as answer remarks are considered. Other EditTexts in the group
                // are left alone.
                if (!CommonFunctions.isTrue(isAdditionRemark)) {
                    continue;
                }
                int qId = CommonFunctions.getIntValue(dynamicView.getTag(R.string.viewtag_dynamiccontrol_questionid));
                int aId = CommonFunctions.getIntValue(dynamicView.getTag(R.string.viewtag_dynamiccontrol_answerid));
                // For the given question, the remark box of the selected answer is shown and the
                // boxes of its sibling answers are hidden, so at most one answer remark is
                // visible.
                if (qId == questionId) {
                    if (answerId == aId) {
                        dynamicView.setVisibility(View.VISIBLE);
                    } else {
                        dynamicView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Unlike the radio version, only the exact question and answer pair is changed. This lets each
     * checkbox show or hide its own remark independently of the others.
     */
    protected void toggleAdditionalRemarkForCheckbox(int questionId, int answerId, boolean toShow) {
        View dynamicView;
        int noOfItems = placeHolderLayoutContainer.getChildCount();
        for (int i = 0; i < noOfItems; i++) {
            dynamicView = placeHolderLayoutContainer.getChildAt(i);
            if (!(dynamicView instanceof EditText))
                continue;
            String isAdditionRemark = CommonFunctions.convertToString(dynamicView.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer));
            if (CommonFunctions.isTrue(isAdditionRemark)) {
                int qId = CommonFunctions.getIntValue(dynamicView.getTag(R.string.viewtag_dynamiccontrol_questionid));
                int aId = CommonFunctions.getIntValue(dynamicView.getTag(R.string.viewtag_dynamiccontrol_answerid));
                if (qId == questionId && answerId == aId) {
                    if (toShow) {
                        dynamicView.setVisibility(View.VISIBLE);
                    } else {
                        dynamicView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    protected void setImageViewValue(int questionId, String imageName, String actualImagePath) {
        View dynamicView;
        int noOfItems = placeHolderLayoutContainer.getChildCount();
        for (int i = 0; i < noOfItems; i++) {
            dynamicView = placeHolderLayoutContainer.getChildAt(i);
            if (!(dynamicView instanceof EditText))
                continue;
            String isAdditionRemark = CommonFunctions.convertToString(dynamicView.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer));
            if (CommonFunctions.isTrue(isAdditionRemark)) {
                int qId = CommonFunctions.getIntValue(dynamicView.getTag(R.string.viewtag_dynamiccontrol_questionid));
                int aId = CommonFunctions.getIntValue(dynamicView.getTag(R.string.viewtag_dynamiccontrol_answerid));
            }
        }
    }

    /**
     * The loop does not break, so when several groups share a question ID the last one is
     * returned. It returns null when none matches.
     */
    protected RadioGroup findRadioGroup(int questionId) {
        View dynamicView;
        int noOfItems = placeHolderLayoutContainer.getChildCount();
        RadioGroup radioGroup = null;
        for (int i = 0; i < noOfItems; i++) {
            dynamicView = placeHolderLayoutContainer.getChildAt(i);
            if (!(dynamicView instanceof RadioGroup))
                continue;
            int qId = CommonFunctions.getIntValue(dynamicView.getTag(R.string.viewtag_dynamiccontrol_questionid));
            if (qId == questionId) {
                radioGroup = (RadioGroup) dynamicView;
            }
        }
        return radioGroup;
    }

    protected void getEditTextValue(int questionId, int answerId) {
        View dynamicView;
        int noOfItems = placeHolderLayoutContainer.getChildCount();
        for (int i = 0; i < noOfItems; i++) {
            dynamicView = placeHolderLayoutContainer.getChildAt(i);
            if (!(dynamicView instanceof EditText))
                continue;
            String isAdditionRemark = CommonFunctions.convertToString(dynamicView.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer));
            if (CommonFunctions.isTrue(isAdditionRemark)) {
                int qId = CommonFunctions.getIntValue(dynamicView.getTag(R.string.viewtag_dynamiccontrol_questionid));
                int aId = CommonFunctions.getIntValue(dynamicView.getTag(R.string.viewtag_dynamiccontrol_answerid));
            }
        }
    }

    //endregion

    //region Lines and Spaces

    protected void addHorizontalLine() {
        View view = CommonUIFunctions.getHorizontalLineView(getActivity());
        // The view is added before its params are read, because addView makes sure it holds
        // LinearLayout.LayoutParams, so the cast is valid. The 12 px top margin applies when the
        // view is laid out.
        placeHolderLayoutContainer.addView(view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = 12;
    }

    protected String addHorizontalLineHTML() {
        return "<hr background-color: '#D1D1D1'/>";
    }

    protected void addEmptySpace() {
        // A bare View has no content, so the visible gap comes only from the 15 px top margin set
        // after addView supplies its params.
        View view = new View(getActivity());
        placeHolderLayoutContainer.addView(view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = 15;
    }

    protected String addEmptySpaceHTML() {
        return "<br/>";
    }

    //endregion

    //region Get History Helpers, Print form header

    protected SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC getAnswer(SDMStaffDynamicForm.StaffDynamicFormHistoryDC previousSelectedHistoryData, int questionTemplateId) {
        // Null history, a null answer list, or no matching QuestionID all give null. Otherwise the
        // first answer with that question ID is returned.
        if ((previousSelectedHistoryData == null)) {
            return null; //There is no history
        }

        SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC returnAnswer = null;
        ArrayList<SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC> answers = previousSelectedHistoryData.PreviousAnswerList;
        if (answers == null) {
            return null;
        }
        for (SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC StaffDynamicFormPreviousAnswerDC : answers) {
            if (StaffDynamicFormPreviousAnswerDC.QuestionID == questionTemplateId) {
                returnAnswer = StaffDynamicFormPreviousAnswerDC;
                break;
            }
        }
        return returnAnswer;
    }

    protected SDMStaffDynamicForm.StaffDynamicFormHistoryDC getSelectedHistory(ArrayList<SDMStaffDynamicForm.StaffDynamicFormHistoryDC> StaffDynamicFormHistoryDCs, int historyID, boolean sourceMasterTable, boolean sourceLogTable) {
        if (StaffDynamicFormHistoryDCs == null)
            return null; //There is no history

        SDMStaffDynamicForm.StaffDynamicFormHistoryDC returnObj = null;
        for (SDMStaffDynamicForm.StaffDynamicFormHistoryDC x : StaffDynamicFormHistoryDCs) {
            // The record ID and both source flags must all match. A record with the same ID that
            // came from the other table is skipped. For example, historyID 5 with master = true
            // and log = false matches only the entry with RecordID 5, IsSourceMasterTable true and
            // IsSourceLogTable false.
            if (x.RecordID == historyID && CommonFunctions.isTrue(x.IsSourceMasterTable) == sourceMasterTable && CommonFunctions.isTrue(x.IsSourceLogTable) == sourceLogTable) {
                returnObj = x;

                break;
            }
        }

        return returnObj;
    }

    protected String getPrintFormHeader(String hospitalName, String formTitle, String patientName, String shortCode, String assessmentDate) {
        String hname = "<h2>" + htmlText(hospitalName) + "</h2>";
        String formname = "<h3>" + htmlText(formTitle) + "</h3>";
        String tdName = "<div style='display: table-cell;width:55%'>Name: " + htmlText(patientName) + "</div>";
        String tdShortcode = "<div style='display: table-cell;width:45%'>Reference No: " + htmlText(shortCode) + "</div>";
        // The print date is the current time in the user's date-time format. It is inserted
        // unescaped, while all the caller-supplied values are escaped.
        String dateOfprint = CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateTimeFormat());
        String tdAssessmentDate = "<div style='display: table-cell;width:55%'>Assessment Date: " + htmlText(assessmentDate) + "</div>";
        String tdDateofPrint = "<div style='display: table-cell;width:45%'>Date of Print: " + dateOfprint + "</div>";

        // A two-row CSS table: name and reference number on the first row, assessment date and
        // print date on the second, with columns at 55% and 45%.
        String form = "<div style='width:100%;display: table;'>" +
                "<div style='display: table-row;'>" +
                tdName +
                tdShortcode +
                "</div>" +
                "<div style='display: table-row;'>" +
                tdAssessmentDate +
                tdDateofPrint +
                "</div>" +
                "</div>";

        return hname + formname + form;
    }

    protected String getSelectedTextForSelectedID(ArrayList<SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC> options, int answerTemplateID) {
        if (options == null)
            return "";

        String returnValue = "";
        // The first option with a matching AnswerTemplateID supplies the text. A null list or no
        // match gives "".
        for (SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC x : options) {
            if (x.AnswerTemplateID == answerTemplateID) {
                returnValue = CommonFunctions.convertToString(x.AnswerDescription);
                break;
            }
        }
        return returnValue;
    }

    protected ArrayList<String> getSplittedRemarks(String storedAdditionalRemarkFromAnswer) {
        ArrayList<String> result = new ArrayList<String>();
        String temp = CommonFunctions.convertToString(storedAdditionalRemarkFromAnswer);
        // String.split drops trailing empty pieces and keeps the inner ones. For example, "a",
        // separator, separator, "b" gives [a, "", b], and an empty string gives a single "". The
        // HTML builders check the remark list's size before indexing, so a shorter list is
        // tolerated.
        String[] splits = temp.split(remarkSplitKey);
        for (String x : splits) {
            result.add(x);
        }
        return result;
    }

    //endregion

    //region New EditDate and EditTime


    protected EditText getEditTextViewDate(String hintText, boolean isDate, boolean setLines) {

        EditText editText = new EditText(getActivity());
        // The width is a fixed 360 px, unlike the full-width text box.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(360, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = 1;
        params.setMargins(15, margin + 4, margin, margin);
        editText.setLayoutParams(params);
        editText.setGravity(Gravity.LEFT);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setBackgroundResource(R.drawable.outline_edit_box);
        // Not focusable, so tapping does not open the keyboard, and the value has to be set from
        // outside.
        editText.setFocusable(false);
        editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        editText.setPadding(CommonUIFunctions.dPToPX(12), CommonUIFunctions.dPToPX(10), 0, CommonUIFunctions.dPToPX(10));
        // Shows a clock icon at the end of the field.
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_access_time_black_24dp, 0);
        if (isDate) {
            editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        }
        if (setLines) {
            editText.setSingleLine(false);
            editText.setLines(3);
        }

        return editText;
    }

    protected String getEditTextDate(View view, int questionId, int answerId, Calendar findOutVal) {
        // The result depends only on findOutVal. The view and ID arguments are not read.
        return CommonUtils.converClienttoServer(findOutVal);
    }

    protected void setEditTextDate(View view, int questionId, int answerId, Calendar findOutVal) {
        // Convenience form with both remark flags "N" and a score of 0.
        setEditTextDateID(view, questionId, answerId, false, false, 0, findOutVal);
    }

    protected void setEditTextDateID(View view, int questionId, int answerId, boolean isAdditionalRemarkForQuestion, boolean isAdditionalRemarkForAnswer, double answerScore, Calendar dt) {
        String sisAdditionalRemarkForQuestion = isAdditionalRemarkForQuestion ? "Y" : "N";
        String sisAdditionalRemarkForAnswer = isAdditionalRemarkForAnswer ? "Y" : "N";

        view.setTag(R.string.viewtag_dynamiccontrol_questionid, questionId);
        view.setTag(R.string.viewtag_dynamiccontrol_answerid, answerId);
        view.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforquestion, sisAdditionalRemarkForQuestion);
        view.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer, sisAdditionalRemarkForAnswer);
        view.setTag(R.string.viewtag_dynamiccontrol_answerscore, answerScore);
        // The same tags as setDynamicControlID, plus the chosen Calendar stored on the view so
        // that it can be read back later.
        view.setTag(R.string.viewtag_dynamiccontrol_date, dt);
    }


    //endregion


    protected LinearLayout getLinearLayout() {
        LinearLayout ll = new LinearLayout(getActivity());
        // A horizontal row for placing a control next to its icon.
        ll.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = 1;
        params.setMargins(15, margin + 4, margin, margin);
        ll.setLayoutParams(params);
        ll.setGravity(Gravity.LEFT);

        return ll;
    }

    protected ImageView getImageView(String controlType){
        ImageView iv = new ImageView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = 1;
        params.setMargins(15, margin + 4, margin, margin);
        iv.setLayoutParams(params);
        // Matching is case-insensitive. "CLR" gets a close icon, and any other type leaves the
        // image empty. controlType must not be null, because equalsIgnoreCase is called on it.
        if (controlType.equalsIgnoreCase(QUESTIONTYPE_DATE)){
            iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_date));
        }
        else if (controlType.equalsIgnoreCase(QUESTIONTYPE_TIME)){
            iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_date_time));
        }
        else if (controlType.equalsIgnoreCase(QUESTIONTYPE_IMAGE)){
            iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_endorse));
        }
        else if (controlType.equalsIgnoreCase("CLR")){
            iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_close));
        }
        return iv;
    }

}
