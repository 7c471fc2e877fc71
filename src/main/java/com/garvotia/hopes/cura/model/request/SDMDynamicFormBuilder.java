/*
 * Defines the form-builder model: the type codes a control may carry, the request and reply shapes
 * for the menu, record-get and save service calls, and the nested control tree they share. A
 * FormBuilderTemplate describes one control with its display rules, options and Answer. Table
 * controls nest further templates per row, and survey controls hold their own questions and
 * options. Get replies bring a draft, history records and score ranges, each with a Template list,
 * and a save sends a Template list back with the record keys. returnDynamicFormBuilderMenus turns
 * a raw menu reply into its list of menu entries.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.cura.common.view.dialog.UserAndGroupSelectionDialog;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMDynamicFormBuilder implements Serializable{

    /**
     * Each type code is a distinct upper-case string, and some values differ from their constant
     * names: the date picker is DATE, the time picker TIME, the dropdown DROPDOWNLIST, the heading
     * HEADER and the file upload FILEPICKER.
     */
    public static final String FORM_BUILDER_TYPE_TEXTBOX = "TEXTBOX";       // single line
    public static final String FORM_BUILDER_TYPE_TEXTAREA = "TEXTAREA";     // multiple line

    public static final String FORM_BUILDER_TYPE_DATEPICKER = "DATE";
    public static final String FORM_BUILDER_TYPE_TIMEPICKER = "TIME";

    public static final String FORM_BUILDER_TYPE_EMAIL = "EMAIL";
    public static final String FORM_BUILDER_TYPE_NUMBER = "NUMBER";
    public static final String FORM_BUILDER_TYPE_PHONE = "PHONE";

    public static final String FORM_BUILDER_TYPE_DROPDOWN = "DROPDOWNLIST"; // select option from list with searchable list and add option
    public static final String FORM_BUILDER_TYPE_CHECKBOX = "CHECKBOX";     // select multiple option from list
    public static final String FORM_BUILDER_TYPE_RADIOBUTTON = "RADIOBUTTON"; // select single option from list

    public static final String FORM_BUILDER_TYPE_HEADING = "HEADER";         // Section header for some separation
    public static final String FORM_BUILDER_TYPE_PANEL = "PANEL";            // Panel is sub class by which we can separate or easy to disable panel

    public static final String FORM_BUILDER_TYPE_SIGNATURE = "SIGNATURE";	 // To drawing Signature in view mode. Its a picture get save
    public static final String FORM_BUILDER_TYPE_FILEUPLOAD = "FILEPICKER";	 // Picking a file from mobile or device (gallery, PDF, etc)
    public static final String FORM_BUILDER_TYPE_TABLE = "TABLE";
    public static final String FORM_BUILDER_TYPE_SURVEY = "SURVEY";

    /**
     * The service key names of this save request are instance constants, while the answer keys
     * further down are static, so those can be read without building a request.
     */
    public static class SDMDynamicFormBuilderSave extends RequestWebservice implements Serializable {
        public final String METHOD_NAME = "/ResidentService.svc/SaveDynamicFormBuilderRecord";

        public final String FIELD_AssessmentDate = "AssessmentDate";
        public final String FIELD_FormCategory = "FormCategory";
        public final String FIELD_HasCarePlan = "HasCarePlan";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_DynamicFormID = "DynamicFormID";
        public final String FIELD_RecordID = "RecordID";
        public final String FIELD_ActiveStatus = "ActiveStatus";
        public final String FIELD_TotalScore = "TotalScore";
        public final String FIELD_NextReviewByUserIDs = "NextReviewByUserIDs";
        public final String FIELD_NextReviewDate = "NextReviewDate";
        public final String FIELD_IsRequireAcknowledge = "IsRequireAcknowledge";
        public final String FIELD_UserType = "UserType";
        public final String FIELD_AssignToIDs = "AssignToIDs";
        public final String FIELD_Template = "Template";

        // JSON keys used when serializing the template answers
        public static final String FIELD_Answer = "Answer";
        public static final String FIELD_ColumnList = "ColumnList";
        public static final String FIELD_EncryptedFileString = "EncryptedFileString";
        public static final String FIELD_FileExtension = "FileExtension";
        public static final String FIELD_OptionName = "OptionName";
        public static final String FIELD_QuestionID = "QuestionID";
        public static final String FIELD_SelectedOptions = "SelectedOptions";
        public static final String FIELD_TableRowList = "TableRowList";
        public static final String FIELD_Type = "Type";
        public static final String FIELD_UpdatedBy = "UpdatedBy";
        public static final String FIELD_UpdatedDate = "UpdatedDate";
        public static final String FIELD_Value = "Value";
        public static final String FIELD_Verifiedby = "Verifiedby";

        public String AssessmentDate;
        public String FormCategory;
        public String HasCarePlan;
        public String PatientReferenceNo;
        public int DynamicFormID;
        public int RecordID;
        public String ActiveStatus;
        /**
         * The full control tree as filled in, including each control's Answer; TotalScore travels
         * beside it as a double.
         */
        public ArrayList<FormBuilderTemplate> Template;
        public double TotalScore;
        public String NextReviewByUserIDs;
        public String NextReviewDate;
        public String IsRequireAcknowledge;
        public String UserType;
        public String AssignToIDs;


        public SDMDynamicFormBuilderSave(Context ctx) {
            super(ctx);
        }
    }

    /**
     * One control in a form. Gson keeps field initializers when it builds this class through its
     * implicit no-argument constructor, so AllowedMaxCharacters stays 500 when a reply omits it.
     * The min, max and condition fields are stored only as given; this class applies none of them.
     */
    public static class FormBuilderTemplate implements Serializable {

        public String ControlID;
        public String Type;
        public String Label;
        public String LabelRequired;
        public double Score; //For Advanced controls

        public double ValidationMinScore;
        public double ValidationMaxScore;

        public String DisplayByCondition;

        public String ConditionBy;
        public String DisplayByScore;
        public double MinScore;
        public double MaxScore;

        public String WhenFormControl;
        public String ConditionalControlID;
        public String HasValue;

        public String HintText;
        public String HelpText;

        public String Required;
        public String Display;

        public int AllowedMaxCharacters = 500;
        public String AllowedFileExtensions;
        public int AllowedMaximumFileSizeInMB;
        public String PhoneNumberFormat;

        public int QuestionID;
        public FormBuilderAnswer Answer;
        public ArrayList<FormBuilderOptions> Options;
        /**
         * Rows of a table control: each row's ColumnList holds further FormBuilderTemplate
         * objects, so a cell has its own Type and Answer, and the tree can nest to any depth.
         */
        public ArrayList<FormBuilderTableRowList> TableRowList;
        /**
         * Questions of a survey control, each with its own options list.
         */
        public ArrayList<FormBuilderSurveyQuestions> SurveyQuestions;

        @Deprecated public String AssessmentDate;
        @Deprecated public String verifiedby;
    }
    public static class FormBuilderTableRowList implements Serializable {
        public ArrayList<FormBuilderTemplate> ColumnList;
    }
    public static class FormBuilderSurveyQuestions implements Serializable {
        public int QuestionID;
        public String QuestionName;
        public ArrayList<FormBuilderOptions> Options;
    }
    /**
     * Score here is an int, while FormBuilderTemplate.Score is a double, so assigning one to the
     * other widens it.
     */
    public static class FormBuilderOptions implements Serializable {
        public int Score;
        public String OptionName;
        @Deprecated public int OptionID;
    }
    /**
     * The filled-in value of one control: free text in Value, choices in SelectedOptions, and a
     * file as EncryptedFileString with its FileExtension.
     */
    public static class FormBuilderAnswer implements Serializable {
        public String Value;
        public ArrayList<FormBuilderSelectedOptions> SelectedOptions;

        public String EncryptedFileString;
        public String FileExtension;

        public String FileDownloadURL;		//NOT A API DC PROPERTY, Used on UI display only

        /**
         * These are non-transient fields of a Serializable class, so the raw file bytes are
         * written out whenever this answer is Java-serialized.
         */
        public byte[] uiFileBytes;	//File Bytes set from UI
        public String uiFileName;	//File Name set from UI

        public String UpdatedBy;
        public String UpdatedDate;
        public String Verifiedby;
    }

    public static class FormBuilderSelectedOptions implements Serializable {
        public String OptionName;
        public int OptionID;
        public int QuestionID;
        public int Score;

        public FormBuilderSelectedOptions(){

        }
        /**
         * Sets only OptionName; OptionID, QuestionID and Score stay 0 until set.
         */
        public FormBuilderSelectedOptions(String optionName){
            this.OptionName = optionName;
        }
    }


    public static class SDMDynamicFormBuilderGet extends RequestWebservice implements Serializable {
        public String patientReferenceNo;
        public int dynamicFormID;
        public String startDate;
        public String endDate;
        /**
         * Stays 10 unless changed before the call.
         */
        public int LastHistoryCount = 10;

        public final String METHOD_NAME = "/ResidentService.svc/GetDynamicFormBuilderRecords2";
        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_DYNAMICFORMID = "DynamicFormID";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public SDMDynamicFormBuilderGet(Context ctx) {
            super(ctx);
        }

        public static class ParserGetTemplate implements Serializable {
            public ResponseStatus Status;
            public DynamicFormBuilderDC Result;
        }
    }

    /**
     * Reply body of the record-get call. DraftRecord is a single draft rather than a list like
     * HistoryList, and each record keeps its own Template tree.
     */
    public class DynamicFormBuilderDC implements Serializable {

        /**
         * User and group entries use the UserAndGroupSelectionDialog.UserGroup type directly, so
         * this reply depends on that dialog class.
         */
        public ArrayList<UserAndGroupSelectionDialog.UserGroup> UserGroupList;
        public ArrayList<ScoreInterpretationList> ScoreInterpretationList;

        public FormBuilderDraft DraftRecord;
        public ArrayList<FormBuilderHistory> HistoryList;
    }

    /**
     * Score bounds are ints here, while SDMDynamicForm's score ranges use doubles.
     */
    public static class ScoreInterpretationList implements Serializable {
        public int ScoreFrom;
        public int ScoreTo;
        public String Interpretation;
    }
    public static class FormBuilderHistory implements Serializable {
        public int RecordID;
        public int LogID;
        public String AssessmentDate;
        public String FormCategory;
        public String HasCarePlan;
        public ArrayList<FormBuilderTemplate> Template;
        public int TotalScore;
        public String UpdatedDate;
        public String UpdatedBy;
        public String NextReviewByUserIDs;
        public String NextReviewDate;
        public String IsRequireAcknowledge;
        public String UserType;
        public String AssignToIDs;
    }
    /**
     * Same fields as FormBuilderHistory except LogID. TotalScore is an int here but a double on
     * the save request.
     */
    public static class FormBuilderDraft implements Serializable {
        public int RecordID;
        public String AssessmentDate;
        public String FormCategory;
        public String HasCarePlan;
        public ArrayList<FormBuilderTemplate> Template;
        public int TotalScore;
        public String UpdatedDate;
        public String UpdatedBy;
        public String NextReviewByUserIDs;
        public String NextReviewDate;
        public String IsRequireAcknowledge;
        public String UserType;
        public String AssignToIDs;
    }

    /**
     * A separate type from SDMDynamicForm.DataContractDynamicFormMenu despite having the same
     * fields, so a list of one cannot be passed where the other is expected without copying.
     */
    public static class DataContractDynamicFormMenu implements Serializable {
        public boolean isDynamicFormBuilderItem;

        public String MenuCode;
        public String MenuGroupCode;
        public String MenuName;
        public int MenuID;
        public int FormID;
        public String FormCategory;
        public String IsViewable;
        public String IsAddable;
        public String IsEditable;
        public String IsRemovable;
        public String ModuleID;
        public boolean ClientIsDynamicForm;
        public String TemplateStatusCode;
        public String RequireScoreCalculation;
        public String ActiveStatus;
    }


    public static class SDMDynamicFormBuilderMenuGet extends RequestWebservice implements Serializable {
        public String patientReferenceNo;
        public final String METHOD_NAME = "/ResidentService.svc/GetFormBuilderMenuRecord";
        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";

        public SDMDynamicFormBuilderMenuGet(Context ctx) {
            super(ctx);
        }
        public static class ParserGetTemplate implements Serializable{
            public ResponseStatus Status;
            public ArrayList<DataContractDynamicFormMenu> Result;
        }
    }




    public static final String STATUS_ACRW = "ACRW";
    /**
     * Each constant holds its own string, so a check against one does not match the other status.
     */
    public static final String STATUS_ACRO = "ACRO";

    /** A new instance, for the parse helper below. */
    public static SDMDynamicFormBuilder getInstance() {
        // Builds a new, empty object on every call, so no state is shared between calls.
        return new SDMDynamicFormBuilder();
    }

    /** The menu list of a GetFormBuilderMenuRecord (615) reply; null when the reply holds none. */
    public ArrayList<DataContractDynamicFormMenu> returnDynamicFormBuilderMenus(String response) {
        // A new Gson instance on each call parses the reply into the menu-get parser, and the
        // Status part is dropped. A null or empty response makes fromJson return null, while
        // malformed JSON throws JsonSyntaxException instead of returning null.
        SDMDynamicFormBuilderMenuGet.ParserGetTemplate parser = new com.google.gson.Gson().fromJson(response, SDMDynamicFormBuilderMenuGet.ParserGetTemplate.class);
        return parser == null ? null : parser.Result;
    }
}
