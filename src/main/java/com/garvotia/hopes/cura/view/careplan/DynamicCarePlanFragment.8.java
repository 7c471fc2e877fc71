package com.garvotia.hopes.cura.view.careplan;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.DataHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.cura.common.PageMenuLinksAdapter;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractDynamicCarePlanAnswer;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractDynamicCarePlanHistory;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractDynamicCarePlanQuestion;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.careplan.DataHelperCarePlan.DynamicCarePlanPreviewItem;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.stream.Collectors;

import static com.garvotia.cura.common.CommonFunctions.convertToString;
import static com.garvotia.cura.common.CommonFunctions.getEditTextValue;
import static com.garvotia.cura.common.CommonFunctions.ifStringsSame;
import static com.garvotia.cura.common.CommonFunctions.isFalse;
import static com.garvotia.cura.common.CommonFunctions.isNullOrEmptyOrWhiteSpace;
import static com.garvotia.cura.common.CommonFunctions.isTrue;

/**
 * Fragment for a dynamic care plan questionnaire. It fills the form from the latest assessment in
 * the history, reads the user's answers back from the generated views, and builds preview rows per
 * category.
 */
public class DynamicCarePlanFragment extends MobiFragment implements JSONWebServiceInterface,  DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WebServiceInterface, IGeneralInfaces.iRefreshFragment, CSpinner.CSpinnerListener, LoginForEndorsementDialog.LoginForAcknowledgmentListener, ISpeachRecognizerHandler,CaptureSignatureDialog.ICaptureSignatureDialog, CarePlanRelativeConsentAdapter.ICarePlanRelativeConsentAdapterListener, PageMenuLinksAdapter.IPageMenuLinksAdapter<SDMCarePlanContainer.DataContractDynamicCarePlanHeader> , ConfirmByUserDialog.ConfirmByUserListener, DialogCarePlanUserSelection.DialogCarePlanUserSelectionListListner{

    String ConsentDocumentName;
    CheckBox IsSubstantialChange;
    LinearLayout consentLayout;
    Button consent_button;
    public SDMCarePlanContainer.DataContractDynamicCarePlan dynamicCarePlanItem;
    TextView last_reviewed_text_view;
    ViewGroup lltDynamicContainer;
    private int mLoadedFormAssessmentID = 0;
    private int mPreLoadedFormAssessmentID = 0;
    CSpinner prepareby_spinner;
    TextView residentconsent_uploadeddocument_textview;
    ViewGroup residentconsent_viewmode_viewgroup;
    ViewGroup residentconsent_writemode_viewgroup;
    Button review_button;
    SDMCarePlanContainer.DataContractDynamicCarePlanHeader selectedCarePlanObject;
    CSpinner spinNextReviewBy;
    ArrayList<User> userList;
    Calendar assessmentDateTimeCalendar;
    Calendar residentConsentDateTimeCalendar;
    ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> relativeConsentList;

    /**
     * Binds the latest assessment of selectedCarePlanObject into the generated question views, the
     * review and consent controls, and the relative consent list. It expects the question views to
     * exist already in lltDynamicContainer.
     */
    private void preFillAssessment() {
        try {
            review_button.setVisibility(View.GONE);
            consent_button.setVisibility(View.GONE);

            showConsentButtonBasedOnSetting("N");

            // The IDs and the review label are reset before any early return, so a plan without
            // history shows the not-yet-reviewed state.
            mLoadedFormAssessmentID = 0;
            mPreLoadedFormAssessmentID = 0;
            last_reviewed_text_view.setText(getString(R.string.message_notyetreviewed));

            selectDefaultPrepareBy(selectedCarePlanObject,  false);

            if (selectedCarePlanObject != null && selectedCarePlanObject.HistoryList != null) {
                mLoadedFormAssessmentID = DataHelperCarePlan.getLatestAssessmentID(selectedCarePlanObject.HistoryList);
                mPreLoadedFormAssessmentID = DataHelperCarePlan.getPreLatestAssessmentID(selectedCarePlanObject.HistoryList);
                // An ID of 0 means the history holds no assessment, and the form is left in its
                // reset state.
                if (mLoadedFormAssessmentID == 0) {
                    return;
                }

                DataContractDynamicCarePlanHistory gotItem = DataHelperCarePlan.getDataByCarePlanAssessmentID(selectedCarePlanObject.HistoryList, mLoadedFormAssessmentID);
                // The previous assessment may be missing. In that case preLoadedGotItem is null
                // and no highlighting is done.
                DataContractDynamicCarePlanHistory preLoadedGotItem = DataHelperCarePlan.getDataByCarePlanAssessmentID(selectedCarePlanObject.HistoryList, mPreLoadedFormAssessmentID);

                if (gotItem == null || gotItem.HistoryItems == null) {
                    return;
                }

                bindReview(gotItem);

                IsSubstantialChange.setChecked(isTrue(gotItem.IsSubstantialChange));
                if(isTrue(gotItem.IsSubstantialChange))
                    consentLayout.setVisibility(View.VISIBLE);

                showConsentButtonBasedOnSetting(gotItem.ReviewFlag);
                showReviewHeaderButton(dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag, selectedCarePlanObject.HistoryList);

                assessmentDateTimeCalendar = CommonUtils.convertServerDateTimeStringToCalendar(gotItem.CarePlanDate);
                assessmentDateTimeCalendar = Calendar.getInstance();
                onDateTimePicker1SetAction(assessmentDateTimeCalendar, "ACTION_ASSESSMENT_DATE");

                // When the stored user name is not in userList, the ID is not positive and the
                // default preparer is selected instead.
                int defuserPrepared = DataHelper.getUserIDForUserName(gotItem.CarePlanPreparedByUserName, userList);
                if (defuserPrepared > 0)
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(prepareby_spinner, convertToString(defuserPrepared));
                else
                    selectDefaultPrepareBy(selectedCarePlanObject,  true);

                // A NextReviewByUserID of 0 or less leaves the spinner on its current selection.
                if (gotItem.NextReviewByUserID > 0)
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinNextReviewBy, convertToString(gotItem.NextReviewByUserID));

                showConsentContentLayout(dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag, selectedCarePlanObject.NextReviewEffectiveDate, selectedCarePlanObject.HistoryList);

                for (DataContractDynamicCarePlanHistoryItem gotHistoryItem : gotItem.HistoryItems) {
                    // History items without an answer list are skipped, not treated as cleared
                    // answers.
                    if(gotHistoryItem.SelectedAnswer == null) continue;
                    int questionid = gotHistoryItem.QuestionID;

                    // Saved answers for questions that have no layout in the form are ignored.
                    ViewGroup questionLayout = findQuestionLayout(lltDynamicContainer, questionid);
                    if (questionLayout == null)
                        continue;
                    RadioGroup radioGroup = findAnswerRadioGroup(questionLayout);
                    for (DataContractDynamicCarePlanAnswer answerSelected : gotHistoryItem.SelectedAnswer) {
                        int answerId = answerSelected.AnswerID;
                        String textboxvalue = convertToString(answerSelected.AnswerDescription);
                        SpannableString spannableString = new SpannableString(textboxvalue);
                        if (preLoadedGotItem != null) {
                            ArrayList<DataContractDynamicCarePlanHistoryItem> preLoadedGotHistoryItems = null;
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                // Below API 24 (Build.VERSION_CODES.N) this list stays null, so no
                                // text is highlighted on older devices.
                                preLoadedGotHistoryItems = preLoadedGotItem.HistoryItems.stream()
                                        .filter(preQ -> preQ.QuestionID == gotHistoryItem.QuestionID)
                                        .collect(Collectors.toCollection(ArrayList::new));
                            }
                            if (preLoadedGotHistoryItems != null && !preLoadedGotHistoryItems.isEmpty()) {

                                String preLoadedTextBoxValue = "";
                                // Only the first previous answer's description is compared; the
                                // loop exits after one pass.
                                for (DataContractDynamicCarePlanAnswer item : preLoadedGotHistoryItems.get(0).SelectedAnswer) {
                                    preLoadedTextBoxValue = convertToString(item.AnswerDescription);
                                    break;
                                }
                                // highlight the text added since the previous assessment
                                if (!isNullOrEmptyOrWhiteSpace(preLoadedTextBoxValue) && textboxvalue.length() > preLoadedTextBoxValue.length()) {
                                    String spannedText = textboxvalue.substring(preLoadedTextBoxValue.length()).trim();
                                    spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), preLoadedTextBoxValue.length(), textboxvalue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }

                        // An AnswerID of 0 marks a free-text answer. A non-zero ID is tried as a
                        // checkbox first, then as a radio button in the question's radio group.
                        if (answerId != 0) {
                            CheckBox answerCheckBox = findAnswerCheckbox(questionLayout, answerId);
                            String answerRemarks = convertToString(answerSelected.OtherRemarksValue);
                            if (answerCheckBox != null) {
                                answerCheckBox.setChecked(true);
                                if (!isNullOrEmptyOrWhiteSpace(answerRemarks)) {
                                    EditText additionalRemarksEditText = findAdditionalRemarksEditText(questionLayout, questionid, answerId);
                                    if (additionalRemarksEditText != null) {
                                        additionalRemarksEditText.setText(answerRemarks);
                                        additionalRemarksEditText.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else if (radioGroup != null) {

                                RadioButton answerRadioButton = findAnswerRadioButton(radioGroup, answerId);
                                if (answerRadioButton != null) {
                                    answerRadioButton.setChecked(true);
                                }

                                if (!isNullOrEmptyOrWhiteSpace(answerRemarks)) {
                                    EditText additionalRemarksEditText = findAdditionalRemarksEditText(radioGroup, questionid, answerId);
                                    if (additionalRemarksEditText != null) {
                                        additionalRemarksEditText.setText(answerRemarks);
                                        additionalRemarksEditText.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                        // The text box is filled only for a non-blank description, so an empty
                        // saved text leaves whatever the box already holds.
                        if (!isNullOrEmptyOrWhiteSpace(textboxvalue)) {
                            EditText answerEditTextBox = findAnswerTextbox(questionLayout, questionid);
                            if (answerEditTextBox != null) {
                                answerEditTextBox.setText(spannableString);
                            }
                        }

                    }

                }

                boolean bConsentDone = false;
                // Consent rows are matched by PatientAuthorityID. Unmatched rows in
                // relativeConsentList keep their current state. If several history rows share an
                // ID, the last one wins.
                if(gotItem.ConsentGivenAuthorityList!=null && relativeConsentList != null) {

                    for (DataContractDynamicCarePlanRelativeConsent gotRelativeConsent : gotItem.ConsentGivenAuthorityList) {
                        for (DataContractDynamicCarePlanRelativeConsent  relativeConsentItem : relativeConsentList) {
                            if(gotRelativeConsent.PatientAuthorityID != relativeConsentItem.PatientAuthorityID)
                                continue;

                            relativeConsentItem.CarePlanConsentDetailID = gotRelativeConsent.CarePlanConsentDetailID;
                            relativeConsentItem.ClientIsSelected = true;
                            relativeConsentItem.MethodOfDiscussionID = gotRelativeConsent.MethodOfDiscussionID;
                            relativeConsentItem.Remarks = CommonFunctions.convertToString(gotRelativeConsent.Remarks);
                            relativeConsentItem.ConsentDateTime = gotRelativeConsent.ConsentDateTime;
                            relativeConsentItem.IsApproved = CommonFunctions.convertToString(gotRelativeConsent.IsApproved);
                        }
                    }
                    bConsentDone = true;
                    bindRelativeConsent();
                }

                // Both consent groups and the document path tag are cleared first, so values from
                // a previously loaded plan do not show through.
                residentconsent_viewmode_viewgroup.setVisibility(View.GONE);
                residentconsent_writemode_viewgroup.setVisibility(View.GONE);
                residentconsent_uploadeddocument_textview.setText("");
                residentconsent_uploadeddocument_textview.setTag(R.string.tag_filepath, "");
                // A ConsentFlag that is set either true or false shows the read-only consent view.
                // Only an unset value opens the write mode.
                if (isTrue(gotItem.ConsentFlag) || isFalse(gotItem.ConsentFlag)) {
                    residentconsent_viewmode_viewgroup.setVisibility(View.VISIBLE);
                    ConsentDocumentName = CommonFunctions.convertToString(gotItem.ConsentDocumentName);
                    String residentconsent_date = CommonUtils.convertServerDateTimeStringToClientString(gotItem.ConsentDate);
                    String url_path = CommonFunctions.convertToString(gotItem.ConsentDocumentURL);
                    String text2 = ConsentDocumentName + " - " + residentconsent_date;
                    residentconsent_uploadeddocument_textview.setText(CommonUIFunctions.getUnderlineSpannableString(text2));
                    residentconsent_uploadeddocument_textview.setTag(R.string.tag_filepath, url_path);
                    residentConsentDateTimeCalendar = CommonUtils.convertServerDateTimeStringToCalendar(gotItem.ConsentDate);
                    onDateTimePicker1SetAction(residentConsentDateTimeCalendar, "ACTION_RESIDENTCONSENTDATE");
                } else {
                    residentconsent_writemode_viewgroup.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            // Any exception stops the rest of the prefill and is only logged, so the form can be
            // left partly bound.
            Log.d("DynamicCarePlanFragment", ex.getMessage(), ex);
        }
    }

    private String PREVIEW_SPLIT_STRING;
    /**
     * Returns null only for a null list. When no item matches question_id, it returns an empty
     * list.
     */
    private ArrayList<DataContractDynamicCarePlanHistoryItem> getFilteredAnswerForPreview(ArrayList<DataContractDynamicCarePlanHistoryItem> AnswerList, int question_id) {
        if(AnswerList == null) return null;
        ArrayList<DataContractDynamicCarePlanHistoryItem> temp = new ArrayList<DataContractDynamicCarePlanHistoryItem>();
        for (DataContractDynamicCarePlanHistoryItem item : AnswerList) {
            if(item.QuestionID == question_id) {
                temp.add(item);
            }
        }
        return temp;
    }

    /**
     * Shows a toast and returns null when no plan or question list is selected, so callers must
     * check for null. Every question of the given category gets a row, even one with no answers,
     * whose answerDescription is then empty.
     */
    private ArrayList<DynamicCarePlanPreviewItem> getUpdatedDataSourceInContainer(String pCategoryType) {
        ArrayList<DynamicCarePlanPreviewItem> resultArray = null;
        if(selectedCarePlanObject == null || selectedCarePlanObject.QuestionList == null) {
            AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.message_selectcareplantoviewpreview));
            return null;
        }

        ArrayList<DataContractDynamicCarePlanHistoryItem> selectedAnswerList = getSelectedAnswerList();

        resultArray = new ArrayList<DynamicCarePlanPreviewItem>();
        for (int i = 0; i < selectedCarePlanObject.QuestionList.size(); i++) {
            DataContractDynamicCarePlanQuestion item = selectedCarePlanObject.QuestionList.get(i);
            String categoryType = item.CategoryType;
            if(!ifStringsSame(categoryType, pCategoryType))
                continue;
            ArrayList<DataContractDynamicCarePlanHistoryItem> filteredAnswerList = getFilteredAnswerForPreview(selectedAnswerList, item.QuestionID);

            if (filteredAnswerList == null)
                continue;

            StringBuilder sb = new StringBuilder();
            String categoryColor = "";
            for (DataContractDynamicCarePlanHistoryItem answerItem : filteredAnswerList) {
                if(answerItem.SelectedAnswer == null) continue;
                categoryColor = item.TextBoxColor;
                for (DataContractDynamicCarePlanAnswer selectedItem : answerItem.SelectedAnswer) {
                    int answerid = selectedItem.AnswerID;
                    String answerDesciption = selectedItem.AnswerDescription;
                    String answerOtherRemark = selectedItem.OtherRemarksValue;
                    // A non-blank stored description is kept as it is. Otherwise an option ID is
                    // turned into its option text, with any remarks added in brackets.
                    if (!isNullOrEmptyOrWhiteSpace(answerDesciption)) {
                    } else if (answerid > 0) {
                        answerDesciption = DataHelperCarePlan.getAnswerDescription(item.Options, answerid);
                        if (!isNullOrEmptyOrWhiteSpace(answerOtherRemark))
                            answerDesciption += " (" + answerOtherRemark + ")";
                    } else
                        answerDesciption = "";

                    if (!isNullOrEmptyOrWhiteSpace(answerDesciption)) {
                        // The separator follows every answer, including the last one.
                        sb.append(answerDesciption + PREVIEW_SPLIT_STRING);
                    }
                }
            }
            DynamicCarePlanPreviewItem previewItem = new DynamicCarePlanPreviewItem();
            previewItem.category = categoryType;
            previewItem.questionDecription = convertToString(item.QuestionDescription);
            previewItem.answerDescription = sb.toString();
            previewItem.answerColor = categoryColor;

            resultArray.add(previewItem);
        }
        return resultArray;
    }

    /**
     * Reads the current answers from the views. It assumes selectedCarePlanObject and its
     * QuestionList are non-null. Questions whose layout is not found are skipped.
     */
    private ArrayList<DataContractDynamicCarePlanHistoryItem> getSelectedAnswerList() {

        ArrayList<DataContractDynamicCarePlanHistoryItem> selectedAnswerList = new ArrayList<DataContractDynamicCarePlanHistoryItem>();
        for(DataContractDynamicCarePlanQuestion question : this.selectedCarePlanObject.QuestionList) {
            int questionId = question.QuestionID;
            ViewGroup questionLayout = findQuestionLayout(lltDynamicContainer, questionId);
            if (questionLayout == null)
                continue;
            DataContractDynamicCarePlanHistoryItem selectedAnswerItem = new DataContractDynamicCarePlanHistoryItem();
            selectedAnswerItem.QuestionID = questionId;
            selectedAnswerItem.SelectedAnswer = new ArrayList<DataContractDynamicCarePlanAnswer>();

            // "C" questions collect every checked option, "R" questions collect the checked radio
            // button, and "T" or "TA" questions read the text box. Remarks are read only for
            // options that require them.
            if(ifStringsSame(question.QuestionType, "C")) {
                if(question.Options==null) continue;
                for (DataContractDynamicCarePlanAnswer option : question.Options) {
                    int answerId = option.AnswerID;
                    //check checkbox and assign value
                    CheckBox answerCheckBox = findAnswerCheckbox(questionLayout, answerId);
                    if (answerCheckBox != null) {
                        if(answerCheckBox.isChecked()){
                            String remarks = "";
                            if(isTrue(option.IsOtherRemarksRequired)) {
                                EditText additionalRemarksEditText = findAdditionalRemarksEditText(questionLayout, questionId, answerId);
                                if(additionalRemarksEditText != null) {
                                    remarks = getEditTextValue(additionalRemarksEditText);
                                }
                            }
                            DataContractDynamicCarePlanAnswer answerSelected = new DataContractDynamicCarePlanAnswer();
                            answerSelected.AnswerID = answerId;
                            answerSelected.OtherRemarksValue = convertToString(remarks);
                            selectedAnswerItem.SelectedAnswer.add(answerSelected);
                        }
                    }
                }
            }
            else if(ifStringsSame(question.QuestionType, "R")) {
                if(question.Options==null) continue;
                RadioGroup radioGroup = findAnswerRadioGroup(questionLayout);
                if (radioGroup == null)
                    continue;
                for (DataContractDynamicCarePlanAnswer option : question.Options) {
                    int answerId = option.AnswerID;
                    RadioButton answerRadioButton = findAnswerRadioButton(radioGroup, answerId);
                    if (answerRadioButton != null) {
                        if(answerRadioButton.isChecked()) {
                            String remarks = "";
                            if(isTrue(option.IsOtherRemarksRequired)) {
                                EditText additionalRemarksEditText = findAdditionalRemarksEditText(radioGroup, questionId, answerId);
                                if(additionalRemarksEditText != null) {
                                    remarks = getEditTextValue(additionalRemarksEditText);
                                }
                            }
                            DataContractDynamicCarePlanAnswer answerSelected = new DataContractDynamicCarePlanAnswer();
                            answerSelected.AnswerID = answerId;
                            answerSelected.OtherRemarksValue = remarks;
                            selectedAnswerItem.SelectedAnswer.add(answerSelected);

                        }
                    }
                }
            }
            else if(ifStringsSame(question.QuestionType, "T") || ifStringsSame(question.QuestionType, "TA")) {
                EditText answerEditTextBox = findAnswerTextbox(questionLayout, questionId);
                if(answerEditTextBox == null) continue;
                DataContractDynamicCarePlanAnswer answerSelected = new DataContractDynamicCarePlanAnswer();
                answerSelected.AnswerID = 0;
                answerSelected.AnswerDescription = CommonFunctions.getEditTextValue(answerEditTextBox);
                answerSelected.OtherRemarksValue = "";
                selectedAnswerItem.SelectedAnswer.add(answerSelected);

            }
            // Questions with nothing selected are left out of the result.
            if(selectedAnswerItem.SelectedAnswer!=null && selectedAnswerItem.SelectedAnswer.size() > 0) {
                selectedAnswerList.add(selectedAnswerItem);
            }
        }
        return selectedAnswerList;
    }

    /**
     * Searches only the direct children of parentView and returns the first ViewGroup whose
     * question ID tag matches.
     */
    private ViewGroup findQuestionLayout(ViewGroup parentView, int questionid) {
        if(parentView == null) {
            return null;
        }
        int controlCount = parentView.getChildCount();
        for (int i=0;i<controlCount;i++) {
            View view = parentView.getChildAt(i);
            if (view instanceof ViewGroup) {
                int questionid_tag = CommonFunctions.getIntValue(view.getTag(R.string.viewtag_dynamiccontrol_questionid));
                if(questionid == questionid_tag) {
                    return (ViewGroup)view;
                }
            }
        }
        return null;
    }
    /**
     * parentView must be non-null. Both the question and answer ID tags must match, because the
     * remarks boxes of different options sit in the same parent.
     */
    private EditText findAdditionalRemarksEditText(ViewGroup parentView, int questionid, int answerid) {
        int controlCount = parentView.getChildCount();
        for (int i=0;i<controlCount;i++) {
            View view = parentView.getChildAt(i);
            if (view instanceof EditText) {
                int questionid_tag = CommonFunctions.getIntValue(view.getTag(R.string.viewtag_dynamiccontrol_questionid));
                int answerid_tag = CommonFunctions.getIntValue(view.getTag(R.string.viewtag_dynamiccontrol_answerid));
                if(questionid == questionid_tag && answerid == answerid_tag) {
                    return (EditText)view;
                }
            }
        }
        return null;
    }
    /**
     * Returns the first direct EditText child tagged with the question ID. It returns null when
     * parentView is null.
     */
    private EditText findAnswerTextbox(ViewGroup parentView, int questionid) {

        if(parentView == null) {
            return null;
        }
        int controlCount = parentView.getChildCount();
        for (int i=0;i<controlCount;i++) {
            View view = parentView.getChildAt(i);
            if (view instanceof EditText) {
                int questionid_tag = CommonFunctions.getIntValue(view.getTag(R.string.viewtag_dynamiccontrol_questionid));
                if(questionid == questionid_tag) {
                    return (EditText)view;
                }
            }
        }
        return null;
    }
    /**
     * Matches on the answer ID tag only, so the caller must pass the question's own layout to
     * avoid hitting a checkbox of another question.
     */
    private CheckBox findAnswerCheckbox(ViewGroup parentView, int answerid) {

        if(parentView == null) {
            return null;
        }
        int controlCount = parentView.getChildCount();
        for (int i=0;i<controlCount;i++) {
            View view = parentView.getChildAt(i);
            if (view instanceof CheckBox) {
                int answerid_tag = CommonFunctions.getIntValue(view.getTag(R.string.viewtag_dynamiccontrol_answerid));
                if(answerid == answerid_tag) {
                    return (CheckBox)view;
                }
            }
        }
        return null;
    }

}
