package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;
import android.text.InputFilter;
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
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.utils.CommonUtils;
import java.util.ArrayList;

/**
 * Builds one form row per template control type. Each bind method inflates the row, shows the
 * saved answer, and writes user changes back into template.Answer. Scored controls report to
 * setSelectedScore and then calculateTotalScore.
 */
public class DynamicFormBuilderEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {

    /**
     * The change listeners pass this flag to displayOtherViewByCondition. The initial binding of a
     * saved answer always passes true instead.
     */
    boolean isDataBinding = false;

    void bindTableTextArea(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout template_layout) {
        View v = getLayoutInflater().inflate( R.layout.fragment_dynamic_form_builder_table_item_textarea, null);
        template_layout.addView(v);

        TextView textView = (TextView) v.findViewById(R.id.textView);
        final EditText editText = (EditText) v.findViewById(R.id.editText);
        ImageView imageView = (ImageView) v.findViewById(R.id.info);

        // A trailing " *" on the label marks a required question.
        String label = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(label);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        editText.setHint(CommonUtils.convertString(template.HintText));
        // A limit of 0 blocks all typing. The filter is set before the saved text, and TextView
        // applies filters in setText, so a saved answer longer than the limit is cut to the limit
        // when shown.
        editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(template.AllowedMaxCharacters) });

        imageView.setTag(template.HelpText);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the help text set just above. A null tag shows no dialog.
                if (view.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", view.getTag().toString());
                }
            }
        });
        // The help icon appears only when there is non-blank help text to show.
        imageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        v.setTag(template.QuestionID);

        // Condition setup at placholder
        displayViewByCondition(template.WhenFormControl, template.HasValue, v, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);


        // Answer display
        if (template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else {
            // From here on template.Answer is never null, even when nothing was saved.
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }

        // Attached after the saved text is set, so loading the saved value happens before this
        // listener exists.
        FormBuilderHelper.bindTextChangeListener(editText, template);
     }
    void bindTableDropDown(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout template_layout) {
        View v = getLayoutInflater().inflate( R.layout.fragment_dynamic_form_builder_table_item_dropdown, null);
        template_layout.addView(v);

        TextView textView = (TextView) v.findViewById(R.id.textView);
        final Spinner spinner = ((Spinner) v.findViewById(R.id.spinner));
        final TextView textViewScore = ((TextView) v.findViewById(R.id.textViewScore));
        ImageView imageView = (ImageView) v.findViewById(R.id.info);

        String label = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(label);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        // Runs after displayLabelRequiredVisibility, so for dropdowns LabelRequired alone decides
        // whether the label shows.
        textView.setVisibility(CommonFunctions.isTrue(template.LabelRequired) ? View.VISIBLE : View.GONE);

        imageView.setTag(template.HelpText);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", view.getTag().toString());
                }
            }
        });

        // The spinner and score stay hidden unless the template has options. With no options, only
        // the label and help icon can show.
        spinner.setVisibility(View.GONE);
        textViewScore.setVisibility(View.GONE);
        imageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        v.setTag(template.QuestionID);

        // Condition setup at placholder
        displayViewByCondition(template.WhenFormControl, template.HasValue, v, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // Answer display
        int selectedIndex = -1;
        // Only the first saved selection is used. It is matched to an option by name, and the
        // match's position in template.Options is kept.
        if (template.Answer != null && template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0) {
            SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption= template.Answer.SelectedOptions.get(0);
            for(SDMDynamicFormBuilder.FormBuilderOptions option:template.Options){
                if(CommonFunctions.ifStringsSame(selectedOption.OptionName, option.OptionName)){
                    selectedIndex = template.Options.indexOf(option);
                    break;
                }
            }
        }

        // For dropdown, add 'select' option
        if (template.Options != null && template.Options.size() > 0) {
            ArrayList<String> allOptions = new ArrayList<>();
            // Spinner position 0 is this placeholder, so position = option index + 1. For example,
            // with options [A, B, C] and saved answer B, selectedIndex is 1 and the spinner shows
            // position 2.
            allOptions.add("Select");
            for (SDMDynamicFormBuilder.FormBuilderOptions option:template.Options){
                allOptions.add(CommonUtils.convertString(option.OptionName));
            }

            spinner.setVisibility(View.VISIBLE);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_small, allOptions);
            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);

            if (selectedIndex != -1) {
                // Applied before the listener below is attached. The listener maps a position back
                // to an option by subtracting 1.
                spinner.setSelection(selectedIndex + 1);
            }

            if (selectedIndex == -1){
                // No saved match starts the question empty, with a score of 0, and resets
                // dependent controls as a data-binding pass.
                template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                setSelectedScore(template.QuestionID, 0);
                textViewScore.setVisibility(View.GONE);
                calculateTotalScore();
                if(isConditionalControl(template.ConditionalControlID)){
                    displayOtherViewByCondition(template.ConditionalControlID, 0, true, "");
                }
            }
            else {
                // The saved answer is rebuilt from the matched option. Any other fields of the
                // loaded answer and any further saved selections are dropped, and the option's
                // current ID and score are taken.
                template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                ArrayList<SDMDynamicFormBuilder.FormBuilderSelectedOptions> list = new ArrayList<>();

                SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption= new SDMDynamicFormBuilder.FormBuilderSelectedOptions();
                selectedOption.QuestionID = template.QuestionID;
                selectedOption.OptionID = template.Options.get(selectedIndex).OptionID;
                selectedOption.OptionName = template.Options.get(selectedIndex).OptionName;
                selectedOption.Score = template.Options.get(selectedIndex).Score;
                list.add(selectedOption);
                template.Answer.SelectedOptions = list;
                textViewScore.setText(" ("+selectedOption.Score+") ");
                // Scores of 0 or below are never displayed.
                textViewScore.setVisibility(selectedOption.Score > 0 ? View.VISIBLE : View.GONE);

                setSelectedScore(selectedOption.QuestionID, selectedOption.Score);
                calculateTotalScore();
                if(isConditionalControl(template.ConditionalControlID)){
                    displayOtherViewByCondition(template.ConditionalControlID, selectedOption.Score, true, selectedOption.OptionName);
                }
            }

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int selectedIndex, long l) {
                    // Choosing "Select" clears the answer and the question's score. Dependent
                    // controls then get a score of 0 and an empty option name.
                    if (selectedIndex == 0) {
                        template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                        setSelectedScore(template.QuestionID, 0);
                        textViewScore.setVisibility(View.GONE);
                        calculateTotalScore();
                        if(isConditionalControl(template.ConditionalControlID)){
                            displayOtherViewByCondition(template.ConditionalControlID, 0, isDataBinding, "");
                        }
                    } else {
                        if (template.Answer == null) {
                            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                        }
                        ArrayList<SDMDynamicFormBuilder.FormBuilderSelectedOptions> list = new ArrayList<>();

                        SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption= new SDMDynamicFormBuilder.FormBuilderSelectedOptions();
                        selectedOption.QuestionID = template.QuestionID;
                        // The subtraction undoes the placeholder offset. Position 1 is
                        // template.Options.get(0).
                        selectedOption.OptionID = template.Options.get(selectedIndex - 1).OptionID;
                        selectedOption.OptionName = template.Options.get(selectedIndex - 1).OptionName;
                        selectedOption.Score = template.Options.get(selectedIndex - 1).Score;
                        list.add(selectedOption);
                        template.Answer.SelectedOptions = list;
                        textViewScore.setText(" ("+selectedOption.Score+") ");
                        textViewScore.setVisibility(selectedOption.Score > 0 ? View.VISIBLE : View.GONE);

                        setSelectedScore(selectedOption.QuestionID, selectedOption.Score);
                        calculateTotalScore();
                        if(isConditionalControl(template.ConditionalControlID)){
                            displayOtherViewByCondition(template.ConditionalControlID, selectedOption.Score, isDataBinding, selectedOption.OptionName);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


        }
    }
    void bindTableRadioButton(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout template_layout) {
        View v = getLayoutInflater().inflate( R.layout.fragment_dynamic_form_builder_table_item_radiobutton, null);
        template_layout.addView(v);

        TextView textView = (TextView) v.findViewById(R.id.textView);
        final RadioGroup radioGroupLayout = (RadioGroup) v.findViewById(R.id.radioGroupLayout);
        ImageView imageView = (ImageView) v.findViewById(R.id.info);

        String label = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(label);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        imageView.setTag(template.HelpText);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", view.getTag().toString());
                }
            }
        });

        // Shown again only when there are options to add.
        radioGroupLayout.setVisibility(View.GONE);

        imageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        v.setTag(template.QuestionID);

        // Condition setup at placholder
        displayViewByCondition(template.WhenFormControl, template.HasValue, v, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);


        // Answer display
        String selectedValue = "";
        if (template.Answer != null && template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0) {
            SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption= template.Answer.SelectedOptions.get(0);
            for(SDMDynamicFormBuilder.FormBuilderOptions option:template.Options){
                if(CommonFunctions.ifStringsSame(selectedOption.OptionName, option.OptionName)){
                    selectedValue = option.OptionName;
                    break;
                }
            }
        }

        if (template.Options != null && template.Options.size() > 0) {
            radioGroupLayout.setVisibility(View.VISIBLE);
            for (SDMDynamicFormBuilder.FormBuilderOptions option:template.Options){

                RadioButton radioButton = new RadioButton(getContext());
                // The button ID is the option's index in template.Options, so the listener uses
                // checkedId directly as that index. indexOf returns the first equal element, so
                // equal options share the earlier index.
                radioButton.setId(template.Options.indexOf(option));

                // The score suffix is added only for scores above 0, matching the dropdown's score
                // display.
                String score = option.Score > 0 ? " ("+option.Score+") " : "";
                radioButton.setText(CommonUtils.convertString(option.OptionName) + score);
                // The saved choice is checked before the button joins the group and before the
                // group listener is attached. That is why its score and dependent controls are
                // applied here directly rather than through the listener.
                if(CommonFunctions.ifStringsSame(option.OptionName, selectedValue)){
                    radioButton.setChecked(true);
                    setSelectedScore(template.QuestionID, option.Score);
                    calculateTotalScore();
                    if(isConditionalControl(template.ConditionalControlID)){
                        displayOtherViewByCondition(template.ConditionalControlID, option.Score, true, option.OptionName);
                    }
                }

                radioGroupLayout.addView(radioButton);
            }

            radioGroupLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The answer is replaced with a single-item list, because a radio group has at
                    // most one checked option.
                    if(template.Answer == null){
                        template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                    }
                    ArrayList<SDMDynamicFormBuilder.FormBuilderSelectedOptions> list = new ArrayList<>();

                    SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOptions= new SDMDynamicFormBuilder.FormBuilderSelectedOptions();
                    selectedOptions.QuestionID = template.QuestionID;
                    selectedOptions.OptionID = template.Options.get(checkedId).OptionID;
                    selectedOptions.OptionName = template.Options.get(checkedId).OptionName;
                    selectedOptions.Score = template.Options.get(checkedId).Score;
                    list.add(selectedOptions);
                    template.Answer.SelectedOptions = list;

                    setSelectedScore(selectedOptions.QuestionID, selectedOptions.Score);
                    calculateTotalScore();

                    // The tag starts null and is only ever set to "TAG_DATA_BINDING". After the
                    // first change this block therefore runs on every change.
                    if(radioGroupLayout.getTag() == null || "TAG_DATA_BINDING".equalsIgnoreCase(radioGroupLayout.getTag().toString())){
                        RadioButton radioButton = group.findViewById(checkedId);
                        radioButton.setChecked(true);
                        radioGroupLayout.setTag("TAG_DATA_BINDING");
                    }

                    if(isConditionalControl(template.ConditionalControlID)){
                        displayOtherViewByCondition(template.ConditionalControlID, selectedOptions.Score, isDataBinding, selectedOptions.OptionName);
                    }
                }
            });
        }
    }
    void bindTableCheckBox(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout template_layout) {
        View v = getLayoutInflater().inflate( R.layout.fragment_dynamic_form_builder_table_item_checkbox, null);
        template_layout.addView(v);

        TextView textView = (TextView) v.findViewById(R.id.textView);
        final LinearLayout checkBoxLayout = (LinearLayout) v.findViewById(R.id.checkBoxLayout);
        ImageView imageView = (ImageView) v.findViewById(R.id.info);

        String label = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(label);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        imageView.setTag(template.HelpText);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", view.getTag().toString());
                }
            }
        });

        checkBoxLayout.setVisibility(View.GONE);

        imageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        v.setTag(template.QuestionID);

        // Condition setup at placholder
        displayViewByCondition(template.WhenFormControl, template.HasValue, v, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // Answer display
        int totalScore = 0;
        if (template.Options != null && template.Options.size() > 0) {
            checkBoxLayout.setVisibility(View.VISIBLE);
            for (final SDMDynamicFormBuilder.FormBuilderOptions option:template.Options){


                final CheckBox checkBox = new CheckBox(getContext());
                // The tag carries the option's index in template.Options. The listener reads it
                // back to find which option this box stands for.
                checkBox.setTag(template.Options.indexOf(option));

                String score = option.Score > 0 ? " ("+option.Score+") " : "";
                checkBox.setText(CommonUtils.convertString(option.OptionName) + score);
                checkBoxLayout.addView(checkBox);

                // Set checkbox checked if selected by candidate
                if (template.Answer != null && template.Answer.SelectedOptions != null) {
                    for (SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption : template.Answer.SelectedOptions) {
                        if (CommonFunctions.ifStringsSame(selectedOption.OptionName, option.OptionName)) {
                            checkBox.setChecked(true);
                            // Each matching saved entry adds the option's score.
                            totalScore += option.Score;
                            if (isConditionalControl(template.ConditionalControlID)) {
                                // Dependent controls get the running total at each match. For
                                // example, with saved options scoring 2 and 3, they are called
                                // with 2 and then 5.
                                displayOtherViewByCondition(template.ConditionalControlID, totalScore, true, option.OptionName);
                            }
                        }
                    }
                }

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (template.Answer == null) {
                            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                        }
                        int optionIndex = (int) checkBox.getTag();
                        // Recomputed from the whole selection list on every change rather than
                        // adjusted by one option's score. For example, with selections scoring 2
                        // and 3, unchecking the 2 leaves a total of 3.
                        int totalScore = 0;

                        if (!isChecked) {
                            int index = -1;
                            for (int i = 0; i < template.Answer.SelectedOptions.size(); i++ ) {
                                // The selection entry is found by option name, and only the first
                                // match is removed.
                                if(CommonUtils.isStringSame(template.Answer.SelectedOptions.get(i).OptionName, template.Options.get(optionIndex).OptionName)) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index != -1) {
                                template.Answer.SelectedOptions.remove(index);
                            }
                        }
                        else{
                            // A non-empty list is appended to. A missing or empty list is replaced
                            // with a new one holding just this option.
                            if(template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0){
                                SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption= new SDMDynamicFormBuilder.FormBuilderSelectedOptions();
                                selectedOption.QuestionID = template.QuestionID;
                                selectedOption.OptionID = template.Options.get(optionIndex).OptionID;
                                selectedOption.OptionName = template.Options.get(optionIndex).OptionName;
                                selectedOption.Score = template.Options.get(optionIndex).Score;
                                template.Answer.SelectedOptions.add(selectedOption);
                            } else {
                                ArrayList<SDMDynamicFormBuilder.FormBuilderSelectedOptions> list = new ArrayList<>();

                                SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption= new SDMDynamicFormBuilder.FormBuilderSelectedOptions();
                                selectedOption.QuestionID = template.QuestionID;
                                selectedOption.OptionID = template.Options.get(optionIndex).OptionID;
                                selectedOption.OptionName = template.Options.get(optionIndex).OptionName;
                                selectedOption.Score = template.Options.get(optionIndex).Score;
                                list.add(selectedOption);
                                template.Answer.SelectedOptions = list;
                            }
                        }

                        if(checkBox.getTag() == null || "TAG_DATA_BINDING".equalsIgnoreCase(checkBox.getTag().toString())){
                            checkBox.setChecked(isChecked);
                            checkBox.setTag("TAG_DATA_BINDING");
                            checkBox.invalidate();
                        }

                        ArrayList<String> selectedOptionNames = new ArrayList<>();
                        for (SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption : template.Answer.SelectedOptions) {
                            totalScore += selectedOption.Score;
                            selectedOptionNames.add(selectedOption.OptionName);
                        }

                        if(isConditionalControl(template.ConditionalControlID)){
                            // Unlike the dropdown and radio rows, checkbox rows pass the names of
                            // all currently selected options.
                            displayOtherViewByCondition(template.ConditionalControlID, totalScore, isDataBinding, selectedOptionNames.toArray(new String[selectedOptionNames.size()]));
                        }

                        setSelectedScore(template.QuestionID, totalScore);
                        calculateTotalScore();
                    }
                });
            }

            // Records the summed saved score even when nothing was selected, so the question
            // counts as 0 rather than keeping an earlier score.
            setSelectedScore(template.QuestionID, totalScore);
            calculateTotalScore();
        }
    }
    void bindTableEmail(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout template_layout) {
        View v = getLayoutInflater().inflate( R.layout.fragment_dynamic_form_builder_table_item_email, null);
        template_layout.addView(v);

        TextView textView = (TextView) v.findViewById(R.id.textView);
        final EditText editText = (EditText) v.findViewById(R.id.editText);
        ImageView imageView = (ImageView) v.findViewById(R.id.info);

        String label = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(label);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        editText.setHint(CommonUtils.convertString(template.HintText));

        imageView.setTag(template.HelpText);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", view.getTag().toString());
                }
            }
        });

        imageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        v.setTag(template.QuestionID);

        // Condition setup at placholder
        displayViewByCondition(template.WhenFormControl, template.HasValue, v, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);


        // Answer display
        if (template.Answer != null) {
            // Email rows show the saved value as-is. This row has no length filter.
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        }
        else {
            // template.Answer is never null once the row is built.
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }

        // Attached after the saved text is set, the same as in the text area row.
        FormBuilderHelper.bindTextChangeListener(editText, template);
    }
}
