package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderAnswer;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderOptions;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderSelectedOptions;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderSurveyQuestions;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderTableRowList;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderTemplate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.garvotia.cura.common.CommonFunctions.isTrue;
import static com.garvotia.hopes.cura.utils.CommonUtils.convertString;
import static com.garvotia.hopes.cura.utils.CommonUtils.isContainString;
import static com.garvotia.hopes.cura.utils.CommonUtils.isEmptyOrWhitespace;
import static com.garvotia.hopes.cura.utils.CommonUtils.isStringSame;

// Binds survey and panel templates to views, shows or hides views according to conditional controls,
// and resets dependent answers.
public class DynamicFormBuilderEntryFragment extends MobiFragment implements JSONWebServiceInterface,
        View.OnClickListener {
    /**
     * Top-level templates that displayViewByCondition scans, including the columns of table rows.
     */
    ArrayList<FormBuilderTemplate> Template;
    LinearLayout dynamicLayout;
    /**
     * Views that depend on a control, keyed by that control's ConditionalControlID.
     */
    HashMap<String, ArrayList<View>> conditionalViews;
    /**
     * Templates for the same keys, read alongside conditionalViews by index.
     */
    HashMap<String, ArrayList<FormBuilderTemplate>> conditionalViewTemplates;
    HashMap<String, String> displayOtherViewByConditionMap;
    /**
     * While true, displayViewByCondition does not register dependents.
     */
    boolean isFirstTime;

    /**
     * Builds a survey block with one radio group per question. Options show their score, and any
     * change rebuilds the template's answer from all groups.
     */
    void bindTableSurvey(final FormBuilderTemplate template, final LinearLayout dynamicLayout) {
        final View view_layout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_survey, null);
        dynamicLayout.addView(view_layout);

        TextView tv_label = (TextView) view_layout.findViewById(R.id.textView);
        final LinearLayout ll_options = (LinearLayout) view_layout.findViewById(R.id.dynamicSurveyLayout);
        ImageView iv_info = (ImageView) view_layout.findViewById(R.id.info);


        // A required label gets a trailing " *". For example, "Pain" becomes "Pain *".
        String labelText = isTrue(template.Required) ? convertString(template.Label) + " *" : convertString(template.Label);
        tv_label.setText(labelText);
        FormBuilderHelper.displayLabelRequiredVisibility(tv_label, template);
        // The help text travels on the tag so the click listener can read it. The icon is hidden
        // when the text is blank.
        iv_info.setTag(template.HelpText);
        iv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) view.getTag());
                }
            }
        });
        iv_info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);
        // The QuestionID tag is what displayViewByCondition compares when deciding whether to add
        // this view to a key's dependents.
        view_layout.setTag(template.QuestionID);
        // The condition is evaluated before the questions are added, so a conditional survey
        // starts hidden unless a stored answer already satisfies it.
        displayViewByCondition(template.WhenFormControl, template.HasValue, view_layout, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if (template.SurveyQuestions != null && template.SurveyQuestions.size() > 0) {
            for (FormBuilderSurveyQuestions surveyQuestion : template.SurveyQuestions) {
                View view_question_layout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_survey_questions, null);
                ll_options.addView(view_question_layout);

                TextView tv_question = (TextView) view_question_layout.findViewById(R.id.question);
                RadioGroup rg_option = (RadioGroup) view_question_layout.findViewById(R.id.optionList);

                tv_question.setText(convertString(surveyQuestion.QuestionName));
                if (surveyQuestion.Options != null && surveyQuestion.Options.size() > 0) {
                    for (FormBuilderOptions option : surveyQuestion.Options) {
                        RadioButton rb_option = new RadioButton(getContext());
                        // The tag holds only the option name, while the text adds the score. For
                        // example, "Mild" with Score 2 shows "Mild (2) ", but the answer stores
                        // "Mild".
                        rb_option.setTag(convertString(option.OptionName));
                        String scoreText = " (" + option.Score + ") ";
                        rb_option.setText(convertString(option.OptionName) + scoreText);
                        rg_option.addView(rb_option);
                    }
                    rg_option.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // Rebuild the answer from the checked option of every question in the survey
                            template.Answer.SelectedOptions = new ArrayList<>();
                            // Each child is one inflated question row. A group with nothing
                            // checked returns -1, finds no button and is skipped, so the answer
                            // lists only the answered questions, in question order.
                            for (int i = 0; i < ll_options.getChildCount(); i++) {
                                RadioGroup rg = (RadioGroup) ll_options.getChildAt(i).findViewById(R.id.optionList);
                                RadioButton rb = rg.findViewById(rg.getCheckedRadioButtonId());
                                if (rb != null && rb.getTag() != null) {
                                    String optionTitle = (String) rb.getTag();
                                    template.Answer.SelectedOptions.add(new FormBuilderSelectedOptions(optionTitle));
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Each table row inflates a columns layout. Each column template is built by
     * buildTableTemplate with the dynamicLayout argument.
     */
    void bindTablePanel(FormBuilderTemplate template, LinearLayout dynamicLayout) {
        final View view_layout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_panel, null);
        this.dynamicLayout.addView(view_layout);

        final TextView tv_label = (TextView) view_layout.findViewById(R.id.textView);
        final LinearLayout ll_dynamicRowsLayout = (LinearLayout) view_layout.findViewById(R.id.dynamicRowsLayout);

        String labelText = isTrue(template.Required) ? convertString(template.Label) + " *" : convertString(template.Label);
        tv_label.setText(labelText);
        tv_label.setVisibility(Strings.isEmptyOrWhitespace(template.Label) ? View.GONE : View.VISIBLE);
        tv_label.setVisibility(View.GONE);

        if (template.TableRowList != null && template.TableRowList.size() > 0) {
            for (FormBuilderTableRowList tableRow : template.TableRowList) {
                View item_layout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_panel_columns, null);
                ll_dynamicRowsLayout.addView(item_layout);

                if (tableRow.ColumnList != null && tableRow.ColumnList.size() > 0) {
                    for (FormBuilderTemplate templateItem : tableRow.ColumnList) {
                        buildTableTemplate(templateItem, dynamicLayout);
                    }
                }
            }
        }
    }

    /**
     * Returns without changing visibility when the key or the value is blank, so unconditional
     * views stay as inflated. Matching is tried in order: by score when the dependent's
     * DisplayByScore is true, then by option name ignoring case, then by Answer.Value, then by
     * HasValue.
     */
    void displayViewByCondition(String keyValue, String valueToCompare, View view_layout, FormBuilderTemplate template) {
        if (Strings.isEmptyOrWhitespace(keyValue) || Strings.isEmptyOrWhitespace(valueToCompare)) {
            return;
        }
        // INVISIBLE keeps the view's space in the layout while hidden. It stays invisible unless
        // some controlling answer below matches.
        view_layout.setVisibility(View.INVISIBLE);

        for (FormBuilderTemplate templateItem : Template) {
            if (templateItem.TableRowList != null && templateItem.TableRowList.size() > 0) {
                for (FormBuilderTableRowList tableRow : templateItem.TableRowList) {
                    if (tableRow.ColumnList != null && tableRow.ColumnList.size() > 0) {
                        for (FormBuilderTemplate columnTemplate : tableRow.ColumnList) {
                            if (columnTemplate.Answer != null && columnTemplate.Answer.SelectedOptions != null && columnTemplate.Answer.SelectedOptions.size() > 0) {
                                for (FormBuilderSelectedOptions selectedOptions : columnTemplate.Answer.SelectedOptions) {
                                    // The score is turned into text so it can be compared with the
                                    // string condition. For example, Score 3 becomes "3" and
                                    // matches HasValue "3" when the dependent displays by score.
                                    if (isTrue(template.DisplayByScore) && isStringSame(valueToCompare, selectedOptions.Score + "")) {
                                        if (keyValue.equalsIgnoreCase(columnTemplate.ConditionalControlID)) {
                                            view_layout.setVisibility(View.VISIBLE);
                                        }
                                    } else if (valueToCompare.equalsIgnoreCase(selectedOptions.OptionName)) {
                                        if (keyValue.equalsIgnoreCase(columnTemplate.ConditionalControlID)) {
                                            view_layout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else if (isStringSame(columnTemplate.Answer.Value, valueToCompare)) {
                                if (keyValue.equalsIgnoreCase(columnTemplate.ConditionalControlID)) {
                                    view_layout.setVisibility(View.VISIBLE);
                                }
                            } else if (isStringSame(columnTemplate.HasValue, valueToCompare)) {
                                if (keyValue.equalsIgnoreCase(columnTemplate.ConditionalControlID)) {
                                    view_layout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            } else {
                if (keyValue.equalsIgnoreCase(templateItem.ConditionalControlID)) {
                    if (templateItem.Answer != null && templateItem.Answer.SelectedOptions != null && templateItem.Answer.SelectedOptions.size() > 0) {
                        for (FormBuilderSelectedOptions selectedOptions : templateItem.Answer.SelectedOptions) {
                            if (isTrue(template.DisplayByScore) && isStringSame(valueToCompare, selectedOptions.Score + "")) {
                                // A template's own answer never makes its own view visible, even
                                // when it names itself as the controlling key.
                                if (template.QuestionID != templateItem.QuestionID) {
                                    view_layout.setVisibility(View.VISIBLE);
                                }
                            } else if (valueToCompare.equalsIgnoreCase(selectedOptions.OptionName)) {
                                if (template.QuestionID != templateItem.QuestionID) {
                                    view_layout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else if (isStringSame(templateItem.Answer.Value, valueToCompare)) {
                        {
                            if (template.QuestionID != templateItem.QuestionID) {
                                view_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        isStringSame(templateItem.HasValue, valueToCompare);
                    }
                }

            }
        }
        // Dependents are registered under the controlling key only when isFirstTime is false.
        // While it is true, the view's visibility is still set, but displayOtherViewByCondition
        // cannot later toggle it.
        if (!isFirstTime) {
            if (conditionalViews.containsKey(keyValue)) {
                ArrayList<View> list = conditionalViews.get(keyValue);
                boolean foundView = false;
                int viewQuestionId = 0;
                if (view_layout.getTag() != null && view_layout.getTag() instanceof Integer) {
                    viewQuestionId = (int) view_layout.getTag();
                }
                for (View view : list) {
                    int viewId = 0;
                    if (view.getTag() != null && view.getTag() instanceof Integer) {
                        viewId = (int) view.getTag();
                    }
                    // A view is appended to an existing key only when the list already holds a
                    // view tagged with a positive integer other than this view's QuestionID. Views
                    // without an Integer tag count as 0 and never satisfy this.
                    if (viewId > 0 && viewId != viewQuestionId) {
                        foundView = true;
                        break;
                    }
                }
                if (foundView) {
                    list.add(view_layout);
                }
                conditionalViews.put(keyValue, list);
            } else {
                ArrayList<View> list = new ArrayList<>();
                list.add(view_layout);
                conditionalViews.put(keyValue, list);
            }
            // displayOtherViewByCondition reads this list and the matching conditionalViews list
            // at the same index, so a template and its view must sit at the same position in both.
            // The two lists can differ in length, because each grows by its own rule.
            if (conditionalViewTemplates.containsKey(keyValue)) {
                ArrayList<FormBuilderTemplate> list = conditionalViewTemplates.get(keyValue);
                ArrayList<FormBuilderTemplate> temp = new ArrayList<>();
                for (FormBuilderTemplate t : list) {
                    if (t.QuestionID != template.QuestionID) {
                        temp.add(template);
                    }
                }
                list.addAll(temp);
                conditionalViewTemplates.put(keyValue, list);
            } else {
                ArrayList<FormBuilderTemplate> list = new ArrayList<>();
                list.add(template);
                conditionalViewTemplates.put(keyValue, list);
            }
        }
    }

    /**
     * True only for keys that had at least one dependent view registered while isFirstTime was
     * false.
     */
    boolean isConditionalControl(String keyValue) {
        return conditionalViews.containsKey(keyValue);
    }

    /**
     * Called when the control named by keyValue changes. Does nothing when no dependent view was
     * registered for that key. A blank value clears and hides every dependent. Otherwise each
     * dependent is shown if it matches by score or by HasValue, and hidden if not.
     */
    void displayOtherViewByCondition(String keyValue, int score, boolean flag, String... valueToCompare) {
        ArrayList<View> views = conditionalViews.get(keyValue);
        ArrayList<FormBuilderTemplate> templates = conditionalViewTemplates.get(keyValue);
        if (views == null) {
            return;
        }
        if (isEmptyOrWhitespace(valueToCompare)) {
            // No value selected: reset every dependent answer and hide the dependent views
            for (int index = 0; index < templates.size(); index++) {
                // Text-like, email, phone, number, file and signature dependents keep their
                // answers. Only dropdown, radio, checkbox, time and date answers are cleared.
                if ("TEXTBOX".equalsIgnoreCase(templates.get(index).Type) || "TEXTAREA".equalsIgnoreCase(templates.get(index).Type)) {
                } else if ("DROPDOWNLIST".equalsIgnoreCase(templates.get(index).Type)) {
                    Spinner spinner = views.get(index).findViewById(R.id.spinner);
                    // The tag is set before the selection changes, so it is already in place for
                    // any listener that reacts to that change.
                    spinner.setTag("TAG_LISTENER_BINDING");
                    spinner.setSelection(0);
                    templates.get(index).Answer = new FormBuilderAnswer();
                    // The cleared question's score is set to 0 before the total is recomputed, so
                    // the total never counts a hidden answer.
                    setSelectedScore(templates.get(index).QuestionID, 0);
                    calculateTotalScore();
                } else if ("RADIOBUTTON".equalsIgnoreCase(templates.get(index).Type)) {
                    RadioGroup radioGroup = views.get(index).findViewById(R.id.optionList);
                    radioGroup.setTag("TAG_LISTENER_BINDING");
                    RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                    if (radioButton != null) {
                        radioButton.setChecked(false);
                    }
                    templates.get(index).Answer = new FormBuilderAnswer();
                    setSelectedScore(templates.get(index).QuestionID, 0);
                    calculateTotalScore();
                } else if ("CHECKBOX".equalsIgnoreCase(templates.get(index).Type)) {
                    LinearLayout ll_options = views.get(index).findViewById(R.id.dynamicSurveyLayout);
                    if (ll_options.getChildCount() > 0) {
                        for (int i = 0; i < ll_options.getChildCount(); i++) {
                            // For CHECKBOX dependents, every child of the options layout is cast
                            // to CheckBox.
                            CheckBox checkBox = (CheckBox) ll_options.getChildAt(i);
                            checkBox.setChecked(false);
                        }
                    }
                    templates.get(index).Answer = new FormBuilderAnswer();
                    setSelectedScore(templates.get(index).QuestionID, 0);
                    calculateTotalScore();
                } else if ("EMAIL".equalsIgnoreCase(templates.get(index).Type)) {
                } else if ("PHONE".equalsIgnoreCase(templates.get(index).Type)) {
                } else if ("NUMBER".equalsIgnoreCase(templates.get(index).Type)) {
                } else if ("FILEPICKER".equalsIgnoreCase(templates.get(index).Type)) {
                } else if ("SIGNATURE".equalsIgnoreCase(templates.get(index).Type)) {
                } else if ("TIME".equalsIgnoreCase(templates.get(index).Type)) {
                    Button btn_timePicker = (Button) views.get(index).findViewById(R.id.timePicker);
                    // Only the tag is cleared here. The button's text is not touched.
                    btn_timePicker.setTag(null);
                    templates.get(index).Answer = new FormBuilderAnswer();
                    setSelectedScore(templates.get(index).QuestionID, 0);
                    calculateTotalScore();
                } else if ("DATE".equalsIgnoreCase(templates.get(index).Type)) {
                    Button btn_datePicker = (Button) views.get(index).findViewById(R.id.datePicker);
                    btn_datePicker.setTag(null);
                    templates.get(index).Answer = new FormBuilderAnswer();
                    setSelectedScore(templates.get(index).QuestionID, 0);
                    calculateTotalScore();
                }
            }
            for (View view : views) {
                view.setVisibility(View.INVISIBLE);
            }
        } else {
            for (int index = 0; index < templates.size(); index++) {
                // The score is compared as text against HasValue. For example, a score of 5 shows
                // a dependent whose DisplayByScore is true and whose HasValue is "5".
                if (isTrue(templates.get(index).DisplayByScore) && isStringSame(convertString(score), templates.get(index).HasValue)) {
                    // The views list can be shorter than the templates list, so the index is
                    // bounds-checked before use.
                    if (index < views.size()) {
                        views.get(index).setVisibility(View.VISIBLE);
                    }
                } else if (isContainString(templates.get(index).HasValue, valueToCompare)) {
                    if (index < views.size()) {
                        views.get(index).setVisibility(View.VISIBLE);
                    }
                } else {
                    // When flag is false, a single non-matching dependent resets the answers of
                    // every dependent under this key, not only its own.
                    if (!flag) {
                        for (int i = 0; i < templates.size(); i++) {
                            if ("TEXTBOX".equalsIgnoreCase(templates.get(i).Type) || "TEXTAREA".equalsIgnoreCase(templates.get(i).Type)) {
                            } else if ("DROPDOWNLIST".equalsIgnoreCase(templates.get(i).Type)) {
                                Spinner spinner = views.get(i).findViewById(R.id.spinner);
                                spinner.setTag("TAG_LISTENER_BINDING");
                                spinner.setSelection(0);
                                templates.get(i).Answer = new FormBuilderAnswer();
                                setSelectedScore(templates.get(i).QuestionID, 0);
                                calculateTotalScore();
                            } else if ("RADIOBUTTON".equalsIgnoreCase(templates.get(i).Type)) {
                                RadioGroup radioGroup = views.get(i).findViewById(R.id.optionList);
                                radioGroup.setTag("TAG_LISTENER_BINDING");
                                RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                                if (radioButton != null) {
                                    radioButton.setChecked(false);
                                }
                                templates.get(i).Answer = new FormBuilderAnswer();
                                setSelectedScore(templates.get(i).QuestionID, 0);
                                calculateTotalScore();
                                // The cleared control may itself control other views. Those views
                                // are hidden because its answer is now empty. This goes one level
                                // down only, and only for radio and checkbox dependents.
                                if (isConditionalControl(templates.get(i).ConditionalControlID)) {
                                    for (View view : conditionalViews.get(templates.get(i).ConditionalControlID)) {
                                        view.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } else if ("CHECKBOX".equalsIgnoreCase(templates.get(i).Type)) {
                                LinearLayout ll_options = views.get(i).findViewById(R.id.dynamicSurveyLayout);
                                if (ll_options.getChildCount() > 0) {
                                    for (int j = 0; j < ll_options.getChildCount(); j++) {
                                        CheckBox checkBox = (CheckBox) ll_options.getChildAt(j);
                                        checkBox.setChecked(false);
                                    }
                                }
                                templates.get(i).Answer = new FormBuilderAnswer();
                                setSelectedScore(templates.get(i).QuestionID, 0);
                                calculateTotalScore();
                                if (isConditionalControl(templates.get(i).ConditionalControlID)) {
                                    for (View view : conditionalViews.get(templates.get(i).ConditionalControlID)) {
                                        view.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } else if ("EMAIL".equalsIgnoreCase(templates.get(i).Type)) {
                            } else if ("PHONE".equalsIgnoreCase(templates.get(i).Type)) {
                            } else if ("NUMBER".equalsIgnoreCase(templates.get(i).Type)) {
                            } else if ("FILEPICKER".equalsIgnoreCase(templates.get(i).Type)) {
                            } else if ("SIGNATURE".equalsIgnoreCase(templates.get(i).Type)) {
                            } else if ("TIME".equalsIgnoreCase(templates.get(i).Type)) {
                                Button btn_timePicker = (Button) views.get(i).findViewById(R.id.timePicker);
                                btn_timePicker.setTag(null);
                                templates.get(i).Answer = new FormBuilderAnswer();
                                setSelectedScore(templates.get(i).QuestionID, 0);
                                calculateTotalScore();
                            } else if ("DATE".equalsIgnoreCase(templates.get(i).Type)) {
                                Button btn_datePicker = (Button) views.get(i).findViewById(R.id.datePicker);
                                btn_datePicker.setTag(null);
                                templates.get(i).Answer = new FormBuilderAnswer();
                                setSelectedScore(templates.get(i).QuestionID, 0);
                                calculateTotalScore();
                            }
                        }
                    }
                    if (index < views.size()) {
                        views.get(index).setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Keeps one value per key. A later call with the same key replaces the earlier value.
     */
    @Deprecated
    void setDataForFinalizeDisplay(String key, String value) {
        displayOtherViewByConditionMap.put(key, value);
    }

    @Deprecated
    void finalizeDisplayOtherViewByCondition() {
        // Stops early once the fragment is no longer added.
        for (Map.Entry<String, String> map : displayOtherViewByConditionMap.entrySet()) {
            if (!isAdded()) {
                break;
            }
            String key = map.getKey();
            String value = map.getValue();
        }
    }

    @Override
    public void onJSONParse(int apiCode, com.garvotia.hopes.cura.model.response.Response response) {

    }

}
