package com.garvotia.hopes.cura.view.careplan;

import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIDynamicForms;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.cura.common.PageMenuLinksAdapter;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

public class DynamicCarePlanFragment extends MobiFragment
        implements JSONWebServiceInterface,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        WebServiceInterface,
        IGeneralInfaces.iRefreshFragment,
        CSpinner.CSpinnerListener,
        LoginForEndorsementDialog.LoginForAcknowledgmentListener,
        ISpeachRecognizerHandler,
        CaptureSignatureDialog.ICaptureSignatureDialog,
        CarePlanRelativeConsentAdapter.ICarePlanRelativeConsentAdapterListener,
        PageMenuLinksAdapter.IPageMenuLinksAdapter<SDMCarePlanContainer.DataContractDynamicCarePlanHeader>,
        ConfirmByUserDialog.ConfirmByUserListener,
        DialogCarePlanUserSelection.DialogCarePlanUserSelectionListListner{

    SDMCarePlanContainer.DataContractDynamicCarePlanHeader selectedCarePlanObject;

    ViewGroup lltDynamicContainer;
    CSpinner prepareby_spinner;

    Button periodicconsent_button;
    Button consent_button;
    TextView noconsentrecordedinfo_textview;

    Button clear_button;

    ViewGroup vg;
    ViewGroup currentDisplayQuestionViewGroup;

    /**
     * Subsection 1 is assessment, 2 is aims/goals and 3 is care plan. 0 means none has been chosen
     * yet.
     */
    private int currentSelectedSubSectionID;
    int totalAssessmentQuestionCount;
    int totalAimsGoalQuestionCount;
    int totalCarePlanQuestionCount;
    /**
     * 1-based position of the displayed question in each category. 0 means nothing has been shown.
     */
    int currentAssessmentQuestionCount;
    int currentAimsGoalQuestionCount;
    int currentCarePlanQuestionCount;

    private void initClearSelection() {
        SpannableString spanString = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.option_clear));
        clear_button.setText(spanString);
        clear_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the direct children of the question shown now: its RadioGroup,
                // checkboxes and edit texts. Other questions keep their answers.
                if (currentDisplayQuestionViewGroup == null) return;
                int childCount = currentDisplayQuestionViewGroup.getChildCount();
                for (int k = 0; k < childCount; k++) {
                    View child = currentDisplayQuestionViewGroup.getChildAt(k);
                    if (child instanceof RadioGroup) {
                        RadioGroup radioGroup = ((RadioGroup) child);
                        radioGroup.clearCheck();
                    } else if (child instanceof CheckBox) {
                        CheckBox checkBox = ((CheckBox) child);
                        checkBox.setChecked(false);
                    } else if (child instanceof EditText) {
                        EditText editText = ((EditText) child);
                        editText.setText("");
                    }
                }
            }
        });
    }

    /**
     * Moves forward within the current subsection, stopping at that category's total. Positions
     * are 1-based.
     */
    private void nextQuestion() {

        if (this.currentSelectedSubSectionID == 1) {
            // Already on the last question of this category; stay there and do not redraw.
            if (this.currentAssessmentQuestionCount >= this.totalAssessmentQuestionCount) {
                return;
            }
            this.currentAssessmentQuestionCount += 1;
        } else if (this.currentSelectedSubSectionID == 2) {
            if (this.currentAimsGoalQuestionCount >= this.totalAimsGoalQuestionCount) {
                return;
            }
            this.currentAimsGoalQuestionCount += 1;
        } else if (this.currentSelectedSubSectionID == 3) {
            if (this.currentCarePlanQuestionCount >= this.totalCarePlanQuestionCount) {
                return;
            }
            this.currentCarePlanQuestionCount += 1;
        }
        displayContent();
    }

    /**
     * Moves back within the current subsection and stops at position 1.
     */
    private void previousQuestion() {
        if (this.currentSelectedSubSectionID == 1) {
            if (this.currentAssessmentQuestionCount <= 1) {
                return;
            }
            this.currentAssessmentQuestionCount -= 1;
        } else if (this.currentSelectedSubSectionID == 2) {
            if (this.currentAimsGoalQuestionCount <= 1) {
                return;
            }
            this.currentAimsGoalQuestionCount -= 1;
        } else if (this.currentSelectedSubSectionID == 3) {
            if (this.currentCarePlanQuestionCount <= 1) {
                return;
            }
            this.currentCarePlanQuestionCount -= 1;
        }
        displayContent();
    }

    /**
     * Shows one question at a time for the current subsection by looking up its layout through the
     * record identifier built in bindCarePlanData. Subsection 1 is "AS", 2 is "AG" and 3 is "CP";
     * any other ID leaves the identifier empty and hides the tracked question.
     */
    private void displayContent() {
        // With no subsection chosen yet, fall back to the first one.
        if (this.currentSelectedSubSectionID == 0) {
            toggleSubSection(1);
        }
        if (currentDisplayQuestionViewGroup != null)
            currentDisplayQuestionViewGroup.setVisibility(View.VISIBLE);

        String recordIdentifier = "";
        if (this.currentSelectedSubSectionID == 1) {
            // Position 0 means no question has been shown yet; jump to the first one, but only if
            // this category has any questions.
            if (currentAssessmentQuestionCount == 0 && totalAssessmentQuestionCount > 0) {
                currentAssessmentQuestionCount = 1;
            }
            recordIdentifier = "AS_PRE_" + currentAssessmentQuestionCount;
            if (currentDisplayQuestionViewGroup != null)
                currentDisplayQuestionViewGroup.setVisibility(currentAssessmentQuestionCount > 0 ? View.VISIBLE : View.GONE);
            if (this.selectedCarePlanObject != null) {
                // A hidden section header also hides its question, even after the count check
                // above has made it visible.
                if (!CommonFunctions.isTrue(this.selectedCarePlanObject.AssessmentSectionHeaderVisible)) {
                    if (currentDisplayQuestionViewGroup != null)
                        currentDisplayQuestionViewGroup.setVisibility(View.GONE);
                }
            }
        } else if (this.currentSelectedSubSectionID == 2) {
            if (currentAimsGoalQuestionCount == 0 && totalAimsGoalQuestionCount > 0) {
                currentAimsGoalQuestionCount = 1;
            }
            recordIdentifier = "AIMS_PRE_" + currentAimsGoalQuestionCount;
            if (currentDisplayQuestionViewGroup != null)
                currentDisplayQuestionViewGroup.setVisibility(currentAimsGoalQuestionCount > 0 ? View.VISIBLE : View.GONE);
            if (this.selectedCarePlanObject != null) {
                if (!CommonFunctions.isTrue(this.selectedCarePlanObject.AimsObjectiveSectionHeaderVisible)) {
                    if (currentDisplayQuestionViewGroup != null)
                        currentDisplayQuestionViewGroup.setVisibility(View.GONE);
                }
            }
        } else if (this.currentSelectedSubSectionID == 3) {
            if (currentCarePlanQuestionCount == 0 && totalCarePlanQuestionCount > 0) {
                currentCarePlanQuestionCount = 1;
            }
            recordIdentifier = "CARE_PRE_" + currentCarePlanQuestionCount;
            if (currentDisplayQuestionViewGroup != null)
                currentDisplayQuestionViewGroup.setVisibility(currentCarePlanQuestionCount > 0 ? View.VISIBLE : View.GONE);
            if (this.selectedCarePlanObject != null) {
                if (!CommonFunctions.isTrue(this.selectedCarePlanObject.CarePlanSectionHeaderVisible)) {
                    if (currentDisplayQuestionViewGroup != null)
                        currentDisplayQuestionViewGroup.setVisibility(View.GONE);
                }
            }
        }
        setSubSectionTitle();
        // Only reached for a subsection ID outside 1 to 3. Navigation buttons are not refreshed on
        // this path.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(recordIdentifier)) {
            if (vg != null) vg.setVisibility(View.GONE);
            vg = null;
            return;
        }
        vg = null;
        // The identifier must match the "<prefix><position>" format used in bindCarePlanData
        // exactly, or no layout is found. When the total is 0 the position stays 0, and "AS_PRE_0"
        // matches nothing, so vg stays null.
        vg = (ViewGroup) CommonUIFunctions.findDynamicControlWithRecordIdentifier(lltDynamicContainer, recordIdentifier);
        if (vg != null) {
            // Hide the old question before swapping so that only one question layout is ever
            // visible.
            if (currentDisplayQuestionViewGroup != null)
                currentDisplayQuestionViewGroup.setVisibility(View.GONE);
            currentDisplayQuestionViewGroup = vg;
            currentDisplayQuestionViewGroup.setVisibility(View.VISIBLE);
        }
        setSubSectionTitle();
        toggleNavigations();
    }

    private void bindCarePlanData() {
        // The container is emptied before the guards, so an unattached fragment or a missing plan
        // still leaves it blank.
        lltDynamicContainer.removeAllViews();
        if (isAdded() == false) return;
        if (selectedCarePlanObject == null) return;
        if (selectedCarePlanObject.QuestionList == null) return;

        FragmentActivity act = this.getActivity();

        // Reset all counters before numbering, otherwise a rebind would continue the positions
        // from the previous plan.
        totalAssessmentQuestionCount = 0;
        totalAimsGoalQuestionCount = 0;
        totalCarePlanQuestionCount = 0;
        currentAssessmentQuestionCount = 0;
        currentAimsGoalQuestionCount = 0;
        currentCarePlanQuestionCount = 0;
        // Each total doubles as the running position within its category, so the first "AS"
        // question becomes "AS_PRE_1" and the third becomes "AS_PRE_3". displayContent rebuilds
        // the same strings from the current counts.
        for (SDMCarePlanContainer.DataContractDynamicCarePlanQuestion objQuestion : selectedCarePlanObject.QuestionList) {
            int qID = objQuestion.QuestionID;
            LinearLayout verticallayoutLLT = CommonUIDynamicForms.getLinearLayout(getActivity());
            // Identifier per category and running position, used later to find the question layout
            String recordIdentifier = "";
            if (CommonFunctions.ifStringsSame(objQuestion.CategoryType, "AS")) {
                totalAssessmentQuestionCount += 1;
                recordIdentifier = "AS_PRE_" + totalAssessmentQuestionCount;
            } else if (CommonFunctions.ifStringsSame(objQuestion.CategoryType, "AG")) {
                totalAimsGoalQuestionCount += 1;
                recordIdentifier = "AIMS_PRE_" + totalAimsGoalQuestionCount;
            } else if (CommonFunctions.ifStringsSame(objQuestion.CategoryType, "CP")) {
                totalCarePlanQuestionCount += 1;
                recordIdentifier = "CARE_PRE_" + totalCarePlanQuestionCount;
            }

            // Questions with any other CategoryType get no layout and are not counted.
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(recordIdentifier)) continue;

            verticallayoutLLT.setTag(R.string.viewtag_recordidentifier, recordIdentifier);
            verticallayoutLLT.setTag(R.string.viewtag_dynamiccontrol_questionid, objQuestion.QuestionID);
            // Every question starts hidden; displayContent reveals one at a time.
            verticallayoutLLT.setVisibility(View.GONE);
            verticallayoutLLT.setOrientation(LinearLayout.VERTICAL);
            lltDynamicContainer.addView(verticallayoutLLT);
            LinearLayout.LayoutParams childLinearLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            verticallayoutLLT.setLayoutParams(childLinearLayoutParam);

            TextView descriptionText = CommonUIDynamicForms.getTextView(act, CommonFunctions.convertToString(objQuestion.QuestionDescription), true);
            descriptionText.setTag(R.string.viewtag_dynamiccareplan_isquestiondescription, "1");
            verticallayoutLLT.addView(descriptionText);

            boolean isCheckbox = false;
            boolean isRadio = false;
            RadioGroup rgRadio = null;
            boolean isTextBox = false;
            boolean isTextArea = false;

            if (CommonFunctions.ifStringsSame(objQuestion.QuestionType, "C")) {
                isCheckbox = true;
            } else if (CommonFunctions.ifStringsSame(objQuestion.QuestionType, "R")) {
                isRadio = true;
                rgRadio = CommonUIDynamicForms.getRadioButtonGroup(act, "");
                rgRadio.setTag(R.string.viewtag_dynamiccareplan_isanswerradiogroup, "1");
                verticallayoutLLT.addView(rgRadio);
            } else if (CommonFunctions.ifStringsSame(objQuestion.QuestionType, "T")) {
                isTextBox = true;
            } else if (CommonFunctions.ifStringsSame(objQuestion.QuestionType, "TA")) {
                isTextArea = true;
            }

            if (isCheckbox || isRadio) {
                for (SDMCarePlanContainer.DataContractDynamicCarePlanAnswer answerObj : objQuestion.Options) {
                    int cpOPId = answerObj.AnswerID;
                    String answerOptionText = CommonFunctions.convertToString(answerObj.AnswerDescription);
                    if (isCheckbox) {
                        CheckBox checkboxOp = CommonUIDynamicForms.getCheckBox(act, answerOptionText, "", "", 0, "");
                        checkboxOp.setTag(R.string.viewtag_dynamiccontrol_answerid, cpOPId);
                        checkboxOp.setTag(R.string.viewtag_dynamiccontrol_questionid, qID);
                        checkboxOp.setTag(R.string.viewtag_dynamiccareplan_isanswercheckboxitem, "1");
                        verticallayoutLLT.addView(checkboxOp);

                        if (CommonFunctions.isTrue(answerObj.IsOtherRemarksRequired)) {
                            final EditText et = CommonUIDynamicForms.getEditTextViewForRemarks(act, false, true);
                            CommonUIDynamicForms.setDynamicControlID(et, objQuestion.QuestionID, answerObj.AnswerID, false, true, 0.0);
                            verticallayoutLLT.addView(et);

                            // Sets the initial visibility of the remark box to match the checkbox
                            // state before any click.
                            CommonUIDynamicForms.toggleAdditionalRemarkForCheckbox(verticallayoutLLT, qID, cpOPId, checkboxOp.isChecked());
                            checkboxOp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (v instanceof CheckBox == false) return;
                                    final CheckBox checkItem = (CheckBox) v;
                                    // Question and answer IDs are read back from the view tags, so
                                    // the listener works for whichever checkbox fired it.
                                    int questionID = CommonFunctions.getIntValue(v.getTag(R.string.viewtag_dynamiccontrol_questionid));
                                    int answerID = CommonFunctions.getIntValue(v.getTag(R.string.viewtag_dynamiccontrol_answerid));
                                    CommonUIDynamicForms.toggleAdditionalRemarkForCheckbox(verticallayoutLLT, questionID, answerID, checkItem.isChecked());
                                }
                            });
                        }
                    } else if (isRadio) {
                        RadioButton radioItem = CommonUIDynamicForms.getRadioButton(act, answerOptionText, false, "");
                        radioItem.setTag(R.string.viewtag_dynamiccontrol_questionid, qID);
                        radioItem.setTag(R.string.viewtag_dynamiccontrol_answerid, answerObj.AnswerID);
                        radioItem.setTag(R.string.viewtag_dynamiccareplan_isanswerradiobuttonitem, "1");
                        rgRadio.addView(radioItem);

                        if (CommonFunctions.isTrue(answerObj.IsOtherRemarksRequired)) {
                            final EditText et = CommonUIDynamicForms.getEditTextViewForRemarks(act, false, true);
                            CommonUIDynamicForms.setDynamicControlID(et, objQuestion.QuestionID, answerObj.AnswerID, false, true, 0.0);
                            // Remark boxes for radio options go inside the RadioGroup itself,
                            // which is why the remark toggle below is given the group rather than
                            // the question layout.
                            rgRadio.addView(et);

                            CommonUIDynamicForms.toggleAdditionalRemarkForRadioOptions(rgRadio, qID, cpOPId, radioItem.isChecked());
                            final RadioGroup parentRadioGroup = rgRadio;
                            radioItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (v instanceof RadioButton == false) return;
                                    final RadioButton checkItem = (RadioButton) v;
                                    int questionID = CommonFunctions.getIntValue(v.getTag(R.string.viewtag_dynamiccontrol_questionid));
                                    int answerID = CommonFunctions.getIntValue(v.getTag(R.string.viewtag_dynamiccontrol_answerid));
                                    CommonUIDynamicForms.toggleAdditionalRemarkForRadioOptions(parentRadioGroup, questionID, answerID, checkItem.isChecked());
                                }
                            });
                        }
                    }
                }
            } else if (isTextBox) {
                EditText _txtAssessment = CommonUIDynamicForms.getEditTextView(act, false);

                // Only these exact upper-case hex strings select a coloured background; any other
                // value falls through to the default drawable.
                if(objQuestion.TextBoxColor.equals("#FF0000"))
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_red);
                }
                else if(objQuestion.TextBoxColor.equals("#00FF00"))
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_green);
                }
                else if(objQuestion.TextBoxColor.equals("#0000FF"))
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_blue);
                }
                else if(objQuestion.TextBoxColor.equals("#FFBF00"))
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_yellow);
                }
                else
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_default);
                }
                CommonUIDynamicForms.setDynamicControlID(_txtAssessment, qID, 0);
                verticallayoutLLT.addView(_txtAssessment);
                applyPermission(_txtAssessment);
            } else if (isTextArea) {
                EditText _txtAssessment = CommonUIDynamicForms.getEditTextView(act, true);

                if(objQuestion.TextBoxColor.equals("#FF0000"))
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_red);
                }
                else if(objQuestion.TextBoxColor.equals("#00FF00"))
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_green);
                }
                else if(objQuestion.TextBoxColor.equals("#0000FF"))
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_blue);
                }
                else if(objQuestion.TextBoxColor.equals("#FFBF00"))
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_yellow);
                }
                else
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_default);
                }

                CommonUIDynamicForms.setDynamicControlID(_txtAssessment, qID, 0);
                verticallayoutLLT.addView(_txtAssessment);
                applyPermission(_txtAssessment);
            }
        }
        // Answers are pre-filled while all question layouts are still hidden, and displayContent
        // then picks the one to show.
        preFillAssessment();
        displayContent();
    }

    /**
     * Picks the logged-in user in the "prepared by" spinner unless existing history should decide
     * it. With alwaysSelfSelect set, the history is ignored and the user is always selected.
     */
    private void selectDefaultPrepareBy(SDMCarePlanContainer.DataContractDynamicCarePlanHeader carePlanHeaderObject, boolean alwaysSelfSelect){
        try
        {
            boolean isHistorySet = false;
            if(!alwaysSelfSelect)
            {
                if(carePlanHeaderObject != null)
                {
                    if(carePlanHeaderObject.HistoryList != null)
                    {
                        // A non-empty history list leaves the spinner untouched.
                        if(carePlanHeaderObject.HistoryList.size() != 0)
                        {
                            isHistorySet = true;
                        }
                    }
                }
            }
            if(!isHistorySet)
            {
                ResponseLoginUser loggedInUser = SharedPreferenceUtils.getUserDetails(getActivity());
                if(loggedInUser != null)
                {
                    if(this.prepareby_spinner != null)
                    {
                        CommonFunctions.selectSpinnerSimpleTextDefaultValue(this.prepareby_spinner, CommonFunctions.convertToString(loggedInUser.getUserId()));
                    }
                }
            }
        }
        catch (Exception ex)
        {}
    }

    /**
     * Sets up the consent controls from the option flag stored in the consent button's tag. Types
     * 1 and 3 keep the button, 2 adds the periodic consent link, and 4 adds the no-consent
     * message.
     */
    private void showConsentButtonBasedOnSetting(String consentMsgWithAnswer) {

        // Defaults before branching: the consent button is shown, and the periodic link and
        // message are hidden. No branch below hides the button again.
        consent_button.setVisibility(View.VISIBLE);
        togglePeriodicConsentLink(false);
        noconsentrecordedinfo_textview.setVisibility(View.GONE);

        int consentOptionType = CommonFunctions.getIntValue(consent_button.getTag(R.string.tag_consentoptionflag));
        boolean isConsentRecorded = false;
        // Consent counts as recorded when the plan has at least one history entry.
        if (selectedCarePlanObject != null) {
            if (selectedCarePlanObject.HistoryList != null) {
                if (selectedCarePlanObject.HistoryList.size() != 0) {
                    isConsentRecorded = true;
                }
            }
        }

        if (consentOptionType == 3) {
            if (CommonFunctions.isTrue(consentMsgWithAnswer)) {
                consent_button.setVisibility(View.VISIBLE);
            } else {
                if (isConsentRecorded) {
                    consent_button.setVisibility(View.VISIBLE);
                }
            }
        } else if (consentOptionType == 1) {
            if (CommonFunctions.isTrue(consentMsgWithAnswer)) {
                consent_button.setVisibility(View.VISIBLE);
            } else {
                if (isConsentRecorded) {
                    consent_button.setVisibility(View.VISIBLE);
                }
            }
        } else if (consentOptionType == 2) {
            togglePeriodicConsentLink(true);
        } else if (consentOptionType == 4) {
            toggleNoConsentRecordedMessage(true);
        }
    }

    private void togglePeriodicConsentLink(boolean isShow) {
        if (isShow) {
            this.periodicconsent_button.setVisibility(View.VISIBLE);
        } else {
            this.periodicconsent_button.setVisibility(View.GONE);
        }
    }

}
