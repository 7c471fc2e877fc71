package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderAnswer;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderOptions;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderSelectedOptions;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderTemplate;
import com.garvotia.hopes.cura.utils.CommonUtils;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds one row per form question inside dynamicLayout and keeps each template's Answer and the
 * per-question scores in step with the widgets. It also shows or hides conditional rows based on
 * the chosen options.
 */
public class DynamicFormBuilderEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {

    LinearLayout dynamicLayout;
    ArrayList<FormBuilderTemplate> Template;
    /**
     * Views keyed by control ID. The checkbox listener uses the first view under a template's
     * ConditionalControlID.
     */
    HashMap<String, ArrayList<View>> conditionalViews;
    /**
     * Passed to the conditional display from user-change listeners, while initial binding always
     * passes true.
     */
    boolean isDataBinding;


    void bindDropDown(final FormBuilderTemplate template) {

        // A row whose id equals QuestionID is reused, so binding the same question again updates
        // it instead of adding a second row.
        View controlView = dynamicLayout.findViewById(template.QuestionID);
        if (controlView == null) {
            controlView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_dropdown, null);
            controlView.setId(template.QuestionID);
            dynamicLayout.addView(controlView);
        }

        TextView textField = (TextView) controlView.findViewById(R.id.textView);
        Spinner spinner = (Spinner) controlView.findViewById(R.id.spinner);
        final TextView textScore = (TextView) controlView.findViewById(R.id.textviewSpinnerScore);
        ImageView imageInfo = (ImageView) controlView.findViewById(R.id.info);
        // Marks required questions by appending " *" to the label.
        textField.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textField, template);
        imageInfo.setTag(template.HelpText);
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a dialog only when help text was set as the tag. The icon itself is hidden
                // when the help text is empty or whitespace.
                if (v.getTag() != null)
                    CommonUIFunctions.showAlertDialog(getContext(), "", v.getTag().toString());
            }
        });
        // The spinner and score stay hidden unless the question has options, so an option-less
        // question shows only its label.
        spinner.setVisibility(View.GONE);
        textScore.setVisibility(View.GONE);
        imageInfo.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        // The row's tag and id both carry QuestionID.
        controlView.setTag(template.QuestionID);

        displayViewByCondition(template.WhenFormControl, template.HasValue, controlView, template);

        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        int positionSelected = -1;

        // Only the first saved selection is used, matched to an option by name rather than ID.
        // positionSelected stays -1 when nothing matches.
        if (template.Answer != null && template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0) {
            FormBuilderSelectedOptions selectedOption = template.Answer.SelectedOptions.get(0);
            for (FormBuilderOptions option : template.Options) {
                if (CommonFunctions.ifStringsSame(selectedOption.OptionName, option.OptionName)) {
                    positionSelected = template.Options.indexOf(option);
                    break;
                }
            }
        }

        if (template.Options != null && template.Options.size() > 0) {
            spinner.setVisibility(View.VISIBLE);
            ArrayList<String> spinnerList = new ArrayList<>();
            spinnerList.add("Select");
            for (FormBuilderOptions option : template.Options) {
                spinnerList.add(CommonUtils.convertString(option.OptionName));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getContext(), R.layout.spinner_item_small, spinnerList);

            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner.setAdapter(adapter);
            if (positionSelected != -1) {
                // Adds one to skip the "Select" placeholder, so a saved first option (index 0) is
                // shown at position 1.
                spinner.setSelection(positionSelected + 1);
            }

            // The saved answer is replaced either way. With no match it becomes empty, otherwise
            // it holds just the matched option with the current option data.
            if (positionSelected == -1) {
                // -1: answer is unselected
                template.Answer = new FormBuilderAnswer();
                // With no selection, the question's score is reset to 0 and the total is
                // recalculated.
                setSelectedScore(template.QuestionID, 0);
                textScore.setVisibility(View.GONE);
                calculateTotalScore();

                // Even with no selection, the conditional control is told the score is 0 and the
                // option name is empty. Initial binding passes true here, while the listener
                // passes isDataBinding.
                if (isConditionalControl(template.ConditionalControlID)) {
                    displayOtherViewByCondition(template.ConditionalControlID, 0, true, "");
                }
            } else {

                template.Answer = new FormBuilderAnswer();
                ArrayList<FormBuilderSelectedOptions> listSelectedOptionsTemp = new ArrayList<>();
                FormBuilderSelectedOptions selectedOption = new FormBuilderSelectedOptions();
                selectedOption.QuestionID = template.QuestionID;
                selectedOption.OptionID = template.Options.get(positionSelected).OptionID;
                selectedOption.OptionName = template.Options.get(positionSelected).OptionName;
                selectedOption.Score = template.Options.get(positionSelected).Score;
                listSelectedOptionsTemp.add(selectedOption);

                template.Answer.SelectedOptions = listSelectedOptionsTemp;

                textScore.setText(" (" + selectedOption.Score + ") ");
                // The score is shown only when it is positive; a score of zero or less hides it.
                textScore.setVisibility(selectedOption.Score > 0 ? View.VISIBLE : View.GONE);

                // Default selected Options - adding score in Total Score
                setSelectedScore(selectedOption.QuestionID, selectedOption.Score);
                calculateTotalScore();
                if (isConditionalControl(template.ConditionalControlID)) {
                    displayOtherViewByCondition(template.ConditionalControlID, selectedOption.Score, true, selectedOption.OptionName);
                }
            }

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing the placeholder clears the answer and zeroes this question's score.
                    if (position == 0) {
                        template.Answer = new FormBuilderAnswer();
                        setSelectedScore(template.QuestionID, 0);
                        textScore.setVisibility(View.GONE);
                        calculateTotalScore();

                        if (isConditionalControl(template.ConditionalControlID)) {
                            displayOtherViewByCondition(template.ConditionalControlID, 0, isDataBinding, "");
                        }
                    } else {
                        // Each pick replaces the whole selection with a single option, because a
                        // dropdown holds one answer.
                        if (template.Answer == null)
                            template.Answer = new FormBuilderAnswer();
                        ArrayList<FormBuilderSelectedOptions> listSelectedOptionsTemp = new ArrayList<>();
                        FormBuilderSelectedOptions selectedOption = new FormBuilderSelectedOptions();
                        selectedOption.QuestionID = template.QuestionID;
                        // The adapter list has a "Select" placeholder at position 0, so option
                        // indexes are shifted by one. With options [A, B], the list is [Select, A,
                        // B], and picking B (position 2) reads Options.get(1).
                        selectedOption.OptionID = template.Options.get(position - 1).OptionID;
                        selectedOption.OptionName = template.Options.get(position - 1).OptionName;
                        selectedOption.Score = template.Options.get(position - 1).Score;
                        listSelectedOptionsTemp.add(selectedOption);

                        template.Answer.SelectedOptions = listSelectedOptionsTemp;

                        textScore.setText("Score " + selectedOption.Score);
                        textScore.setVisibility(selectedOption.Score > 0 ? View.VISIBLE : View.GONE);
                        // adding score in Total Score
                        setSelectedScore(selectedOption.QuestionID, selectedOption.Score);
                        calculateTotalScore();
                        if (isConditionalControl(template.ConditionalControlID)) {
                            displayOtherViewByCondition(template.ConditionalControlID, selectedOption.Score, isDataBinding, selectedOption.OptionName);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }
    }

    void bindRadioButton(final FormBuilderTemplate template) {

        View controlView = dynamicLayout.findViewById(template.QuestionID);
        if (controlView == null) {
            controlView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_radiobutton, null);
            controlView.setId(template.QuestionID);
            dynamicLayout.addView(controlView);
        }

        TextView textField = (TextView) controlView.findViewById(R.id.textView);
        final RadioGroup radioGroupField = (RadioGroup) controlView.findViewById(R.id.radioGroup);
        ImageView imageInfo = (ImageView) controlView.findViewById(R.id.info);

        textField.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textField, template);
        imageInfo.setTag(template.HelpText);
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null)
                    CommonUIFunctions.showAlertDialog(getContext(), "", v.getTag().toString());
            }
        });
        radioGroupField.setVisibility(View.GONE);
        imageInfo.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);
        controlView.setTag(template.QuestionID);

        displayViewByCondition(template.WhenFormControl, template.HasValue, controlView, template);

        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // Stays empty when there is no saved answer or its name matches no option.
        String selectedOption = "";

        if (template.Answer != null && template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0) {
            FormBuilderSelectedOptions selectedOptions = template.Answer.SelectedOptions.get(0);
            for (FormBuilderOptions option : template.Options) {
                if (CommonFunctions.ifStringsSame(selectedOptions.OptionName, option.OptionName)) {
                    selectedOption = option.OptionName;
                    break;
                }
            }
        }

        if (template.Options != null && template.Options.size() > 0) {
            radioGroupField.setVisibility(View.VISIBLE);
            for (FormBuilderOptions option : template.Options) {

                RadioButton rb = new RadioButton(getContext());
                // Each radio button's id is its option's index in Options. The change listener
                // relies on this to read Options.get(checkedId) directly.
                rb.setId(template.Options.indexOf(option));
                String optionName = option.Score > 0 ? " (" + option.Score + ") " : "";
                // A positive score is appended to the option name as " (n) "; options scoring zero
                // or less show the name only.
                rb.setText(CommonUtils.convertString(option.OptionName) + optionName);

                if (CommonFunctions.ifStringsSame(option.OptionName, selectedOption)) {
                    // This is checked before the button is added and before the group listener is
                    // attached, so restoring a saved answer does not run the change listener.
                    // Score and conditions are applied here instead.
                    rb.setChecked(true);
                    // Default selected Options - adding score in Total Score
                    setSelectedScore(template.QuestionID, option.Score);
                    calculateTotalScore();

                    if (isConditionalControl(template.ConditionalControlID)) {
                        displayOtherViewByCondition(template.ConditionalControlID, option.Score, true, option.OptionName);
                    }
                }
                radioGroupField.addView(rb);
            }


            radioGroupField.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // A radio choice replaces the whole selection with the single checked option.
                    if (template.Answer == null)
                        template.Answer = new FormBuilderAnswer();
                    ArrayList<FormBuilderSelectedOptions> listSelectedOptionsTemp = new ArrayList<>();
                    FormBuilderSelectedOptions selectedOption = new FormBuilderSelectedOptions();
                    selectedOption.QuestionID = template.QuestionID;
                    // checkedId is the option index set as the button id when binding, not a
                    // generated view id.
                    selectedOption.OptionID = template.Options.get(checkedId).OptionID;
                    selectedOption.OptionName = template.Options.get(checkedId).OptionName;
                    selectedOption.Score = template.Options.get(checkedId).Score;
                    listSelectedOptionsTemp.add(selectedOption);

                    template.Answer.SelectedOptions = listSelectedOptionsTemp;
                    // adding score in Total Score
                    setSelectedScore(selectedOption.QuestionID, selectedOption.Score);
                    calculateTotalScore();

                    // Runs while the group tag is unset or already holds the TAG_DATA_BINDING
                    // marker, which this block sets itself.
                    if (radioGroupField.getTag() == null || "TAG_DATA_BINDING".equalsIgnoreCase(radioGroupField.getTag().toString())) {
                        RadioButton rb = (RadioButton) radioGroupField.findViewById(checkedId);
                        rb.setChecked(true);
                        radioGroupField.setTag("TAG_DATA_BINDING");
                    }

                    if (isConditionalControl(template.ConditionalControlID)) {
                        displayOtherViewByCondition(template.ConditionalControlID, selectedOption.Score, isDataBinding, selectedOption.OptionName);
                    }
                }
            });
        }
    }

    void bindCheckBox(final FormBuilderTemplate template) {

        View controlView = dynamicLayout.findViewById(template.QuestionID);
        if (controlView == null) {
            controlView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_checkbox, null);
            controlView.setId(template.QuestionID);
            dynamicLayout.addView(controlView);
        }

        TextView textField = (TextView) controlView.findViewById(R.id.textView);
        LinearLayout layoutCheckBox = (LinearLayout) controlView.findViewById(R.id.layoutCheckBox);
        ImageView imageInfo = (ImageView) controlView.findViewById(R.id.info);

        textField.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textField, template);
        imageInfo.setTag(template.HelpText);
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null)
                    CommonUIFunctions.showAlertDialog(getContext(), "", v.getTag().toString());
            }
        });

        // The checkbox area stays hidden unless the question has options.
        layoutCheckBox.setVisibility(View.GONE);
        imageInfo.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);
        controlView.setTag(template.QuestionID);

        displayViewByCondition(template.WhenFormControl, template.HasValue, controlView, template);

        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if (template.Options != null && template.Options.size() > 0) {
            layoutCheckBox.setVisibility(View.VISIBLE);
            for (FormBuilderOptions option : template.Options) {

                final CheckBox cb = new CheckBox(getContext());

                // The tag holds the option's index in Options, and the listener reads it back to
                // find the matching option.
                cb.setTag(template.Options.indexOf(option));
                String optionScore = option.Score > 0 ? " (" + option.Score + ") " : "";
                cb.setText(CommonUtils.convertString(option.OptionName) + optionScore);

                layoutCheckBox.addView(cb);
                // Resets for each option, so only this option's saved matches add to score before
                // it is stored for the question.
                int score = 0;
                if (template.Answer != null && template.Answer.SelectedOptions != null) {
                    for (FormBuilderSelectedOptions selectedOption : template.Answer.SelectedOptions) {

                        if (CommonFunctions.ifStringsSame(selectedOption.OptionName, option.OptionName)) {
                            cb.setChecked(true);
                            score = score + option.Score;
                            if (isConditionalControl(template.ConditionalControlID)) {
                                displayOtherViewByCondition(template.ConditionalControlID, score, true, option.OptionName);
                            }
                        }
                    }
                }
                // Default selected Options - adding score in Total Score
                setSelectedScore(template.QuestionID, score);
                calculateTotalScore();

                // The listener is attached after the saved answer is restored, so the initial
                // setChecked above does not add a duplicate entry to SelectedOptions.
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (template.Answer == null)
                            template.Answer = new FormBuilderAnswer();
                        int position = (int) cb.getTag();
                        // Unchecking removes this option's entry from the selection; checking
                        // appends it.
                        if (!isChecked) {// remove
                            int positionToBeRemoved = -1;
                            for (FormBuilderSelectedOptions selectedOption : template.Answer.SelectedOptions) {
                                // Removal matches by OptionID, while restoring a saved answer
                                // matches by OptionName. If no entry matches, the list is left
                                // unchanged.
                                if (selectedOption.OptionID == template.Options.get(position).OptionID) {
                                    positionToBeRemoved = template.Answer.SelectedOptions.indexOf(selectedOption);
                                    break;
                                }
                            }

                            if (positionToBeRemoved != -1)
                                template.Answer.SelectedOptions.remove(positionToBeRemoved);
                        } else { // add
                            // append to the existing selection or start a new list
                            if (template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0) {
                                FormBuilderSelectedOptions selectedOption = new FormBuilderSelectedOptions();
                                selectedOption.QuestionID = template.QuestionID;
                                selectedOption.OptionID = template.Options.get(position).OptionID;
                                selectedOption.OptionName = template.Options.get(position).OptionName;
                                selectedOption.Score = template.Options.get(position).Score;
                                template.Answer.SelectedOptions.add(selectedOption);
                            } else {


                                // Starts a new list when there is no selection yet or the previous
                                // one was emptied by unchecking.
                                ArrayList<FormBuilderSelectedOptions> listSelectedOptionsTemp = new ArrayList<>();
                                FormBuilderSelectedOptions selectedOption = new FormBuilderSelectedOptions();
                                selectedOption.QuestionID = template.QuestionID;
                                selectedOption.OptionID = template.Options.get(position).OptionID;
                                selectedOption.OptionName = template.Options.get(position).OptionName;
                                selectedOption.Score = template.Options.get(position).Score;
                                listSelectedOptionsTemp.add(selectedOption);

                                template.Answer.SelectedOptions = listSelectedOptionsTemp;
                            }
                        }

                        if (cb.getTag() == null || "TAG_DATA_BINDING".equalsIgnoreCase(cb.getTag().toString())) {
                            cb.setChecked(isChecked);
                            cb.setTag("TAG_DATA_BINDING");
                            cb.invalidate();
                        }

                        // The question score is rebuilt from every checked option. With checked
                        // options scoring 2 and 3, the question scores 5.
                        int score = 0;
                        for (FormBuilderSelectedOptions selectedOption : template.Answer.SelectedOptions) {
                            score = score + selectedOption.Score;

                            // Only on user changes: this re-applies the condition display to the
                            // first view registered under ConditionalControlID. It runs only if
                            // some template has that ControlID, and it repeats once per selected
                            // option.
                            if (!isDataBinding) {
                                FormBuilderTemplate temp = null;
                                for (FormBuilderTemplate tempTemplate : Template) {
                                    if (CommonUtils.isStringSame(tempTemplate.ControlID, template.ConditionalControlID)) {
                                        temp = tempTemplate;
                                        break;
                                    }
                                }
                                if (temp != null) {
                                    View view = null;
                                    ArrayList<View> arrayList = conditionalViews.get(template.ConditionalControlID);
                                    if (arrayList != null && arrayList.size() > 0) {
                                        view = arrayList.get(0);
                                    }
                                    if (view != null) {
                                        displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
                                    }
                                }
                            }
                        }
                        // adding score in Total Score
                        setSelectedScore(template.QuestionID, score);
                        calculateTotalScore();
                    }
                });
            }
        }
    }

    void bindEmail(final FormBuilderTemplate template) {

        View controlView = dynamicLayout.findViewById(template.QuestionID);
        if (controlView == null) {
            controlView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_email, null);
            controlView.setId(template.QuestionID);
            dynamicLayout.addView(controlView);
        }

        TextView textField = (TextView) controlView.findViewById(R.id.textView);
        EditText editText = (EditText) controlView.findViewById(R.id.editText);
        ImageView imageInfo = (ImageView) controlView.findViewById(R.id.info);
        textField.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textField, template);
        editText.setHint(CommonUtils.convertString(template.HintText));
        imageInfo.setTag(template.HelpText);
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null)
                    CommonUIFunctions.showAlertDialog(getContext(), "", v.getTag().toString());
            }
        });
        imageInfo.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);
        controlView.setTag(template.QuestionID);

        displayViewByCondition(template.WhenFormControl, template.HasValue, controlView, template);

        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // Restores the saved text, or creates an empty answer so the template has one before the
        // text listener is attached.
        if (template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else
            template.Answer = new FormBuilderAnswer();

        FormBuilderHelper.bindTextChangeListener(editText, template);
    }

}
