package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Entry fragment for dynamic form builder assessments.
 */
public class DynamicFormBuilderEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {
    public static final String TAG = DynamicFormBuilderEntryFragment.class.getSimpleName();

    DynamicFormBuilderSubListFragment subListFragment;
    DynamicFormBuilderMainCategoryListFragment mainCategoryListFragment;

    PatientProfile theResident;
    String userType;
    String loginUserName;

    int recordID;

    RelativeLayout draftLayout;

    Spinner formCategorySpinner;
    TextView totalScore;
    Spinner period;
    Button assessmentDate;
    Button nextReviewDate;
    TextView nextReviewBy;

    CheckBox isRequireAcknowledge;

    Button clear;
    Button carePlan;
    Button saveDraft;
    Button save;
    Button saveNew;

    ScrollView scrollView;
    ProgressBar progress;

    boolean isCarePlanEnabled;
    boolean hasPermission;

    public ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList> ScoreInterpretationList;
    ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> Template;

    HashMap<Integer, Integer> selectedScores;
    HashMap<String, String> displayOtherViewByConditionMap;
    HashMap<String, ArrayList<View>> conditionalViews;
    HashMap<String, ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate>> conditionalViewTemplates;

    SDMDynamicFormBuilder.FormBuilderDraft draftRecord;
    SDMDynamicFormBuilder.FormBuilderHistory data;
    int dynamicFormID;
    String formCategory;
    String saveStatus;
    String selectedFormCategory;
    String selectedNextReviewByUserIDs;
    String selectedNextReviewByUserNames;
    String selectedAssignToUserIDs;
    String selectedAssignToGroupIDs;
    ArrayList<User> userList;
    int[] userIds;
    String[] displayNames;
    boolean[] checkedNames;

    Toast toast;

    /**
     * Rebuilds the Next Review By picker from userList and pre-ticks the users whose IDs appear in
     * selectedUserIDs, a ";"-separated list such as "12;40". Does nothing when userList is null.
     */
    void bindNextReviewBy(String selectedUserIDs) {
        if (userList == null) {
            return;
        }

        // Cleared first so the helper calls below rebuild the selection from checkedNames alone.
        selectedNextReviewByUserIDs = "";
        selectedNextReviewByUserNames = "";
        // userIds, displayNames and checkedNames are parallel arrays in userList order; the
        // dialog's "which" index relies on this.
        userIds = new int[userList.size()];
        displayNames = new String[userList.size()];
        checkedNames = new boolean[userList.size()];

        String userID, userName;

        for (int i = 0; i < userList.size(); i++) {
            userID = (String) userList.get(i).getMapUser().get("UserID");
            userName = (String) userList.get(i).getMapUser().get("UserDisplayName");
            userIds[i] = CommonUtils.convertInteger(userID);
            // Concatenation keeps the dialog label non-null even when the display name is missing.
            displayNames[i] = "" + userName;
            checkedNames[i] = false;
        }

        if (!Strings.isEmptyOrWhitespace(selectedUserIDs)) {
            try {
                // IDs are compared as integers, so "012" and "12" match the same user.
                String[] selectedIDs = selectedUserIDs.split(";");
                for (int i = 0; i < userIds.length; i++) {
                    for (String item : selectedIDs) {
                        if (CommonUtils.convertInteger(item) == userIds[i]) {
                            checkedNames[i] = true;
                        }
                    }
                }

                // Runs only when some IDs were passed in; otherwise both selection strings stay
                // empty.
                FormBuilderHelper.bindSelectedNextReviewUsers(DynamicFormBuilderEntryFragment.this);

            } catch (Exception e2) {
                Log.d(TAG, e2.getMessage(), e2);
            }
        }

        String[] period_arrays = getResources().getStringArray(R.array.next_review_type);
        ArrayAdapter<String> nextReviewTypeAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, period_arrays);
        nextReviewTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        period.setAdapter(nextReviewTypeAdapter);

        nextReviewBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                // The dialog edits checkedNames in place, so the ticks persist between openings of
                // the picker.
                dialog.setMultiChoiceItems(displayNames, checkedNames, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checkedNames[which] = isChecked;
                    }
                });

                dialog.setCancelable(true);

                dialog.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Selection strings are derived from checkedNames only when the user
                        // confirms.
                        FormBuilderHelper.bindSelectedNextReviewUsers(DynamicFormBuilderEntryFragment.this);
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog.create().show();
            }
        });

        FormBuilderHelper.displayNextReviewByNames(DynamicFormBuilderEntryFragment.this);
    }

    /**
     * All three save buttons follow hasPermission; onClick checks the flag again before acting.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(saveDraft, hasPermission, true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(save, hasPermission, true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(saveNew, hasPermission, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageButton:
                getActivity().onBackPressed();
                break;
            case R.id.clear:
                if (!hasPermission) {
                    return;
                }
                doClearData();
                break;
            // Care plan record ID priority: saved history record, then draft record, then the
            // local recordID. The extra is left out when none of them is above zero.
            case R.id.carePlan:
                Intent gotoCarePlan = new Intent(getContext(), CarePlanActivity.class);
                gotoCarePlan.putExtra("THE_RESIDENT", theResident);
                if (subListFragment != null && subListFragment.dynamicFormObj != null) {
                    gotoCarePlan.putExtra("WebMenuCode", subListFragment.dynamicFormObj.MenuCode);
                }
                if (data != null && data.RecordID > 0) {
                    gotoCarePlan.putExtra("ASSESSMENT_RECORD_ID", recordID);
                } else if (draftRecord != null && draftRecord.RecordID > 0) {
                    gotoCarePlan.putExtra("ASSESSMENT_RECORD_ID", draftRecord.RecordID);
                } else if (recordID > 0) {
                    gotoCarePlan.putExtra("ASSESSMENT_RECORD_ID", recordID);
                }
                startActivity(gotoCarePlan);
                break;

            case R.id.assessmentDate:
                CommonUtils.showDatePicker(getContext(), assessmentDate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag(R.string.tag_calendar) != null) {
                            Calendar cal = (Calendar) v.getTag(R.string.tag_calendar);
                            assessmentDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
                        }
                    }
                }, true);
                break;

            case R.id.nextReviewDate:
                CommonUtils.showNextReviewDatePicker(getContext(), (Button) v);
                break;

            case R.id.completeByImage:
            case R.id.reviewByImage:
                FormBuilderHelper.showSignImage(getContext(), getLayoutInflater(), v);
                break;

            case R.id.completeByLogin:
            case R.id.reviewByLogin:
                FormBuilderHelper.showLoginByInfo(getContext(), v);
                break;

            case R.id.help:
                FormBuilderHelper.showScoreTable(getActivity(), ScoreInterpretationList);
                break;

            case R.id.saveDraft:
                if (!hasPermission) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
                // saveStatus "S" (draft) or "Y" (final) is read again in onJSONResponse to choose
                // which buttons stay visible.
                saveStatus = "S";
                checkValidDate();
                break;
            case R.id.save:
                if (!hasPermission) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
                saveStatus = "Y";
                checkValidDate();
                break;
            case R.id.saveNew:
                if (!hasPermission) {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    return;
                }
                doSaveNew();
                break;
        }
    }

    /**
     * Starts a new record from the current answers. Answers are kept; only the header fields and
     * buttons are reset.
     */
    void doSaveNew() {
        // Zero makes the next save send RecordID 0 instead of updating the record just shown.
        recordID = 0;

        // The calendar tag, not the text, is what checkValidDate and saveData read, so both must
        // be set.
        assessmentDate.setTag(R.string.tag_calendar, Calendar.getInstance());
        assessmentDate.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()));

        nextReviewDate.setText("");
        nextReviewDate.setTag(null);
        bindNextReviewBy("");

        clear.setVisibility(View.VISIBLE);
        carePlan.setVisibility(View.GONE);
        saveDraft.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
        saveNew.setVisibility(View.GONE);
    }

    /**
     * Wipes every answer and verification, including table cells, then rebinds the form. Does
     * nothing when Template is null.
     */
    void doClearData() {
        if (Template != null) {
            scrollView.scrollTo(0, 0);
            for (SDMDynamicFormBuilder.FormBuilderTemplate parent : Template) {
                parent.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();

                parent.verifiedby = null;

                if (parent.TableRowList != null) {
                    for (SDMDynamicFormBuilder.FormBuilderTableRowList tableRow : parent.TableRowList) {
                        if (tableRow.ColumnList != null) {
                            for (SDMDynamicFormBuilder.FormBuilderTemplate tableRowCol : tableRow.ColumnList) {
                                tableRowCol.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();

                                tableRowCol.verifiedby = null;
                            }
                        }
                    }
                }
            }

            // Fresh maps drop scores and conditional views tied to the old answers;
            // calculateTotalScore then sees no scores.
            selectedScores = new HashMap<>();
            conditionalViews = new HashMap<>();
            conditionalViewTemplates = new HashMap<>();
            displayOtherViewByConditionMap = new HashMap<>();

            calculateTotalScore();

            // A draft with a template wins over the history record, matching the order in
            // bindData().
            if (draftRecord != null && draftRecord.Template != null && draftRecord.Template.size() > 0) {
                draftRecord.FormCategory = "";
                draftRecord.AssessmentDate = "";
                draftRecord.NextReviewByUserIDs = "";
                draftRecord.NextReviewDate = "";
                draftRecord.TotalScore = 0;
                // Points the record back at the cleared list so bindData redraws empty answers.
                draftRecord.Template = Template;

                bindData(draftRecord);
            } else if (data != null) {
                data.FormCategory = "";
                data.AssessmentDate = "";
                data.NextReviewByUserIDs = "";
                data.NextReviewDate = "";
                data.TotalScore = 0;
                data.Template = Template;

                bindData(data);
            }
        }
    }

    /**
     * Entry point for both save buttons. The assessment date is required. When the next review
     * date and reviewers are both set, the form saves directly; otherwise the user is asked first.
     */
    void checkValidDate() {
        // Cancelling the previous toast keeps messages from queuing behind each other.
        if (toast != null) {
            toast.cancel();
        }

        if (assessmentDate.getTag(R.string.tag_calendar) == null) {
            toast = Toast.makeText(getContext(), "Please select Assessment Date", Toast.LENGTH_SHORT);
            toast.show();
        } else if (nextReviewDate.getTag(R.string.tag_calendar) != null && !Strings.isEmptyOrWhitespace(selectedNextReviewByUserIDs)) {
            if (isValidData()) {
                saveData();
            }
        } else {
            AlertDialog.Builder confirmDialog = new AlertDialog.Builder(getContext());
            confirmDialog.setMessage(getString(R.string.question_add_next_review));
            // OK means the user wants to add the next review, so it only reports what is missing
            // and does not save.
            confirmDialog.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserIDs)) {
                        toast = Toast.makeText(getContext(), "Please select Next Review By", Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (nextReviewDate.getTag(R.string.tag_calendar) == null) {
                        toast = Toast.makeText(getContext(), "Please select Next Review Date", Toast.LENGTH_SHORT);
                        toast.show();
                    }

                }
            });
            // Cancel means no next review is wanted and saves without it.
            confirmDialog.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (isValidData()) {
                        saveData();
                    }
                }
            });
            confirmDialog.create().show();
        }
    }

    /**
     * Returns false on an empty template without any message. Form category is required only when
     * the form defines one.
     */
    boolean isValidData() {
        if (toast != null) {
            toast.cancel();
        }

        if (Template == null || Template.size() == 0) {
            return false;
        }

        if (!Strings.isEmptyOrWhitespace(formCategory) && Strings.isEmptyOrWhitespace(selectedFormCategory)) {
            toast = Toast.makeText(getContext(), "Please select Form Category", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }

        boolean isValid = true;
        for (SDMDynamicFormBuilder.FormBuilderTemplate parent : Template) {
            if (!FormBuilderHelper.isValidateTemplate(getContext(), toast, parent)) {
                isValid = false;
                break;
            }

            if (parent.TableRowList != null) {
                for (SDMDynamicFormBuilder.FormBuilderTableRowList tableRow : parent.TableRowList) {
                    if (tableRow.ColumnList != null) {
                        for (SDMDynamicFormBuilder.FormBuilderTemplate tableRowCol : tableRow.ColumnList) {
                            // Any failing parent or table cell makes the result false. The
                            // acknowledge check below still runs.
                            if (!FormBuilderHelper.isValidateTemplate(getContext(), toast, tableRowCol)) {
                                isValid = false;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Acknowledgement needs at least one assigned user or group.
        if (isRequireAcknowledge.isChecked()
                && Strings.isEmptyOrWhitespace(selectedAssignToUserIDs)
                && Strings.isEmptyOrWhitespace(selectedAssignToGroupIDs)) {
            toast = Toast.makeText(getContext(), "Please select Assign To", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }

        return isValid;
    }

    /**
     * Sends the record to the server under request code 617. The caller must have set the
     * assessment date tag, because it is cast and converted unguarded.
     */
    void saveData() {
        showProgressIndicator();

        // Disabled until the 617 success response, so a second tap cannot submit the same record
        // twice.
        save.setEnabled(false);
        saveDraft.setEnabled(false);

        SDMDynamicFormBuilder.SDMDynamicFormBuilderSave saveRecord = new SDMDynamicFormBuilder.SDMDynamicFormBuilderSave(getContext());
        saveRecord.AssessmentDate = CommonUtils.convertClienttoServer((Calendar) assessmentDate.getTag(R.string.tag_calendar));
        saveRecord.FormCategory = CommonUtils.convertString(selectedFormCategory);
        saveRecord.PatientReferenceNo = theResident.getPatientReferenceNo();
        saveRecord.DynamicFormID = dynamicFormID;
        saveRecord.RecordID = recordID;
        saveRecord.ActiveStatus = saveStatus;
        // The score is parsed back from the displayed text, so it matches what the user sees.
        saveRecord.TotalScore = CommonUtils.convertDouble(totalScore.getText().toString());
        saveRecord.NextReviewByUserIDs = CommonUtils.convertString(selectedNextReviewByUserIDs);

        if (nextReviewDate.getTag(R.string.tag_calendar) != null) {
            saveRecord.NextReviewDate = CommonUtils.convertClienttoServer((Calendar) nextReviewDate.getTag(R.string.tag_calendar));
        }

        saveRecord.IsRequireAcknowledge = isRequireAcknowledge.isChecked() ? "Y" : "N";
        // AssignToIDs is filled only for userType "U" or "G"; any other type sends the user type
        // with no IDs.
        if (isRequireAcknowledge.isChecked()) {
            saveRecord.UserType = CommonUtils.convertString(userType);
            if (CommonFunctions.ifStringsSame("U", userType)) {
                saveRecord.AssignToIDs = CommonUtils.convertString(selectedAssignToUserIDs);
            } else if (CommonFunctions.ifStringsSame("G", userType)) {
                saveRecord.AssignToIDs = CommonUtils.convertString(selectedAssignToGroupIDs);
            }
        }

        saveRecord.Template = Template;

        JSONWebService.doSaveDynamicFormBuilderRecord(617, DynamicFormBuilderEntryFragment.this, saveRecord);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String webMethod, int nMethodCode) {
        // The response can arrive after the fragment is detached, when getActivity() would be
        // null.
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();

        if (status != null && status.isSuccess()) {
            switch (nMethodCode) {
                case 617:
                    progress.setVisibility(View.GONE);

                    save.setEnabled(true);
                    saveDraft.setEnabled(true);

                    Gson gson = new Gson();

                    ResponseModel.SaveRecordReturnsLong response = gson.
                            fromJson(webMethod, ResponseModel.SaveRecordReturnsLong.class);
                    // Only a positive Result counts as saved; otherwise no message is shown and
                    // the screen stays open.
                    if (response.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        // Keeping the returned ID makes later saves update this record instead of
                        // creating another.
                        recordID = (int) response.Result;

                        if ("S".equalsIgnoreCase(saveStatus)) {
                            clear.setVisibility(View.VISIBLE);
                            carePlan.setVisibility(View.GONE);
                            saveDraft.setVisibility(View.VISIBLE);
                            save.setVisibility(View.VISIBLE);
                            saveNew.setVisibility(View.GONE);

                            FormBuilderHelper.showDraftInfo(loginUserName, CommonUtils.converClienttoServer(Calendar.getInstance()), this);
                        } else if ("Y".equalsIgnoreCase(saveStatus)) {
                            clear.setVisibility(View.VISIBLE);
                            carePlan.setVisibility(View.VISIBLE);
                            saveDraft.setVisibility(View.GONE);
                            save.setVisibility(View.VISIBLE);
                            saveNew.setVisibility(View.GONE);

                            draftLayout.setVisibility(View.GONE);
                        }

                        if (formCategorySpinner != null) {
                            // The category stays editable only while none is selected.
                            FormBuilderHelper.updateFormCategoryEnableStatus(Strings.isEmptyOrWhitespace(selectedFormCategory), formCategorySpinner, getContext());
                        }

                        if (mainCategoryListFragment != null) {
                            // Static flags make the list screens reload when they resume after the
                            // back press below.
                            DynamicFormBuilderMainCategoryListFragment.isRefreshRequired = true;
                        }
                        if (subListFragment != null) {
                            DynamicFormBuilderSubListFragment.isRefreshRequired = true;
                            subListFragment.currentFormCategory = selectedFormCategory;
                        }

                        refreshParent();

                        getActivity().onBackPressed();
                    }
                    break;

            }
        } else {
            progress.setVisibility(View.GONE);

            // A message is shown only for code 603, falling back to generic text when the server
            // message is empty.
            switch (nMethodCode) {
                case 603:
                    String msg = status != null ? status.getMessage() : null;
                    if (Strings.isEmptyOrWhitespace(msg)) {
                        msg = "Failed to save the data, Please try again.";
                    }
                    AppUtils.showToastTransactionStatusMessage(getActivity(), msg);
                    break;
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int nMode, MobiException e) {
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();

        progress.setVisibility(View.GONE);

        // 602 is a load failure and 603 a save failure. Other codes only clear the progress
        // indicator.
        switch (nMode) {
            case 602:
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
                break;
            case 603:
                String msg = status.getMessage();
                if (Strings.isEmptyOrWhitespace(msg)) {
                    msg = "Failed to save the data, Please try again.";
                }
                AppUtils.showToastTransactionStatusMessage(getActivity(), msg);
                break;
        }
    }

    void refreshParent() {
        DynamicFormBuilderMainCategoryListFragment.isRefreshRequired = true;
        DynamicFormBuilderSubListFragment.isRefreshRequired = true;
    }

    /**
     * Binds the screen from the draft when it has a template, else from the history record. Resets
     * all per-form state first.
     */
    void bindData() {
        recordID = 0;

        selectedScores = new HashMap<>();
        conditionalViews = new HashMap<>();
        conditionalViewTemplates = new HashMap<>();
        displayOtherViewByConditionMap = new HashMap<>();

        if (draftRecord != null && draftRecord.Template != null && draftRecord.Template.size() > 0) {
            clear.setVisibility(View.VISIBLE);
            carePlan.setVisibility(View.GONE);
            saveDraft.setVisibility(View.VISIBLE);
            save.setVisibility(View.VISIBLE);
            saveNew.setVisibility(View.GONE);

            bindData(draftRecord);
        } else if (data != null) {
            // A history record with RecordID above zero is already saved, so editing controls are
            // hidden and only Save New is offered.
            clear.setVisibility(data.RecordID > 0 ? View.GONE : View.VISIBLE);
            // Care plan is only ever shown here, never hidden, so its visibility comes from the
            // layout or earlier state otherwise.
            if (isCarePlanEnabled && data.RecordID > 0) {
                carePlan.setVisibility(View.VISIBLE);
            }
            saveDraft.setVisibility(data.RecordID > 0 ? View.GONE : View.VISIBLE);
            save.setVisibility(data.RecordID > 0 ? View.GONE : View.VISIBLE);
            saveNew.setVisibility(data.RecordID > 0 ? View.VISIBLE : View.GONE);

            bindData(data);
        }
    }
}
