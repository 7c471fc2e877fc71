/*
 * Supplies shared building blocks for dynamic form screens: factories that create Android views
 * for each kind of question, matching builders that render the same answers as HTML strings, and
 * lookups over previous answer history. Views are linked to their question and answer by tags
 * written through setDynamicControlID or setEditTextDateID. The toggle and find methods later read
 * those tags back while scanning child views. Methods that walk or add to
 * placeHolderLayoutContainer need a subclass to assign it first. The HTML builders escape answer
 * and remark text through htmlText.
 */
package com.garvotia.hopes.cura.view.dynamicforms;

import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class DynamicFormBaseFragment extends MobiFragment implements Serializable {

    /**
     * Short type codes that a question's type is compared against; getImageView compares them
     * without regard to case.
     */
    public static final String QUESTIONTYPE_TEXTINPUT = "UI";
    public static final String QUESTIONTYPE_YESNORADIOBUTTON = "YN";
    public static final String QUESTIONTYPE_RADIOOPTIONS = "SE";
    public static final String QUESTIONTYPE_CHECKBOXOPTIONS = "MU";
    public static final String QUESTIONTYPE_DROPDOWN = "SD";
    public static final String QUESTIONTYPE_TIME = "TM";
    public static final String QUESTIONTYPE_DATE = "DT";
    public static final String QUESTIONTYPE_IMAGE = "IMG";
    public static final String QUESTIONTYPE_TEXTMULTILINEINPUT = "IA";
    /**
     * Separator between individual remarks inside one stored remark string; getSplittedRemarks
     * splits on it.
     */
    protected String remarkSplitKey="\u00e6";


    private final String COLOR_HINT="#848484";

    /**
     * Each child scan below reads only the direct children of this layout, so a control nested
     * inside another layout there is not found by those scans.
     */
    protected LinearLayout placeHolderLayoutContainer;//Each Container should have this. and at final ensure that all container add this.

    /**
     * Title text becomes a centred h2 and other text an h4; the text is inserted as given.
     */
    protected String getTextViewHTML(String text ,boolean isTitle){
        return  isTitle ? "<h2 style='text-align:center'>" + text+ "</h2>"
                        : "<h4>" + text+ "</h4>";
    }
    protected String getTotalScoreHTML(String text ){
        return "<h3>Total Score: " + text+ "</h3>";
    }
    /**
     * A title is only made bold; both kinds wrap their content and get 10px top and bottom
     * margins, since setMargins takes pixels.
     */
    protected TextView getTextView(String text ,boolean isTitle){
        TextView textView = new TextView( getActivity());
        textView.setText(text);
        if(isTitle){
            textView.setTypeface(null, Typeface.BOLD);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(1,10,1,10);
        textView.setLayoutParams(layoutParams);

        return textView;
    }
    /**
     * Builds on getEditTextView with isLongRemarks true, then replaces the Done action with the
     * no-enter flag so the three-line box shows no Done key. The other-specify hint takes
     * precedence when both flags are set; with neither flag set, no hint is shown.
     */
    protected EditText getEditTextViewForRemarks( boolean isRemarks, boolean isOtherSpecify){
        //Creating the EditText
        EditText editText = getEditTextView("" ,false,true);
        //MULTILINE
        editText.setSingleLine(false);
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        editText.setLines(3);
        if(isOtherSpecify){
            editText.setHint(getString(R.string.label_specifyothershere));
        }else if(isRemarks){
            editText.setHint(getString(R.string.label_remarks));

        }
        ((LinearLayout.LayoutParams)editText.getLayoutParams()).width=LinearLayout.LayoutParams.MATCH_PARENT;

        return editText;
    }
    /**
     * A null, empty or whitespace-only answer yields an empty string, so an unanswered question
     * adds nothing to the page.
     */
    protected String getEditTextViewHTML(String displayTitle, String text ){
        if(CommonFunctions.isNullOrEmptyOrWhiteSpace(text)){
            return "";
        }
        return "<div style='padding-left: 15px; text-align:justify'>" + getHintText("Answer: ") + htmlText(text)+ "</div>";
    }
    /**
     * The link calls a showSignature JavaScript function from both href and onClick, passing the
     * node name in double quotes; that function has to exist on the page that renders this HTML.
     */
    protected String getSignatureLinkHTML(String displayTitle, String signatureNodeName ){
        return "<div style='padding-left: 15px'>" + getHintText("") + "<a href='javascript:showSignature(\""+signatureNodeName+"\");' onClick='showSignature(\""+signatureNodeName+"\")' >Click to view Image</a>"  + "</div>";
    }

    protected String getQuestionAdditionalRemarkHTML(String remarks){
        return "<div style='padding-left: 20px'> " +  getHintText("Remarks: ") + htmlText(remarks)+ "</div>";
    }

    /**
     * Creates a full-width, single-line box with the Done action and an outlined white background.
     * isPassword masks the input and isLongRemarks turns it into a three-line box.
     */
    protected EditText getEditTextView( String text, boolean isPassword,   boolean isLongRemarks){
        //Creating the EditText
        EditText editText = new EditText(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(15,5,1,1);
        editText.setLayoutParams(layoutParams);
        editText.setGravity(Gravity.LEFT);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setBackgroundResource(R.drawable.outline_edit_whitebg);
        // Padding is converted from dp so it scales with screen density, while the margins above
        // are raw pixels.
        editText.setPadding(CommonUIFunctions.dPToPX(12),CommonUIFunctions.dPToPX(10),0,CommonUIFunctions.dPToPX(10));

        if(isPassword){
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if(isLongRemarks){
            //MULTILINE
            editText.setSingleLine(false);
            editText.setLines(3);
        }

        return editText;
    }
    private String getHintText(String text){
        return "<span style='color:" +COLOR_HINT+ "'>" +text +"</span>";
    }

    /**
     * String.valueOf turns null into the text null before escaping, so a null value prints as that
     * word rather than throwing.
     */
    private String htmlText(String text){
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Follows the same rule as getEditTextViewHTML: a blank selection yields no HTML.
     */
    protected String getSpinnerViewHTML(String displayTitle, String selectedText ){
        if(CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedText)){
            return "";
        }
        return "<div style='padding-left: 15px'>" + getHintText("Answer: ") + htmlText(selectedText)+ "</div>";
    }
    /**
     * A fixed 280 by 40 dp size keeps every dropdown the same width whatever its option text.
     */
    protected CSpinner getSpinnerView( ){
        int proposedWidth=CommonUIFunctions.dPToPX(280);
        int proposedHeight=CommonUIFunctions.dPToPX(40);
        CSpinner spinner = new CSpinner(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                proposedWidth,
                proposedHeight
        );
        layoutParams.setMargins(15,5,1,1);
        spinner.setLayoutParams(layoutParams);
        return spinner;
    }

    /**
     * Renders radio options as static checked or unchecked inputs. Returns empty when any list is
     * null or when options and checked flags differ in length. remarksList may be shorter, and a
     * missing entry counts as no remark. A remark line appears only under a checked option:
     * options [A, B], checked [false, true] and remarks ["", "late"] give A unchecked, then B
     * checked followed by "Remarks: late".
     */
    protected String getRadioButtonGroupHTML(ArrayList<String> options, ArrayList<Boolean> checkedOptions, ArrayList<String> remarksList){
        if(options==null || checkedOptions==null || remarksList == null){
            return "";
        }
        int optionCount=options.size();
        if(optionCount!=checkedOptions.size()){
            return "";
        }

        StringBuilder htmlBuilder =new StringBuilder("<div style='padding-left: 15px'>");
        for (int i = 0; i < optionCount; i++) {
            String textOfOption= htmlText(options.get(i));
            String checkedText="";
            if(checkedOptions.get(i)){
                checkedText = "checked = 'checked'";
                String remarks=  remarksList.size() > i ? remarksList.get(i) : "";
                htmlBuilder.append("<input type='radio' " + checkedText +  ">" + textOfOption + "</input></br>");
                if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(remarks)){
                    htmlBuilder.append("<span style='padding-left: 25px'>" + getHintText("Remarks: ") + htmlText(remarks) + "</span></br>");
                }

            }else{
                htmlBuilder.append("<input type='radio' " + checkedText +  ">" + textOfOption + "</input></br>");
            }
        }
        htmlBuilder.append("</div>");
        return htmlBuilder.toString();
    }
    /**
     * The group spans the full width and starts empty; the caller adds the buttons and any remark
     * boxes.
     */
    protected RadioGroup getRadioButtonGroup(){
        RadioGroup radioButton = new RadioGroup(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(15,5,1,1);
        radioButton.setLayoutParams(layoutParams);
        return radioButton;
    }
    /**
     * Sets only text, checked state and margins; a RadioGroup that the caller adds the button to
     * makes the selection exclusive.
     */
    protected RadioButton getRadioButton(String text, boolean isChecked, String groupID){
        RadioButton radioButton = new RadioButton(getActivity());
        radioButton.setText(text);
        if(isChecked){
            radioButton.setChecked(true);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(15,5,1,1);
        radioButton.setLayoutParams(layoutParams);
        return radioButton;
    }

    /**
     * Follows the same rules as getRadioButtonGroupHTML but emits checkbox inputs. Several options
     * may be checked, and each checked option shows its own remark.
     */
    protected String getCheckBoxHTML(ArrayList<String> options,ArrayList<Boolean> checkedStatus , ArrayList<String> remarksList){
        if(options==null || checkedStatus==null || remarksList == null){
            return "";
        }
        int optionCount=options.size();
        if(optionCount!=checkedStatus.size()){
            return "";
        }

        StringBuilder htmlBuilder =new StringBuilder("<div style='padding-left: 15px'>");
        for (int i = 0; i < optionCount; i++) {
            String textOfOption= htmlText(options.get(i));
            String checkedText="";
            if(checkedStatus.get(i)){
                checkedText = "checked = 'checked'";
                String remarks=  remarksList.size() > i ? remarksList.get(i) : "";
                htmlBuilder.append("<input type='checkbox' " + checkedText +  ">" + textOfOption + "</input><br/>");
                if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(remarks)){
                    htmlBuilder.append("<span style='padding-left: 25px'>" + getHintText("Remarks: ") + htmlText(remarks)+ "</span><br/>");
                }
            }else{
                htmlBuilder.append("<input type='checkbox' " + checkedText +  ">" + textOfOption + "</input><br/>");
            }
        }
        htmlBuilder.append("</div>");
        return htmlBuilder.toString();
    }
    protected CheckBox getCheckBox(String text,  String questionType){
        CheckBox checkBox = new CheckBox(getActivity());
        checkBox.setText(text);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(15,5,1,1);
        checkBox.setLayoutParams(layoutParams);
        return checkBox;
    }

    /**
     * Overload for a control that has no remark flags and no score: both flags are written as N
     * and the score as 0.
     */
    protected void setDynamicControlID(View view , int questionID,int answerID   ){
        setDynamicControlID(view , questionID,answerID,false,false, 0);
    }

    /**
     * Stores the question ID, answer ID, the two remark flags as Y or N strings, and the score as
     * tags keyed by string resource IDs. The toggle and find methods read these back through
     * CommonFunctions helpers. Each call overwrites all five tags on the view.
     */
    protected void setDynamicControlID(View view , int questionID,int answerID, boolean isQuestionRemarks,  boolean isAnswerRemarks, double score   ){

        String questionIsQuestionRemarks= isQuestionRemarks ? "Y" : "N" ;
        String questionIsANSWERRemarks= isAnswerRemarks ? "Y" : "N" ;
        view.setTag(R.string.viewtag_dynamiccontrol_questionid,questionID);
        view.setTag(R.string.viewtag_dynamiccontrol_answerid,answerID);//for checkbox, radio buttons
        view.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforquestion,questionIsQuestionRemarks);
        view.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer,questionIsANSWERRemarks);
        view.setTag(R.string.viewtag_dynamiccontrol_answerscore,score);//for checkbox, radio buttons

    }



    /**
     * Shows the answer-remark box for the selected answer and hides the other answer-remark boxes
     * of the same question. It scans the RadioGroup's own children, so those remark EditTexts must
     * sit inside the group. For example, selecting answer 7 of question 3 shows the box tagged (3,
     * 7) and hides the one tagged (3, 8). A null group returns at once.
     */
    protected void toggleAdditionalRemarkForRadioOptions(RadioGroup radiogroup_mcq, int questionID, int ansewerIDSelected){
        try{
            if(radiogroup_mcq==null){
                return;
            }
            int childCount=radiogroup_mcq.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = radiogroup_mcq.getChildAt(i);
                // Only EditTexts flagged as answer remarks take part; radio buttons and
                // question-level remark boxes are left as they are.
                if(childView instanceof EditText){
                    boolean isAdditionalRemarkForAnswer=CommonFunctions.isTrue(CommonFunctions.convertToString(childView.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer)));
                    if(isAdditionalRemarkForAnswer){
                        int questionIDForView=CommonFunctions.getIntValue(childView.getTag(R.string.viewtag_dynamiccontrol_questionid));
                        int answerIDForView=CommonFunctions.getIntValue(childView.getTag(R.string.viewtag_dynamiccontrol_answerid));
                        if(questionIDForView==questionID){
                            if(ansewerIDSelected==answerIDForView){
                                childView.setVisibility(View.VISIBLE);
                            }else{
                                childView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

        }catch(Exception ex){
            //may be answer not given.
        }

    }

    /**
     * Shows or hides the single answer-remark box for one checkbox answer and leaves other
     * answers' boxes alone, so several can be visible at once. It scans
     * placeHolderLayoutContainer, which must already be set, and changes nothing when no box
     * matches.
     */
    protected void toggleAdditionalRemarkForCheckbox( int questionID,int answerID, boolean isShowControl){

        EditText answerRemarksControl = null;
        int childCount=placeHolderLayoutContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = placeHolderLayoutContainer.getChildAt(i);
            if(childView instanceof EditText){
                boolean isAdditionalRemarkForAnswer=CommonFunctions.isTrue(CommonFunctions.convertToString(childView.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer)));
                if(isAdditionalRemarkForAnswer){
                    int questionIDForView=CommonFunctions.getIntValue(childView.getTag(R.string.viewtag_dynamiccontrol_questionid));
                    int answerIDForView=CommonFunctions.getIntValue(childView.getTag(R.string.viewtag_dynamiccontrol_answerid));
                    if(questionIDForView==questionID && answerID==answerIDForView){
                        answerRemarksControl=(EditText)childView;
                        if(isShowControl){
                            answerRemarksControl.setVisibility(View.VISIBLE);
                        }else{
                            answerRemarksControl.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    protected void setImageViewValue(int questionID, String imageName, String imageFullPath){
        int childCount=placeHolderLayoutContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = placeHolderLayoutContainer.getChildAt(i);
            if(childView instanceof EditText){
                boolean isAdditionalRemarkForAnswer=CommonFunctions.isTrue(CommonFunctions.convertToString(childView.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer)));
                if(isAdditionalRemarkForAnswer){
                    int questionIDForView=CommonFunctions.getIntValue(childView.getTag(R.string.viewtag_dynamiccontrol_questionid));
                    int answerIDForView=CommonFunctions.getIntValue(childView.getTag(R.string.viewtag_dynamiccontrol_answerid));
                }
            }
        }

    }

    /**
     * Returns the RadioGroup tagged with questionID, or null when none matches. The loop does not
     * stop at the first hit, so when two groups share a question ID the later one is returned.
     */
    protected RadioGroup findRadioGroup(int questionID){
        RadioGroup returnView =null;
        int childCount=placeHolderLayoutContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = placeHolderLayoutContainer.getChildAt(i);
            if(childView instanceof RadioGroup){
                int questionIDForView=CommonFunctions.getIntValue(childView.getTag(R.string.viewtag_dynamiccontrol_questionid));
                if(questionIDForView==questionID){
                    returnView=(RadioGroup)childView;
                }
            }
        }
        return returnView;
    }
    protected void getEditTextValue(int questionID, int categoryID){
        int childCount=placeHolderLayoutContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = placeHolderLayoutContainer.getChildAt(i);
            if(childView instanceof EditText){
                boolean isAdditionalRemarkForAnswer=CommonFunctions.isTrue(CommonFunctions.convertToString(childView.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer)));
                if(isAdditionalRemarkForAnswer){
                    int questionIDForView=CommonFunctions.getIntValue(childView.getTag(R.string.viewtag_dynamiccontrol_questionid));
                    int answerIDForView=CommonFunctions.getIntValue(childView.getTag(R.string.viewtag_dynamiccontrol_answerid));

                }
            }
        }
    }



    /**
     * Adding the view before touching its params lets the container supply
     * LinearLayout.LayoutParams when the view has none, which the cast below relies on.
     */
    protected void addHorizontalLine(){
        View view =   CommonUIFunctions.getHorizontalLineView(getActivity());
        placeHolderLayoutContainer.addView(view);
        ((LinearLayout.LayoutParams)view.getLayoutParams()).topMargin =12;
    }
    /**
     * Returns markup for the caller to append, while addHorizontalLine adds a view to the
     * container instead.
     */
    protected String addHorizontalLineHTML(){
        return "<hr background-color: '#D1D1D1'/>";
    }

    /**
     * A bare View has no layout params, so addView gives it the container's default
     * LinearLayout.LayoutParams with wrap-content height. The view therefore has zero height, and
     * the 15px top margin set afterwards makes up the whole gap.
     */
    protected void addEmptySpace(){
        View view = new View(getActivity());
        placeHolderLayoutContainer.addView(view);
        ((LinearLayout.LayoutParams)view.getLayoutParams()).topMargin =15;
    }
    protected String addEmptySpaceHTML(){
        return "<br/>";
    }

    /**
     * Returns the first previous answer whose QuestionID matches. Returns null when the history is
     * null, when its answer list is null, or when no answer matches.
     */
    protected SDMDynamicForm.DynamicFormPreviousAnswerDC getAnswer(SDMDynamicForm.DynamicFormHistoryDC selectedHistory, int QuestionID){

        SDMDynamicForm.DynamicFormPreviousAnswerDC selectedQuestionAnswer=null;
        if(selectedHistory==null){
            return null;
        }
        ArrayList<SDMDynamicForm.DynamicFormPreviousAnswerDC> answers= selectedHistory.PreviousAnswerList;
        if(answers==null){
            return null;
        }
        for (SDMDynamicForm.DynamicFormPreviousAnswerDC questionAnswer:answers) {
            if(questionAnswer.QuestionID==QuestionID){
                selectedQuestionAnswer=questionAnswer;
                break;
            }
        }
        return  selectedQuestionAnswer;
    }

    /**
     * Returns the first history entry whose RecordID matches and whose master-table and log-table
     * flags, read through CommonFunctions.isTrue, both equal the requested booleans. For example,
     * recordID 5 with (true, false) skips an entry for record 5 flagged (true, true). Returns null
     * when nothing matches or the list is null.
     */
    protected SDMDynamicForm.DynamicFormHistoryDC getSelectedHistory(ArrayList<SDMDynamicForm.DynamicFormHistoryDC> formHistoryList, int recordID,  boolean isSourceMasterTable, boolean isSourceLogTable) {

        SDMDynamicForm.DynamicFormHistoryDC returnHistory=null;
        if(formHistoryList==null){
            return null;
        }
        for (SDMDynamicForm.DynamicFormHistoryDC interPretation : formHistoryList) {
            if(interPretation.RecordID==recordID && CommonFunctions.isTrue(interPretation.IsSourceMasterTable)==isSourceMasterTable && CommonFunctions.isTrue(interPretation.IsSourceLogTable)==isSourceLogTable ) {
                returnHistory=interPretation;
                break;
            }
        }

        return  returnHistory;
    }

    /**
     * Builds the print header: the form name, the escaped document remarks, then a two-row CSS
     * table with name and reference number, followed by assessment date and print date. The table
     * div opened in htmlLine1 is closed at the end of htmlLine2, so the two strings must be joined
     * in this order.
     */
    protected  String getPrintFormHeader(String dynamicFormName, String documentRemarks, String  residentNameEnglish , String meawCaseNo, String dateOfAssessment) {
        StringBuilder headerHTMLBuilder =new StringBuilder();


        headerHTMLBuilder.append("<h2>" + dynamicFormName + "</h2>");
        headerHTMLBuilder.append("<h3>" + htmlText(documentRemarks) + "</h3>");

        //Allign text fields


        String returnHTML="";
        String htmlLine1=  "<div style='width:100%;display: table;'><div style='display: table-row;'>" + "<div style='display: table-cell;width:55%'>Name: " + residentNameEnglish+ "</div>"  +"<div style='display: table-cell;width:45%'>Reference No: " + meawCaseNo  + "</div></div>";

        // The print date is the current time when the header is built, formatted with the user's
        // date-time format, and is separate from the assessment date.
        String dateOfPrint= CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateTimeFormat());
        String htmlLine2=   "<div style='display: table-row;'>" + "<div style='display: table-cell;width:55%'>Assessment Date: " + dateOfAssessment  + "</div>" +"<div style='display: table-cell;width:45%'>Date of Print: " + dateOfPrint+ "</div></div></div>";

        returnHTML= headerHTMLBuilder.toString() + htmlLine1+ htmlLine2;

        return  returnHTML;
    }



    /**
     * Returns the description of the first available answer whose template ID matches, passed
     * through convertToString. Returns an empty string for a null list or when nothing matches.
     */
    protected String getSelectedTextForSelectedID(ArrayList<SDMDynamicForm.DynamicFormAvailableAnswerDC> availableAnswerList,  int AnswerTemplateIDSelected){
        String selectedText="";
        if(availableAnswerList==null){
            return "";
        }
        for (SDMDynamicForm.DynamicFormAvailableAnswerDC answer:availableAnswerList) {
            if(answer.AnswerTemplateID==AnswerTemplateIDSelected){
                selectedText=CommonFunctions.convertToString(answer.AnswerDescription);
                break;
            }
        }

        return  selectedText;
    }

    /**
     * Splits a combined remark on remarkSplitKey after convertToString. String.split takes its
     * argument as a regular expression and drops trailing empty pieces, so "a", key, "b", key
     * gives [a, b]. A leading key yields an empty first entry, and an empty remark gives a
     * one-element list holding an empty string.
     */
    protected   ArrayList<String> getSplittedRemarks(String remark){

        ArrayList<String> arrayWithSplittedTexts= new ArrayList<>();
        String remarkCombined=CommonFunctions.convertToString(remark);
        String[] arraysplitted=remarkCombined.split(remarkSplitKey);
        for (String text:arraysplitted){
            arrayWithSplittedTexts.add(text);
        }
        return arrayWithSplittedTexts;
    }

    /**
     * Same setup as getEditTextView, but the box is a fixed 360px wide, centred, not focusable so
     * the keyboard cannot edit it, and shows a trailing icon.
     */
    protected EditText getEditTextViewDate( String text, boolean isPassword,   boolean isLongRemarks){
        //Creating the EditText
        EditText editText = new EditText(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                360,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(15,5,1,1);
        editText.setLayoutParams(layoutParams);
        editText.setGravity(Gravity.LEFT);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setBackgroundResource(R.drawable.outline_edit_box);
        editText.setFocusable(false);
        editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText.setPadding(CommonUIFunctions.dPToPX(12),CommonUIFunctions.dPToPX(10),0,CommonUIFunctions.dPToPX(10));
        editText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_access_time_black_24dp,0);
        if(isPassword){
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if(isLongRemarks){
            //MULTILINE
            editText.setSingleLine(false);
            editText.setLines(3);
        }

        return editText;
    }

    /**
     * The result depends only on dateTime, converted to the server form by
     * CommonUtils.converClienttoServer.
     */
    protected String getEditTextDate(View editText,int questionID, int answerID, Calendar dateTime  ){
        String returnText = "";
        returnText=CommonUtils.converClienttoServer(dateTime);
        return  returnText;
    }

    /**
     * Tags the view the way setDynamicControlID does, with no remark flags and a zero score, and
     * also stores the Calendar so the chosen date can be read back from the view.
     */
    protected void setEditTextDate(View editText,int questionID, int answerID, Calendar dateTime ){
        setEditTextDateID(editText , questionID,answerID,false,false, 0.00,dateTime);
    }

    /**
     * Writes the same five tags as setDynamicControlID plus the Calendar under the date tag; a
     * null dateTime stores null there, replacing any earlier date.
     */
    protected void setEditTextDateID(View editText ,int questionID,int answerID, boolean isQuestionRemarks,  boolean isAnswerRemarks, double score  , Calendar dateTime ){

        String questionIsQuestionRemarks= isQuestionRemarks ? "Y" : "N" ;
        String questionIsANSWERRemarks= isAnswerRemarks ? "Y" : "N" ;

        editText.setTag(R.string.viewtag_dynamiccontrol_questionid,questionID);
        editText.setTag(R.string.viewtag_dynamiccontrol_answerid,answerID);//for checkbox, radio buttons
        editText.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforquestion,questionIsQuestionRemarks);
        editText.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer,questionIsANSWERRemarks);
        editText.setTag(R.string.viewtag_dynamiccontrol_answerscore,score);
        editText.setTag(R.string.viewtag_dynamiccontrol_date,dateTime);

    }


    /**
     * A full-width horizontal row with left gravity, for placing controls side by side.
     */
    protected LinearLayout getLinearLayout(){
        LinearLayout linearLayout =  new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(15,5,1,1);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.LEFT);
        return linearLayout;
    }

    /**
     * Picks an icon by question type, ignoring case: date, time and image types each get their own
     * icon, CLR gets a close icon, and any other type leaves the image empty. questionType must be
     * non-null because equalsIgnoreCase is called on it.
     */
    protected ImageView getImageView(String questionType){

        ImageView image = new ImageView(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(15,5,1,1);
        image.setLayoutParams(layoutParams);

        if (questionType.equalsIgnoreCase(QUESTIONTYPE_DATE))
            image.setImageDrawable(getResources().getDrawable(R.drawable.ic_date));

        else if (questionType.equalsIgnoreCase((QUESTIONTYPE_TIME)))
            image.setImageDrawable(getResources().getDrawable(R.drawable.ic_date_time));

        else if (questionType.equalsIgnoreCase((QUESTIONTYPE_IMAGE)))
            image.setImageDrawable(getResources().getDrawable(R.drawable.ic_endorse));

        else if (questionType.equalsIgnoreCase("CLR"))
            image.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_close));

        return image;
    }
}
