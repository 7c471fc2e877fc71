package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.os.AsyncTask;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.view.dialog.UserAndGroupSelectionDialog;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.utils.CommonUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DynamicFormBuilderEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {

    public static final String TAG = DynamicFormBuilderEntryFragment.class.getSimpleName();

    ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> Template;

    LinearLayout dynamicLayout;
    Spinner formCategorySpinner;
    View loadingView;
    View assignToLayout;
    Button clear;

    Button nextReviewDate, assessmentDate;
    TextView totalScore, scoreDescription;

    TextView assignTo;
    CheckBox isRequireAcknowledge;
    ArrayList<User> userList;

    String userType;
    String selectedAssignToUserIDs, selectedAssignToUserNames, selectedAssignToGroupIDs;
    String selectedFormCategory;

    boolean isDataBinding;
    boolean hasCarePlanUpdated;

    public ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList> ScoreInterpretationList;

    /**
     * Keyed by question ID. Setting a score again for the same question replaces the old value, so
     * each question counts once in the total.
     */
    HashMap<Integer, Integer> selectedScores = new HashMap<>();

    String formCategory;
    int recordID;

    boolean isFirstTime;

    public ArrayList<UserAndGroupSelectionDialog.UserGroup> UserGroupList;

    /**
     * Draft info, dates, next-review users and the stored total are shown only for a draft with a
     * record ID above zero. The template and the acknowledgement settings are bound either way.
     */
    void bindData(SDMDynamicFormBuilder.FormBuilderDraft formBuilderDraft) {
        this.selectedFormCategory = formBuilderDraft.FormCategory;
        if (formBuilderDraft.RecordID > 0) {
            FormBuilderHelper.showDraftInfo(formBuilderDraft.UpdatedBy, formBuilderDraft.UpdatedDate, this);

            // When the server date converts to null, the assessment date falls back to now. A null
            // next-review date instead leaves that button blank with no calendar tag.
            Calendar asmtDate = CommonUtils.convertServertoClient(formBuilderDraft.AssessmentDate);
            if (asmtDate == null) {
                asmtDate = Calendar.getInstance();
            }
            Calendar nextReviewDt = CommonUtils.convertServertoClient(formBuilderDraft.NextReviewDate);

            assessmentDate.setTag(R.string.tag_calendar, asmtDate);
            assessmentDate.setText(CommonUtils.getFormattedDate(asmtDate, CommonFunctions.getUserDateFormat()));
            bindNextReviewBy(formBuilderDraft.NextReviewByUserIDs);
            if (nextReviewDt != null) {
                nextReviewDate.setTag(R.string.tag_calendar, nextReviewDt);
                nextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDt, CommonFunctions.getUserDateFormat()));
            } else {
                nextReviewDate.setTag(null);
                nextReviewDate.setText("");
            }

            FormBuilderHelper.showTotalScoreInfo(formBuilderDraft.TotalScore, totalScore, scoreDescription, ScoreInterpretationList);
        }

        if (formBuilderDraft.Template != null && formBuilderDraft.Template.size() > 0) {
            generateDynamicItems(formBuilderDraft.Template);
        }

        bindAcknowledgeLayout(formBuilderDraft.IsRequireAcknowledge, formBuilderDraft.UserType, formBuilderDraft.AssignToIDs);
    }

    /**
     * Unlike a draft, history always binds dates and total. It also keeps recordID, which later
     * decides whether the category spinner's enable status is updated.
     */
    void bindData(SDMDynamicFormBuilder.FormBuilderHistory historyData) {
        this.recordID = historyData.RecordID;
        this.selectedFormCategory = historyData.FormCategory;
        this.hasCarePlanUpdated = CommonFunctions.isTrue(historyData.HasCarePlan);

        Calendar asmtDate = CommonUtils.convertServertoClient(historyData.AssessmentDate);
        if (asmtDate == null) {
            asmtDate = Calendar.getInstance();
        }
        Calendar nextReviewDt = CommonUtils.convertServertoClient(historyData.NextReviewDate);

        assessmentDate.setTag(R.string.tag_calendar, asmtDate);
        assessmentDate.setText(CommonUtils.getFormattedDate(asmtDate, CommonFunctions.getUserDateFormat()));

        bindNextReviewBy(historyData.NextReviewByUserIDs);
        if (nextReviewDt != null) {
            nextReviewDate.setTag(R.string.tag_calendar, nextReviewDt);
            nextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDt, CommonFunctions.getUserDateFormat()));
        } else {
            nextReviewDate.setTag(null);
            nextReviewDate.setText("");
        }
        FormBuilderHelper.showTotalScoreInfo(historyData.TotalScore, totalScore, scoreDescription, ScoreInterpretationList);

        if (historyData.Template != null && historyData.Template.size() > 0) {
            generateDynamicItems(historyData.Template);
        }

        bindAcknowledgeLayout(historyData.IsRequireAcknowledge, historyData.UserType, historyData.AssignToIDs);
    }

    /**
     * Only user type "U" or "G" restores a selection from assignToIDs. Any other type shows the
     * layout with the current label. Turning acknowledgement off clears the tag and shows
     * "Select".
     */
    void bindAcknowledgeLayout(String isRequireAcknowledge, String userType, String assignToIDs) {
        if (CommonFunctions.isTrue(isRequireAcknowledge)) {
            this.userType = userType;
            this.isRequireAcknowledge.setChecked(true);
            this.assignToLayout.setVisibility(View.VISIBLE);
            if (!Strings.isEmptyOrWhitespace(assignToIDs)) {
                if (CommonUtils.isStringSame("U", userType)) {
                    this.selectedAssignToUserIDs = assignToIDs;
                    bindAssignTo(assignToIDs, "");
                } else if (CommonUtils.isStringSame("G", userType)) {
                    this.selectedAssignToGroupIDs = assignToIDs;
                    bindAssignTo("", assignToIDs);
                }
            }
        } else {
            this.isRequireAcknowledge.setChecked(false);
            this.assignToLayout.setVisibility(View.GONE);
            this.assignTo.setTag(null);
            this.assignTo.setText("Select");
        }
    }

    String[] assignToDisplayNames;
    boolean[] assignToCheckedNames;
    int[] assignToUserIds;

    /**
     * Does nothing until userList is loaded. The three arrays are parallel: index i in ids, names
     * and checked flags refers to the same user. With only group IDs given, userIDs is "", so no
     * user is checked and bindSelectedAssignTo falls through to the group names.
     */
    void bindAssignTo(String userIDs, String groupIDs) {
        if (userList == null) {
            return;
        }
        int i;
        assignToUserIds = new int[userList.size()];
        assignToDisplayNames = new String[userList.size()];
        assignToCheckedNames = new boolean[userList.size()];
        for (i = 0; i < userList.size(); i++) {
            String _userID = (String) userList.get(i).getMapUser().get("UserID");
            String _userDisplayName = (String) userList.get(i).getMapUser().get("UserDisplayName");
            assignToUserIds[i] = CommonUtils.convertInteger(_userID);
            assignToDisplayNames[i] = "" + _userDisplayName;
            assignToCheckedNames[i] = false;
        }
        if (!Strings.isEmptyOrWhitespace(userIDs) || !Strings.isEmptyOrWhitespace(groupIDs)) {
            try {
                // A user is checked when any listed ID converts to the same integer. For example,
                // "3,7" against users [7, 9] checks only index 0.
                String[] userIDarr = userIDs.split(",");
                for (i = 0; i < assignToUserIds.length; i++) {
                    for (String _userID : userIDarr) {
                        if (CommonUtils.convertInteger(_userID) == assignToUserIds[i]) {
                            assignToCheckedNames[i] = true;
                        }
                    }
                }
                bindSelectedAssignTo();
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            } finally {
                bindSelectedAssignTo();
            }
        }
    }

    // Checked users win; otherwise the names of the selected groups are shown.
    private void bindSelectedAssignTo() {
        StringBuilder builderIDs = new StringBuilder();
        StringBuilder builderNames = new StringBuilder();
        int i;
        for (i = 0; i < assignToCheckedNames.length; i++) {
            if (assignToCheckedNames[i]) {
                builderIDs.append(assignToUserIds[i]).append(",");
                builderNames.append(assignToDisplayNames[i]).append(", ");
            }
        }
        if (builderIDs.length() > 0) {
            String selectedUserIDs = CommonUtils.removeLastString(builderIDs.toString(), ",");
            this.selectedAssignToUserIDs = selectedUserIDs;
            this.selectedAssignToUserNames = CommonUtils.removeLastString(builderNames.toString(), ", ");
        } else if (!Strings.isEmptyOrWhitespace(this.selectedAssignToGroupIDs)) {
            // Group names come from UserGroupList, matched case-insensitively against each group
            // ID as text. UserGroupList has to be set before this branch runs.
            String[] userIDarr = selectedAssignToGroupIDs.split(",");
            String _selectedAssignToUserNames = "";
            for (UserAndGroupSelectionDialog.UserGroup userGroup : UserGroupList) {
                for (String _userID : userIDarr) {
                    if (_userID.equalsIgnoreCase("" + userGroup.GroupID)) {
                        _selectedAssignToUserNames += userGroup.GroupName + ",";
                    }
                }
            }
            this.selectedAssignToUserNames = CommonUtils.removeLastString(_selectedAssignToUserNames, ", ");
        } else {
            // With no checked user and no group IDs, both fields are reset so the label falls back
            // to "Select".
            this.selectedAssignToUserIDs = "";
            this.selectedAssignToUserNames = "";
        }
        displayAssignToNames();
    }

    private void displayAssignToNames() {
        try {
            if (Strings.isEmptyOrWhitespace(this.selectedAssignToUserNames)) {
                assignTo.setText("Select");
            } else {
                assignTo.setText(CommonUtils.removeLastString(this.selectedAssignToUserNames, ", "));
                assignTo.setText(CommonUtils.removeLastString(this.selectedAssignToUserNames, ","));
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * This only records the value. The shown total changes only when calculateTotalScore runs.
     */
    void setSelectedScore(int questionId, int scoreValue) {
        this.selectedScores.put(questionId, scoreValue);
    }

    /**
     * Sums the latest score of each question. For example, {1: 2, 4: 3} gives 5, and an empty map
     * gives 0.
     */
    void calculateTotalScore() {
        int totalScoreValue = 0;
        for (Map.Entry<Integer, Integer> entry : selectedScores.entrySet()) {
            totalScoreValue += entry.getValue();
        }
        FormBuilderHelper.showTotalScoreInfo(totalScoreValue, totalScore, scoreDescription, ScoreInterpretationList);
    }

    /**
     * The layout is cleared and Clear stays disabled until the build task finishes. The category
     * spinner is added before the task starts, so it sits above the questions.
     */
    void generateDynamicItems(ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> template) {
        this.Template = template;
        dynamicLayout.removeAllViews();
        clear.setEnabled(false);
        bindFormCategorySelection();
        buildViewSlowly();
    }

    // Adds the question views one at a time, 100 ms apart, so the UI stays responsive.
    void buildViewSlowly() {
        final AsyncTask<Void, SDMDynamicFormBuilder.FormBuilderTemplate, SDMDynamicFormBuilder.FormBuilderTemplate> task = new AsyncTask<Void, SDMDynamicFormBuilder.FormBuilderTemplate, SDMDynamicFormBuilder.FormBuilderTemplate>() {
            @Override
            protected void onPreExecute() {
                showProgressIndicator();
                // isDataBinding stays true until the final pass reaches onPostExecute. A
                // first-time build leaves it true across both passes.
                isDataBinding = true;
            }

            @Override
            protected SDMDynamicFormBuilder.FormBuilderTemplate doInBackground(Void... unused) {
                try {
                    // The loop stops when the task is cancelled. Each template is handed to
                    // onProgressUpdate because views may only be touched on the UI thread. An
                    // interrupted sleep ends the loop through the catch, and onPostExecute still
                    // runs.
                    for (int i = 0; i < Template.size() && !isCancelled(); i++) {
                        Thread.sleep(100);
                        SDMDynamicFormBuilder.FormBuilderTemplate builderTemplate = Template.get(i);
                        publishProgress(builderTemplate);
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(SDMDynamicFormBuilder.FormBuilderTemplate... template) {
                // The fragment may have been detached during the 100 ms delays. Building then
                // would use its inflater and context, so updates are dropped once it is no longer
                // added.
                if (isAdded() && !isCancelled()) {
                    SDMDynamicFormBuilder.FormBuilderTemplate builderTemplate = template[0];
                    buildTemplate(builderTemplate);
                }
            }

            @Override
            protected void onPostExecute(SDMDynamicFormBuilder.FormBuilderTemplate result) {
                if (isAdded()) {
                    try {
                        clear.setEnabled(true);
                        // On the first run the whole list is built a second time:
                        // generateDynamicItems clears the layout and starts a new task. Only that
                        // second pass ends data binding, computes the total and hides the progress
                        // indicator.
                        if (isFirstTime) {
                            isFirstTime = false;
                            generateDynamicItems(Template);
                        } else {
                            isDataBinding = false;
                            calculateTotalScore();
                            hideProgressIndicator();
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage(), e);
                    }
                }
            }
        };
        task.execute();
    }

    void buildTemplate(SDMDynamicFormBuilder.FormBuilderTemplate template) {
        // Types without a case are skipped without any view. A null Type makes the string switch
        // throw NullPointerException.
        switch (template.Type) {
            case "HEADER": {
                bindHeading(template);
                break;
            }
            case "TEXTBOX": {
                bindTextBox(template);
                break;
            }
            case "TEXTAREA": {
                bindTextArea(template);
                break;
            }
            case "DROPDOWNLIST": {
                bindDropDown(template);
                break;
            }
            case "RADIOBUTTON": {
                bindRadioButton(template);
                break;
            }
            case "CHECKBOX": {
                bindCheckBox(template);
                break;
            }
            case "EMAIL": {
                bindEmail(template);
                break;
            }
            case "PHONE": {
                bindPhone(template);
                break;
            }
            case "NUMBER": {
                bindNumber(template);
                break;
            }
            case "FILEPICKER": {
                bindFileUpload(template);
                break;
            }
            case "SIGNATURE": {
                bindSignature(template);
                break;
            }
            case "DATE": {
                bindDatePicker(template);
                break;
            }
            case "TIME": {
                bindTimePicker(template);
                break;
            }
            case "TABLE": {
                bindTable(template);
                break;
            }
            case "SURVEY": {
                bindSurvey(template);
                break;
            }
            case "PANEL": {
                bindPanel(template);
                break;
            }
        }
    }

    /**
     * There are no TABLE or PANEL cases here, so those types produce nothing inside a table row.
     */
    void buildTableTemplate(SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout tableRowLayout) {
        switch (template.Type) {
            case "HEADER": {
                bindTableHeading(template, tableRowLayout);
                break;
            }
            case "TEXTBOX": {
                bindTableTextBox(template, tableRowLayout);
                break;
            }
            case "TEXTAREA": {
                bindTableTextArea(template, tableRowLayout);
                break;
            }
            case "DROPDOWNLIST": {
                bindTableDropDown(template, tableRowLayout);
                break;
            }
            case "RADIOBUTTON": {
                bindTableRadioButton(template, tableRowLayout);
                break;
            }
            case "CHECKBOX": {
                bindTableCheckBox(template, tableRowLayout);
                break;
            }
            case "EMAIL": {
                bindTableEmail(template, tableRowLayout);
                break;
            }
            case "PHONE": {
                bindTablePhone(template, tableRowLayout);
                break;
            }
            case "NUMBER": {
                bindTableNumber(template, tableRowLayout);
                break;
            }
            case "FILEPICKER": {
                bindTableFileUpload(template, tableRowLayout);
                break;
            }
            case "SIGNATURE": {
                bindTableSignature(template, tableRowLayout);
                break;
            }
            case "DATE": {
                bindTableDatePicker(template, tableRowLayout);
                break;
            }
            case "TIME": {
                bindTableTimePicker(template, tableRowLayout);
                break;
            }
            case "SURVEY": {
                bindTableSurvey(template, tableRowLayout);
                break;
            }
        }
    }

    void bindFormCategorySelection() {
        // With no categories configured, no spinner is added and selectedFormCategory keeps its
        // value.
        if (Strings.isEmptyOrWhitespace(formCategory)) {
            return;
        }
        try {
            View inflatedView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_formcategory, null);
            dynamicLayout.addView(inflatedView);

            formCategorySpinner = (Spinner) inflatedView.findViewById(R.id.spinner);

            // Index 0 is the "Select" placeholder. For example, "A,B" becomes "Select,A,B". The
            // check is a substring match, so any text containing "Select" is left as is.
            if (!formCategory.contains("Select")) {
                formCategory = "Select," + formCategory;
            }
            final String[] periodStr = formCategory.split(",");

            // A stored "Select" is treated as no category.
            if ("Select".equalsIgnoreCase(selectedFormCategory)) {
                selectedFormCategory = "";
            }

            // When nothing matches, the placeholder at index 0 stays selected.
            int selectedIndex = 0;
            if (!Strings.isEmptyOrWhitespace(selectedFormCategory)) {
                for (int i = 0; i < periodStr.length; i++) {
                    if (selectedFormCategory.equalsIgnoreCase(periodStr[i])) {
                        selectedIndex = i;
                        break;
                    }
                }
            }

            ArrayAdapter<String> categoryAdapter;
            categoryAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, periodStr);
            categoryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            formCategorySpinner.setAdapter(categoryAdapter);

            formCategorySpinner.setSelection(selectedIndex);
            // For saved records the enable status depends on whether a real category (index above
            // 0) is selected.
            if (recordID > 0) {
                FormBuilderHelper.updateFormCategoryEnableStatus(selectedIndex <= 0, formCategorySpinner, getContext());
            }
            formCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // The placeholder maps to an empty category.
                    if (pos == 0) {
                        selectedFormCategory = "";
                    } else {
                        selectedFormCategory = periodStr[pos];
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    @Deprecated
    void bindLoadingView() {
        View inflatedView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_loading, null);
        this.loadingView = inflatedView;
        dynamicLayout.addView(inflatedView);
    }

    @Deprecated
    void removeLoadingView() {
        if (this.loadingView != null) {
            dynamicLayout.removeView(this.loadingView);
            this.loadingView = null;
        }
    }

    void bindHeading(SDMDynamicFormBuilder.FormBuilderTemplate template) {
        // Views are looked up by question ID, so binding the same template again updates the
        // existing view instead of adding a second one.
        View inflatedView = dynamicLayout.findViewById(template.QuestionID);
        if (inflatedView == null) {
            inflatedView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_heading, null);
            inflatedView.setId(template.QuestionID);
            dynamicLayout.addView(inflatedView);
        }

        TextView textView = (TextView) inflatedView.findViewById(R.id.textView);
        textView.setText(CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        // The "Click to edit" label is hidden the same way as an empty one.
        if (!Strings.isEmptyOrWhitespace(template.Label) && !"Click to edit".equalsIgnoreCase(template.Label)) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

    }

    void bindTextBox(SDMDynamicFormBuilder.FormBuilderTemplate template) {
        View inflatedView = dynamicLayout.findViewById(template.QuestionID);
        if (inflatedView == null) {
            inflatedView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_textview, null);
            inflatedView.setId(template.QuestionID);
            dynamicLayout.addView(inflatedView);
        }

        TextView textView = (TextView) inflatedView.findViewById(R.id.textView);
        EditText editText = (EditText) inflatedView.findViewById(R.id.editText);
        ImageView info = (ImageView) inflatedView.findViewById(androidx.media.R.id.info);

        // Required questions get " *" appended to the label.
        String lblName = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(lblName);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        editText.setHint(CommonUtils.convertString(template.HintText));
        // The length limit comes from AllowedMaxCharacters. With a value of 0, LengthFilter
        // accepts no input at all.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(template.AllowedMaxCharacters)});

        // The help text is kept on the tag and read at click time. The info icon is hidden when
        // the text is blank.
        info.setTag(template.HelpText);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        // The view's tag holds the question ID, and it is set before displayViewByCondition
        // receives the view.
        inflatedView.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, inflatedView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // A saved answer is restored into the field. Otherwise an empty answer is created, so the
        // text-change listener is bound with a non-null Answer.
        if (template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else {
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }
        FormBuilderHelper.bindTextChangeListener(editText, template);
    }

    /**
     * Same steps as bindTextBox, using the text area layout.
     */
    void bindTextArea(SDMDynamicFormBuilder.FormBuilderTemplate template) {
        View inflatedView = dynamicLayout.findViewById(template.QuestionID);
        if (inflatedView == null) {
            inflatedView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_textarea, null);
            inflatedView.setId(template.QuestionID);
            dynamicLayout.addView(inflatedView);
        }

        TextView textView = (TextView) inflatedView.findViewById(R.id.textView);
        EditText editText = (EditText) inflatedView.findViewById(R.id.editText);
        ImageView info = (ImageView) inflatedView.findViewById(androidx.media.R.id.info);

        String lblName = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(lblName);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        editText.setHint(CommonUtils.convertString(template.HintText));
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(template.AllowedMaxCharacters)});

        info.setTag(template.HelpText);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        inflatedView.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, inflatedView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if (template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else {
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }
        FormBuilderHelper.bindTextChangeListener(editText, template);
    }

}
