/*
 * Gathers the app's fixed values into nested static classes, which other code reads as
 * Constants.GROUP.NAME. The groups cover timing flags, button and title labels, dialog numbers and
 * fragment tags, status and module codes, user-facing messages, preference and key-value store
 * keys, intent extras and actions, notification IDs, vital-sign field names, NEWS response texts,
 * web-service keys and cache times. Nearly every field is static final with a literal value, so
 * the compiler copies the value into each class that uses it. Several groups near the end declare
 * static fields without final; those are read at run time and any code can reassign them. The one
 * method returns one of those fields.
 */
package com.garvotia.hopes.cura.constant;

/**
 * Declared final, so no subclass can add to or shadow these groups. It has no fields of its own,
 * only nested classes, so every value is reached through a group name.
 */
public final class Constants {


    //region Application general
    public final static class SYSTEM_CONFIG{
        /**
         * A compile-time constant false. Java treats if (DEVELOPER_MODE) on a constant false as
         * conditional compilation, so the guarded block can be left out of the class file
         * altogether. Flipping the flag takes a rebuild of every class that reads it, not only
         * this one, because the value is inlined where it is used.
         */
        public final static boolean DEVELOPER_MODE = false;

        //enable to view debug messages along with error message on full screen exception handler
        public final static boolean DEBUG_MODE=false;

        /**
         * A plain int literal inlined into callers. Any new value must still fit in int, at most
         * 2147483647.
         */
        public final static int SPLASH_TIME_OUT=2000;

        /**
         * Written as a product so the 180 stays readable. The compiler folds 180 * 1000 to 180000
         * at compile time. The read timeout below has the same value but is a separate field, so
         * changing one leaves the other as it was.
         */
        public final static int WEBSERVICE_TIMEOUT=180*1000;
        public final static int WEBSERVICE_READ_TIMEOUT=180*1000;

    }

    /**
     * Button labels as plain text in mixed case, such as "Yes" and "OK". A case-sensitive
     * String.equals against these treats "YES" or "ok" as a different label.
     */
    public static final class ACTION{
        public final static String OK="OK";
        public final static String YES="Yes";
        public static final String SAVE = "Save";
        public final static String CONTINUE="Continue";
        public final static String LOGIN="Login";
        /**
         * Leaving and staying form a pair of opposite choices. Their texts differ from the first
         * word on, so a comparison cannot confuse the two.
         */
        public final static String LEAVE_THIS_PAGE= "Leave this page";
        public final static String STAY_ON_THIS_PAGE= "Stay on this page";
        public static final String DONE = "Done";
        public static final String PROCEED = "Proceed";
        public static final String CANCEL = "Cancel";
        public static final String NO = "No";
        /**
         * The value has a space ("Ignore Changes") while the field name does not. Text-based
         * matching must use the value as written here.
         */
        public static final String IGNORECHANGES = "Ignore Changes";
    }

    /**
     * Only two titles live here; other dialog wording sits in MESSAGES.
     */
    public static final class TITLES{
        public static final String LOGOUT = "Logout";
        public static final String WARNING = "Warning";
    }

    /**
     * Mixes messages, marker strings, keys and store names that do not fit another group. Entries
     * are unrelated apart from sharing this class.
     */
    public static final class COMMON{

        public final static String SAVEDATA_THENPERFORM="Please save the data first, and perform this action";
        /**
         * A literal marker text made only of uppercase letters. Any code that swaps it for a real
         * parent record ID has to match these exact letters, case included.
         */
        public final static String OFFLINE_UPDATE_PARENTRECORDID="PARENTRECORDIDPLACEHOLDER";

        /**
         * The value repeats the field name exactly, so the text stored or sent and the constant's
         * name read the same.
         */
        public final static String OFFLINE_TOKEN="OFFLINE_TOKEN";
        /**
         * The value "IgnoreDataConflict" orders its words differently from the field name.
         * Matching uses the value, not the name.
         */
        public final static String KEY_IGNORECONFLICTINDATA="IgnoreDataConflict";
        public final static String COMING_SOON="Sorry, We are working on this module.";
        public final static String PARTIALIMPLEMENTATION="This feature is partially implemented, We are working on this module.";
        /**
         * A single literal with no space after the first full stop ("versions.You"). It shows
         * exactly as typed.
         */
        public final static String COMING_SOON_FEATURE="Sorry, this feature will be implemented in the upcoming versions.You can use other features on this screen.";
        public final static String HOW_DO_I_SHORT_DESCRIPTION_FIRST="Please input short description first.";
        public final static String HOW_DO_I_MAIN_INDEX_FIRST="Please select index first.";
        public final static String HOW_DO_I_VOICE_NAME_FIRST="Please enter voice name first.";
        public final static String HOW_DO_I_VIDEO_NAME_FIRST="Please enter video name first.";
        public final static String HOW_DO_I_PHOTO_NAME_FIRST="Please enter photo name first.";
        public final static String HOW_DO_I_FILE_NAME_FIRST="Please enter file name first.";
        /**
         * The display name of the app as a string. Being a constant, it is inlined into every
         * class that uses it.
         */
        public static final String APP_NAME = "Cura";

        /**
         * The braces are part of the value. A search for this marker inside another string must
         * include them, or "REQUIRENOTOPTIMIZEDIMAGE" alone will not equal this constant.
         */
        public final static String REQUIRENOTOPTIMIZEDIMAGEINTENT = "{REQUIRENOTOPTIMIZEDIMAGE}";

        /**
         * This store name and the one below are distinct strings. Wherever a name selects a store,
         * keys written under one are not visible under the other.
         */
        public final static String SHARED_PREF_NAME="HopesPref";
        public final static String SHARED_PREF_NAME_NOCLEARDATA="HopesPrefNoClear";

    }
    //endregion Application general

    //region ActiveStatus
    public final static class ActiveStatus{
        /**
         * Single-letter codes. ALL maps to "A" while Active maps to "Y". The six letters A, Y, N,
         * B, D and S are all distinct, so each code maps back to one field.
         */
        public final static String ALL="A";
        public final static String Active="Y";
        public final static String Inactive="N";
        public final static String Blocked="B";
        public final static String Delete="D";
        public final static String Supersession="S";
    }
    //endregion ActiveStatus

    //region OfflineMode
    public final static class OfflineMode{
        /**
         * Each value repeats its field name, so the three entries stay distinct as long as the
         * names do.
         */
        public final static String DownloadableLeftMenus="DownloadableLeftMenus";
        public final static String DownloadableRightMenus="DownloadableRightMenus";
        public final static String OfflineResidentRefNos="OfflineResidentRefNos";
    }
    //endregion OfflineMode

    //region Drop down constants
    public static final class DropDownConstants{
        /**
         * The default select entry pairs the visible text "Select" with the value "0".
         */
        public final static String DEFAULT_SELECTTEXT="Select";
        /**
         * A string "0", not an int. Comparing it with a numeric ID needs Integer.parseInt or
         * String.valueOf first; "0".equals(0) is false, because an Integer never equals a String.
         */
        public final static String DEFAULT_SELECTVALUE="0";

        /**
         * "All" is text. StringToCompare.DROPDOWNITEMALLID stands for an all entry as the int -1,
         * so the two are not interchangeable.
         */
        public static final String VALUEALL = "All";
    }


    //endregion Drop down constants

    //region DIALOG
    public static final class DIALOG_ACTIONS{
        /**
         * Dialog numbers run 1 to 11 with no gaps or repeats, so each int identifies one dialog
         * kind. They are constant variables and can therefore serve as switch case labels.
         */
        public final static int LOGIN=1;
        public final static int INFORMATION=2;
        public final static int CONFIRMATION=3;
        public final static int LOGOUT=4;
        public static final int SESSION_EXPIRED = 5;
        public static final int ADD_USERS_GROUP = 6;
        public static final int SERVERCONFIG = 7;
        public static final int SETTINGS = 8;
        public static final int CHANGE_PASSWORD = 9;
        public static final int LEGAL_AND_CONSENT = 10;
        /**
         * The highest number in use is 11, so 12 is the next unused value.
         */
        public static final int CHANGE_PIN = 11;

    }

    public static final class FRAGMENT_TAGS{
        /**
         * Tag strings for dialog fragments. All twenty-five values in this class are distinct, so
         * a lookup by tag text leads back to exactly one constant.
         */
        public final static String LOGIN_DIALOG="LoginDialog";
        public final static String LOGIN_DIALOGFORENDORSEMENT="LoginForEndorsement";
        public static final String INFO_DIALOG="InfoDialog";
        public static final String MULTI_CHOICE_DIALOG = "MultichoiceDialogFragment";
        public static final String CONFIRMATION_DIALOG = "ConfirmationDialog";
        public final static String LOGOUT_DIALOG="LogoutDialog";
        public final static String PROGRESS_DIALOG = "ProgressDialog";
        public final static String DIALOGSETTINGS="SettingsDialogFragment";
        public final static String DIALOGSERVERCONFIG="ServerConfigDialog";
        public final static String ADD_GROUP_DIALOG = "AddGroupDialog";
        public final static String RE_ASSIGN_DIALOG = "ReAssignDialog";
        /**
         * The value is "CommingDialog" as spelled here. A tag typed by hand elsewhere must match
         * that spelling to find the same dialog.
         */
        public static final String COMMING_SOON = "CommingDialog";
        public static final String SINGLE_CHOICE_DIALOG = "SingleChoiceDialog";
        public static final String LOCATION_RE_ASSIGN_DIALOG = "LocationReAssignDialog";
        public final static String CHECK_LIST_HISTORY_DIALOG = "CheckListHistoryDialog";
        public static final String HEALTH_AND_SAFETY_CHECK_LIST_REJECT_DIALOG = "HealthAndSafetyCheckListRejectDialog";
        public static final String HEALTH_AND_SAFETY_CHECK_LIST_LOCATION_NOTES_DIALOG = "HealthAndSafetyCheckListLocationNotesDialog";
        public final static String CHANGE_PASSWORD_DIALOG = "ChangePasswordDialog";
        public final static String LEGAL_CONSENT_AGREEMENT = "LegalAndConsentDialog";
        /**
         * From here down, most values repeat the field name in upper case, unlike the camel-case
         * tags above. Both styles are just strings and compare the same way.
         */
        public final static String LOGOUT_CHECKLIST_DIALOG = "LOGOUT_CHECKLIST_DIALOG";
        public final static String CHANGE_PIN_DIALOG = "CHANGE_PIN_DIALOG";
        public final static String Resident_TaskAlert_DIALOG = "Resident_TaskAlert_DIALOG";
        public final static String CLEANTABLETDIALOG = "CLEANTABLETDIALOG";
        public final static String CONFIRMBYUSERDIALOG = "CONFIRMBYUSERDIALOG";
        public final static String BEHAVIOUR_CHART_DAILY_REPORT_DIALOG = "BEHAVIOUR_CHART_DAILY_REPORT_DIALOG";

    }

    public static final class  HEALTHCHECKLIST_PARENTSTATUS{
        /**
         * Codes and descriptions come in pairs: D with Done, N with No, and IP with In Progress.
         * The in-progress code is two letters long, so any check or column that assumes a single
         * character will not hold it.
         */
        public final static String CODE_DONE= "D";
        public final static String DESC_DONE = "Done";
        public final static String CODE_NO = "N";
        public final static String DESC_NO= "No";
        public static final String CODE_INPROGRESS = "IP";
        public static final String DESC_INPROGRESS = "In Progress";
    }

    public static final class TASKDETAIL_RELATEDMODULECODE{
        /**
         * Two follow-up codes for complaints, both upper case with an underscore. The health and
         * safety code below uses a different style.
         */
        public final static String CODE_COMPLAINT_ESCALATOR_FOLLOWUP= "COMPLAINT_ESCALATOR";
        public final static String CODE_COMPLAINT_REVIEWER_FOLLOWUP= "COMPLAINT_REVIEWER";
        /**
         * Unlike the other codes, this value contains spaces and an "&". Placed into XML or a URL
         * by hand, the ampersand must be escaped ("&amp;" in XML, "%26" in a query string), or the
         * text after it is misread.
         */
        public static final String CODE_HEALTHSAFETY = "Health & Safety";
    }
    //endregion: Dialog

    //region RESIDENTLISTTYPES
    public static final class RESIDENTLISTTYPES{
        /**
         * Three-letter codes: ACT selects active residents and PEN pending ones.
         */
        public final static String RESIDENTLISTTYPESACTIVERESIDENT="ACT";
        public final static String RESIDENTLISTTYPESPENDINGRESIDENT="PEN";
    }
    //endregion  RESIDENTLISTTYPES

    //region Modules' Code

    public static final class MODULES_CODE {

        /**
         * Module codes are mostly upper-case strings with no separators. String.equals is
         * case-sensitive, so each value must be matched exactly as written.
         */
        public static final String DAILY_PROGRESS_REPORT = "PROGRESSREPORT";
        public static final String DAILY_PROGRESS_REPORT_AUDIO = "PROGRESSREPORTAUDIO";
        public static final String DAILY_BODYMAP= "BODYMAP";

        /**
         * Escalator, investigator and reviewer codes share the prefix COMPLAINTFEEDBACK. A
         * startsWith("COMPLAINTFEEDBACK") test also matches COMPLAINT_PHOTO's value,
         * "COMPLAINTFEEDBACKPHOTOS".
         */
        public final static String COMPLAINT_ESCALATOR= "COMPLAINTFEEDBACKESCALATOR";
        public final static String COMPLAINT_INVESTIGATOR= "COMPLAINTFEEDBACKINVESTIGATOR";
        public final static String COMPLAINT_REVIEWER= "COMPLAINTFEEDBACKREVIEWER";
        public static final String LOCATIONDIETARYSUMMARY_ATTACHMENT = "LOCATIONDIETARYSUMMARY";
        /**
         * The only mixed-case value in this group, "IncidentReportSignature". It will not equal
         * "INCIDENTREPORTSIGNATURE" under a case-sensitive comparison.
         */
        public static final String INCIDENTREPORT_SIGNATURE = "IncidentReportSignature";
        public static final String INCIDENTREPORT = "INCIDENTREPORT";
        public static final String RESIDENTPHOTOFACERECOGNITION = "RESIDENTPHOTOFACERECOGNITION";
        /**
         * The value is "HEALTHSAFETY", which differs from
         * TASKDETAIL_RELATEDMODULECODE.CODE_HEALTHSAFETY ("Health & Safety"). The two codes never
         * compare equal.
         */
        public static final String HEALTHSAFETYREVIEWPHOTO = "HEALTHSAFETY";

        public static final String CONSENTAGREEMENT = "CONSENTAGREEMENT";
        public static final String COMPLAINT_PHOTO="COMPLAINTFEEDBACKPHOTOS";

        /**
         * The value is "PATIENTPHOTO" while the field says RESIDENT. Matching uses the value.
         */
        public final static String RESIDENTPHOTO="PATIENTPHOTO";

        //region: FINAL WISH
        public static final String FINALWISH_WILL_DOCUMENT1 = "FINALWISHWILLDOCUMENT1";
        public static final String FINALWISH_WILL_DOCUMENT2 = "FINALWISHWILLDOCUMENT2";
        /**
         * Documents 3 to 6 carry LIVINGPOWEROFATTORNEY codes. A startsWith("FINALWISH") test on a
         * value therefore matches only documents 1 and 2 and the two resuscitate codes, four
         * values in all.
         */
        public static final String FINALWISH_WILL_DOCUMENT3 = "LIVINGPOWEROFATTORNEY1DOCUMENT1";
        public static final String FINALWISH_WILL_DOCUMENT4 = "LIVINGPOWEROFATTORNEY1DOCUMENT2";
        public static final String FINALWISH_WILL_DOCUMENT5 = "LIVINGPOWEROFATTORNEY2DOCUMENT1";
        public static final String FINALWISH_WILL_DOCUMENT6 = "LIVINGPOWEROFATTORNEY2DOCUMENT2";
        public static final String FINALWISH_RESUSCITATEDOCUMENT = "FINALWISHRESUSCITATEDOCUMENT";
        /**
         * The value repeats FINALWISH inside itself. It still begins with FINALWISHRESUSCITATE, so
         * a prefix test for FINALWISHRESUSCITATEDOCUMENT does not match it; their prefixes part
         * after that word.
         */
        public static final String FINALWISHRESUSCITATEFINALWISHDOCUMENT = "FINALWISHRESUSCITATEFINALWISHDOCUMENT";
        //end: FINAL WISH
        public static final String MESSENGERATTACHMENT = "MESSENGERATTACHMENT";
    }
    //endregion Modules' Code

    //region WebMenuCode

    public static final class WebSystemMenu{
        /**
         * Every menu code starts with "MN_", but the case after it varies, as in
         * "MN_WaterlowPressureRisk" against "MN_MUSTNUTRITIONAL". Comparisons must match case
         * exactly.
         */
        public static final String MENUCODE_WATERLOWPRESSURERISK = "MN_WaterlowPressureRisk";
        public final static String MENUCODE_MUSTNUTRITIONAL = "MN_MUSTNUTRITIONAL";
        /**
         * Two distinct codes refer to general risk assessment: this one and
         * MENUCODE_GENERALRISKASSESSMENT_2 ("MN_MANAGEGENERALRISK"). A check for that screen has
         * to test both values to catch either.
         */
        public final static String MENUCODE_GENERALRISKASSESSMENT = "MN_GENERAL_RISK_ASSESSMENT";
        public final static String MENUCODE_GENERALRISKASSESSMENT_2 = "MN_MANAGEGENERALRISK";
        public final static String MENUCODE_SELFMEDICINEADMINISTATION = "MN_SelfMedicineAdministration";
        public final static String MENUCODE_SHEEHANDISABILITY= "MN_SHEEHANDISABILITY";
        public final static String MENUCODE_SUICIDE = "MN_SUICIDEASSESSMENT";
        public final static String MENUCODE_CONSENT_PHOTO = "MN_CONSENT_OF_PHOTO";
        public final static String MENUCODE_INCIDENTREPORT = "MN_INCIDENT_REPORT";
        public final static String MENUCODE_MISSING_PERSON = "MN_MISSINGPERSON";
        public static final String MENUCODE_CHOKING = "MN_RISK_ASSESSMENT_CHOKING";
        public final static String MENUCODE_MANUALHANDLING = "MN_MANUALHANDLING";
        public final static String MENUCODE_GAF = "MN_GAFSCALE";
        public final static String MENUCODE_SAFEGUARDING = "MN_SAFEGUARDING";
        public static final String MENUCODE_DAILYLIVINGSCALE = "MN_DAILYLIVINGASSESSMENT";
        public final static String MENUCODE_AUGMENTED_GROUP = "MN_AUGMENTEDINDICATOROFRELATIVE";
        public final static String MENUCODE_ORALASSESSMENT = "MN_ORALHEALTHASSESSMENT";
    }

    //endregion WebMenuCode

    //region Message
    public final static class MESSAGES{

        /**
         * The reference uses the class name because NOINTERNETCONNECTION is declared further down.
         * A simple name there would be an illegal forward reference, while the qualified name is
         * allowed. Since the target is a constant, NO_NETWORK gets the same text, "Please check
         * the network connection", at compile time.
         */
        public static final String NO_NETWORK = MESSAGES.NOINTERNETCONNECTION;

        /**
         * Load, save and delete failures share the same wording pattern but are separate fields,
         * so each can be reworded alone.
         */
        public final static String LOAD_FAILED="Failed to load the data, Please try again.";
        public final static String SAVED_FAILED="Failed to save the data, Please try again.";
        public final static String DELETE_FAILED="Failed to delete the data, Please try again.";
        public final static String FAILEDTOCOMPLETEPROCESS="Failed to complete the process. Please try again";
        public static final String SOMEDATARELATEDISSUE = "There is some data related issue on this page.";

        public static final String SOMEDATA_NOTUPDATED = "Some data not updated, please try again.";
        public static final String SOMELISTENERRELATEDISSUE = "There is some listener related issue on this page.";;

        public final static String INVALID_LOGIN="Invalid Username or Password. Please try again";
        /**
         * The "\n" splits the message into two lines when the text is shown as plain text.
         */
        public static final String FAIL_LOGIN_DUE_TO_INVALID_NETWORK = "Invalid Network Zone. \nEnsure you are in the Care Home Network.";
        public static final String INVALID_LOGIN_LOCALVALIDATION = "Please check the internet connection. Also failed to login in offline mode";
        public static final String INVALID_LOGIN_MOBILELOGINDISABLED = "Mobile login has been disabled for this account, Please seek administrator assistance";
        public static final String INVALID_LOGIN_USERACCOUNTBLOCKED = "Your account has been locked, Please seek administrator assistance";
        public static final String INVALID_LOGIN_USERACCOUNTINACTIVE = "Your account has been deactivated, Please seek administrator assistance";

        public static final String FAIL_LOGIN_DUE_TO_OTP_BLOCKED = "Two factor authentication is blocked now. Please check with Administrator";
        /**
         * The wording quotes a 6-digit code and a lockout, but those are text only; nothing in
         * this class enforces a length or a count.
         */
        public static final String FAIL_LOGIN_DUE_TO_OTP_FAIL_ATTEMPT_EXCEED = "You entered incorrect 6 digit code multiple times. Please try again after a few minutes later";
        public static final String FAIL_LOGIN_DUE_TO_INVALID_OTP_CoDE = "Invalid 6 Digit Code. \nPlease enter correct 6 digit code again.";

        public final static String INVALID_LOCATION="Login is not allowed at this Location";
        /**
         * Holds HTML markup: two paragraphs, the second styled with a colour. Shown as plain text,
         * the tags and the style appear literally, so this value needs an HTML-aware display.
         */
        public final static String DUPLICATE_LOGIN_FOUND="<p>Your account is logged in at another device with the same credentials, do you want to force login on this device? If you do so, the session on the other device will be timed-out and will require re-login when you have finished on this device. </p><p style=color:#800000;> Please ensure data on the other device has been saved properly before activating a forced login on this device.</p>";
        public static final String INVALID_SHIFT_USER = "Login failed because you are not on shift at this time." ;
        public final static String LOGIN_BYLOCALVALIDATION="You have logged in offline mode.";

        /**
         * Several fields carry this same text, "Saved Successfully.", including
         * SUCCESS_SAVE_FINAL_WISHES and SUCCESS_SAVE_MEDICATION. They are separate constants, so
         * editing one leaves the others unchanged.
         */
        public final static String SAVED_SUCCESSFULLY="Saved Successfully.";
        public static final String UPDATED_SUCCESSFULLY = "Updated Successfully.";
        public static final String SAVED_BODYMAP_SUCCESSFULLY = "Saved BodyMap Successfully." ;

        /**
         * The SUCESSS_ prefix is part of the field names as declared. Renaming it would mean
         * changing every reference.
         */
        public final static String SUCESSS_NEW_TASK_ADD="New task added successfully";
        public static final String FAIL_UPDATE_TASK = "No changes made for this current task";
        public final static String SUCESSS_UPDATE_TASK="Task updated successfully";
        public final static String SUCESSS_NEW_DAILY_REPORT_ADDED="New daily report added successfully";
        public final static String SUCESSS_NEW_TODO_ADD = "New To Do Task added successfully";

        public static final String SUCESSS_SAVE_PROGRESS_REPORT_ADDED = "Daily Report record saved successfully";
        public static final String SUCESSS_UPDATE_PROGRESS_REPORT_ADDED = "Daily report record updated successfully";
        public static final String SUCESSS_UPDATE_DAILY_PROGRESS_RECORD_ADDED = "Daily progress record updated successfully";

        public static final String SUCESSS_NEW_NOTE_ADD= "New note added successfully";

        public static final String SUCESSS_NEW_HAND_OVER_HEADER_ADD = "New Handover Note Header added successfully";
        public static final String SUCESSS_NEW_HAND_OVER_NOTE_ADD = "New Handover Note Details added successfully";
        public static final String SUCESSS_UPDATE_HAND_OVER_NOTE_ADD = "Handover Note Details updated successfully";

        public static final String SUCESSS_SAVE_CONSUMABLE_RECORD_ADDED = "Consumable record saved successfully";
        /**
         * The only failure message in the consumable group. The messages on either side of it
         * report success or validation.
         */
        public static final String FAIL_SAVE_CONSUMABLE_RECORD_ADDED = "Consumable record save Failed";
        public static final String SUCESSS_UPDATE_CONSUMABLE_RECORD_ADDED = "Consumable record updated successfully";
        public static final String CONSUMABLE_INVALID_QTY = "Please enter valid quantity";

        public static final String INFO_DRAFT_DATA = "Previous Drafted data is displaying.";
        public static final String SUCESSS_TASK_STATUS_UPDATE = "Current ToDoList marked as completed";

        public final static String LOGOUT="Logging out..";
        public final static String LOADING="Loading";
        public final static String DELETED_SUCCESSFULLY="Deleted Successfully.";

        public final static String FAILED_TODOWNLOADFILE="Downloading file failed. Please try again later.";

        public final static String SELECTSERVER="Please configure a valid server URL at the server configuration page and select that URL here.";


        public static final String PAGE_CHANGE_FINAL_WISHES = "If you leave before saving, your changes will be lost.";

        public static final String SUCCESS_SAVE_FINAL_WISHES = "Saved Successfully.";

        /**
         * Two sentences with no space after the first full stop, and a trailing space at the end
         * of the value. Both show exactly as typed.
         */
        public static final String SUCCESS_SAVE_HOW_DO_I = "Saved Successfully.Administrator will review your updates. ";

        //region General
        public static final String INVALID_REQUEST = "Invalid Request";
        public final static String NORIGHTSTODELETE="Sorry, You don't have rights to delete.";
        public static final String NORIGHTSTOUPDATE = "Sorry, You don't have rights to update.";
        public final static String NO_RECORDS_FOUND="No records found.";

        public final static String HIGHER_CAPACITY="Too many participants";

        public static final String DONT_HAVE_ACCESS_RIGHTS_TO_SAVE = "You don't have access rights to save";

        /**
         * Authorisation and witness authorisation have separate messages, so callers can tell the
         * two cases apart in the text shown.
         */
        public static final String NO_ACCESS_TO_SAVE= "This change requires authorisation";

        public static final String NO_ACCESS_TO_WITNESS= "This change requires witness authorisation";

        public static final String ENDORSEMENTALREADYEXISTS = "Endorsement already exists.";
        /**
         * A warning shown before a change. It describes an effect that this class does not carry
         * out.
         */
        public static final String ENDORSEMENTACKNOWLEDGEWARNING = "Any changes on this screen will require re-endorsement, the existing endorsement will be deleted";
        public static final String COMMAND_SCAN_RFID_TAG = "Please scan the Resident RFID Tag";
        /**
         * The value ends in a space. Concatenating another word directly after it keeps the gap.
         */
        public static final String COMMAND_SCAN_BARCODE_TAG = "Please Tap here to scan the Barcode " ;

        public static final String CONFIRMATION_LOGOUT= "Are you sure you want to logout?";
        public static final String LOCATION_NOT_AVAILABLE = "Current location not available for now. Please enter postal code";
        //endregion General

        //region validation
        public final static String PLEASE_SELECT_ASSIGN_TO = "Please select Assign to ";
        public final static String PLEASE_SELECT_INDEX = "Please select index first. ";
        public final static String PLEASE_SELECT_SUB_INDEX = "Please select sub index first. ";
        public final static String PLEASE_SELECT_DATE_OF_ASSESSMENT = "Please select Date of Assessment ";
        /**
         * The rule it states, today only, is text here. No date check exists in this class.
         */
        public final static String DATE_OF_ASSESSMENT_MUST_BE_PRESENT = "Date of Assessment must be today only ";
        public final static String PLEASE_SELECT_AROUSAL_LEVEL = "Please select Arousal Level ";
        public final static String PLEASE_SELECT_HAZARD_LEVEL = "Please select Level of Hazard ";
        public final static String PLEASE_SELECT_LIELIHOOD = "Please select Likelihood ";
        public final static String PLEASE_SELECT_RISK_CATEGORY = "Please select Risk Category ";
        public final static String PLEASE_ENTER_BEHAVIOURS = "Please enter Behaviours ";
        public final static String PLEASE_SELECT_OR_ENTER_OTHER_BEHAVIOUR = "Please select or enter other Behaviours ";
        public final static String PLEASE_SELECT_OR_ENTER_OTHER_RESPONSE = "Please select or enter other Responses ";
        public final static String PLEASE_ENTER_DESCRIPTION = "Please enter Description ";
        public final static String PLEASE_ENTER_INTERVENTION = "Please enter Interventions and recovery ";
        public final static String PLEASE_ENTER_REMARKS = "Please enter Remarks ";
        public final static String PLEASE_ENTER_COMMENT = "Please enter comment.";
        public final static String PLEASE_ENTER_DETAIL = "Please enter the detail ";
        public final static String PLEASE_ENTER_CHANGE_IN_TREATMENT = "Please enter Change in Treatment ";
        public final static String PLEASE_ADD_ITEMS = "Please add arousal item ";
        public final static String PLEASE_ENTER_RISK_TITLE = "Please enter Risk Title ";
        public final static String CANNOT_DUPLICATE_RISK_TITLE = "Risk Title is duplicated. Please enter different Title ";
        public final static String PLEASE_SELECT_REVIEW_BY = "Please select Review By ";
        public final static String PLEASE_ENTER_NEXT_REVIEW_BY = "Please select Next Review By";
        public final static String PLEASE_ENTER_NEXT_REVIEW_DATE = "Please select Next Review Date";

        public final static String PLEASE_LOGIN_AS_ASSESSOR = "Please confirm login as Assessor ";
        public final static String END_TIME_DIFFERENCE = "End Time should not be earlier than Start Time";
        /**
         * Referenced by NO_NETWORK above, which copies this value at compile time. Editing this
         * text changes both, once their users are rebuilt.
         */
        public final static String NOINTERNETCONNECTION = "Please check the network connection";
        public final static String SELECT_MEALPORTION = "Please select meal portion";
        public final static String PLEASE_ENTER_DAILY_INTAKE = "Please enter Daily Intake Value";
        public final static String INVALID_NOTE_DESCRIPTION = "Please add a note description";
        public final static String CHOOSE_ONE_DISCUSSION = "Please select discussion first.";
        /**
         * The text is shown exactly as typed, including "recipant".
         */
        public final static String MESSAGEING_NO_RECIPIANT = "Please select recipant first.";

        public static final String PLEASE_ENTER_SUBJECT_MATTER = "Please enter the group";

        public final static String PLEASE_ENTER_ASSESSOR_NAME = "Please enter Assessor Name";
        public final static String PLEASE_SELECT_START_DATE_OF_GOAL = "Please select Start Date of Goal ";
        public final static String PLEASE_SELECT_END_DATE_OF_GOAL = "Please select End Date of Goal ";
        public final static String PLEASE_ENTER_MEDAL = "Please enter Medal ";
        public final static String PLEASE_ENTER_GAF_CODE = "Please enter GAF Code ";
        public final static String PLEASE_ENTER_VALID_GAF_CODE = "Please enter valid GAF Code" ;
        public final static String PLEASE_ENTER_LIFE_STORY = "Please enter Life Story ";
        public final static String PLEASE_ENTER_PLACE_OF_BIRTH = "Please enter Place of Birth ";
        public final static String PLEASE_ENTER_FAMILY_HISTORY = "Please enter Family History ";
        public final static String PLEASE_ENTER_MILITARY_HISTORY = "Please enter Military History ";
        public final static String PLEASE_ENTER_EXTERNAL = "Please select External ";
        public final static String PLEASE_ENTER_FAMILY_FRIENDS_RELATIONSHIP = "Please enter Family, Friends & Relationships ";
        public final static String PLEASE_ENTER_PSYCHIATRIC_DISORDERS = "Please enter Current/Past Psychiatric Disorders ";
        public final static String PLEASE_ENTER_KEYSYMPTOMS = "Please enter Key Symptoms ";
        public final static String PLEASE_ENTER_INTENT = "Please enter Intent ";
        public final static String PLEASE_ENTER_SUICIDAL_BEHAVIOUR = "Please enter Suicidal Behaviours ";
        public final static String PLEASE_ENTER_IDEATION = "Please enter Ideation ";
        public final static String PLEASE_ENTER_PRECIPITANTS = "Please enter Precipitants/Stressors/Interpersonal ";
        public final static String PLEASE_ENTER_DURATION = "Please enter Duration ";
        public final static String PLEASE_ENTER_PLAN = "Please enter Plan ";
        /**
         * A single message that joins two prompts, "Medical treatment required?" and "Please
         * state".
         */
        public final static String PLEASE_ENTER_TREATMENT = "Please enter Medical treatment required? Please state ";
        public final static String PLEASE_ENTER_INTERNAL = "Please enter Internal ";

        //Daily Progress Vital Sign Validation Message
        public final static String DAILY_PROGRESS_INVALID_READING = "No data available. To save record, please enter values in any of the fields.";
        /**
         * DAILY_PROGRESS_INVALID_ENTRY is a short, general reading error. The messages that follow
         * name each vital sign and quote its allowed range.
         */
        public final static String DAILY_PROGRESS_INVALID_ENTRY = "Invalid reading";
        public final static String DAILY_PROGRESS_INVALID_BP_VALUES = "BP Diastolic and Systolic values required ";
        /**
         * Each range message quotes its bounds, for example 10 to 140 for diastolic and 50 to 230
         * for systolic. These numbers are display text only; no check in this class reads them, so
         * changing an allowed range elsewhere leaves this wording as it is.
         */
        public final static String DAILY_PROGRESS_INVALID_BP_DIASTOLIC = "BP Diastolic should be between 10 and 140";
        public final static String DAILY_PROGRESS_INVALID_BP_SYSTOLIC = "BP Systolic should be between 50 and 230";
        public final static String DAILY_PROGRESS_INVALID_BLOOD_SUGAR = "Bloor Sugar should be between 3 and 25";
        public final static String DAILY_PROGRESS_INVALID_WEIGHT = "Weight should be between 0 and 200 (Kg)";
        public final static String DAILY_PROGRESS_INVALID_PULSE = "Pulse range should be between 40 and 160";
        /**
         * The temperature bound is written as 35.1 to 40 with "to", where the neighbouring
         * messages use "between ... and".
         */
        public final static String DAILY_PROGRESS_INVALID_TEMPRATURE = "Temperature Range should be between 35.1 to 40";
        public final static String DAILY_PROGRESS_INVALID_RESPIRATORY = "Respiratory should be between 0 and 75";
        public final static String DAILY_PROGRESS_INVALID_SPO2 = "SPO2 should be between 0 and 100";
        public final static String PROGRESS_REPORT_INVALID_NOTE = "Invalid Daily Report Note";

        public final static String PLEASE_ENTER_LIKES_ACTIVITIES = "Please enter What activities would you like to participate in? ";
        /**
         * The person-centred goal prompts share the prefix "Please enter all fields : \n". The
         * newline puts the question on its own line in plain-text display.
         */
        public final static String PLEASE_ENTER_Who = "Please enter all fields : \n Who?";
        public final static String PLEASE_ENTER_WantToAchieve = "Please enter all fields : \n What goal (small change) do we want to achieve?";
        /**
         * Contains a typographic apostrophe (’), not an ASCII one. The source file must be
         * compiled with an encoding that reads it correctly, or the character turns into other
         * symbols at run time.
         */
        public final static String PLEASE_ENTER_Achieved = "Please enter all fields : \n What’s been achieved so far?";
        public final static String PLEASE_ENTER_Howtodo = "Please enter all fields : \n How will we do this?";
        public final static String PLEASE_ENTER_Next = "Please enter all fields : \n What will happen next?";

        public final static String PLEASE_ENTER_DENTIST_NAME = "Please enter dentist name ";
        public final static String PLEASE_ENTER_DENTIST_PHONE = "Please enter dentist phone number";
        public final static String PLEASE_ENTER_UPPER_JAW_COUNT = "Please enter upper jaw count";
        public final static String PLEASE_ENTER_LOWER_JAW_COUNT = "Please enter lower jaw count" ;

        /**
         * These three prompts use "the field" instead of "all fields" but keep the same colon and
         * newline layout.
         */
        public final static String PLEASE_ENTER_WANT_TO_CHANGE = "Please enter the field : \nWhat can I change to make things happen for me?" ;
        public final static String PLEASE_ENTER_LIFE_IN_FUTURE = "Please enter the field : \nWhat do I want in my life in the future?";
        public final static String PLEASE_ENTER_LIFE_IN_MOVEMENT = "Please enter the field : \nWhat’s happening for me at this moment in my life?";
        public final static String PLEASE_ENTER_REVIEW_FORM_DirectorName = "Please enter Director Name";
        public final static String PLEASE_ENTER_REVIEW_FORM_CounsellorName = "Please enter Counsellor Name";
        public final static String PLEASE_ENTER_REVIEW_FORM_Diagnosis = "Please enter Diagnosis / Presenting Problem ";
        public final static String PLEASE_ENTER_REVIEW_FORM_Medication = "Please enter Present Medication";
        public final static String PLEASE_ENTER_REVIEW_FORM_PanelDoctorName = "Please enter Panel Doctor Name ";
        public final static String PLEASE_ENTER_REVIEW_FORM_ProgressGoal = "Please enter Progress Goal ";
        public final static String PLEASE_ENTER_ADDITIONAL_INFO = "Please enter Additional Information " ;
        public final static String PLEASE_ENTER_ACCESS_TO_FIREARMS = "Please enter Access to Firearms/Weapons ";
        public final static String PLEASE_ENTER_RELIGIOUS = "Please enter Religious Observances ";
        /**
         * The text is shown exactly as typed: "Spirutual Fullfillment".
         */
        public final static String PLEASE_ENTER_SPIRUTAL = "Please enter Spirutual Fullfillment ";
        public final static String PLEASE_ENTER_GOAL_NAME = "Please enter Goal name ";
        public final static String PLEASE_ENTER_ACTIVITIES_OF_INTEREST = "Please enter Activities Of Interest ";
        public final static String PLEASE_ENTER_GOALS = "Please enter Goals & Outcomes ";

        /**
         * "&amp;" is an HTML entity. It displays as "&" only when the message is rendered as HTML;
         * a plain view shows all five characters.
         */
        public final static String PLEASE_ENTER_BEHAVIOUR = "Please enter Behaviour / mood &amp; recovery time following seizure ";
        public final static String PLEASE_ENTER_ACTIVITY_BEFORE_SEIZURE = "Please enter Activity immediately before the seizure ";
        public final static String PLEASE_ENTER_SUPPORT_PLAN = "Please enter Support Plan ";

        //endregion validation

        public final static String SHOWER_PLAN_SAVE_SUCCESSFULLY = "New shower plan have created successfully.";
        /**
         * Create, delete, update and done each have their own shower plan message, so a screen can
         * report the exact action taken.
         */
        public final static String SHOWER_PLAN_DELETE_SUCCESSFULLY = "Shower plan have deleted successfully.";
        public final static String SHOWER_PLAN_UPDATE_SUCCESSFULLY = "Shower plan have updated successfully.";
        public final static String SHOWER_PLAN_DONE_SUCCESSFULLY = "Shower plan have done successfully.";

        public final static String MEAL_SAVED_SUCCESSFULLY = "Menu Plan have ordered successfully.";

        public final static String SELECTED_GROOMING_SERVICE_SAVED = "Personal Care Information Saved Successfully.";

        public static final String CONFIRMATION_MARK_AS_PRESENT = "Do you want to mark this Resident as Present?";
        public static final String EVENT_END_TIME_SHOULD_NOT_BE_LESS_THAN_START_TIME = "Event end time should not be less than start time";

        public static final String LAUNDRY_ITEM_RECEIVED_CONFIRMATION = "Have you received the selected items ?";
        public static final String SUCCESS_MEDICATION_STATUS_UPDATE = "Medication status updated successfully";

        public static final String SUCCESS_SAVE_MEDICATION = "Saved Successfully.";
        public static final String SUCCESS_SAVE_CRC_ATTENDANCE_RECORD = "CRC Attendance status updated Successfully";

        public static final String SUCCESS_SAVE_EARLY_EXIT_REASON = "CRC Attendance early exit reason updated";

        public static final String ASSIGN_SUCCESSFULLY = "Assigned Successfully.";

        public static final String DRAFT_DATA_SAVED = "Saved as Draft Successfully.";

        /**
         * A long, single-line message covering two cases: no camera app at all, or a disabled one
         * under a restricted profile.
         */
        public static final String MESSAGE_CAMERAINTENTERROR = "There is no camera application to handle this request. Please ensure Camera application is available/enabled if you are using Restricted Profile";


        public static final String BODY_MAP_LOCATION = "You haven't marked the body location yet.Please mark the location first";
        public static final String BODY_MAP_SAVED_SUCCESSFULLY = "Body Map Saved Successfully";
        /**
         * Despite the body-map field name, the text shown is a generic "Server Response Failed".
         */
        public static final String BODY_MAP_SAVED_FAILED = "Server Response Failed";
        public static final String CONFIRMATION_ADD_TO_HIGHCARE = "Do you want to Add this resident to High Care List?";
        /**
         * The remove messages for high and enhanced care contain two spaces before "High" and
         * "Enhanced". They display exactly as typed.
         */
        public static final String CONFIRMATION_REMOVE_FROM_HIGHCARE = "Do you want to Remove this resident from  High Care List?";
        public static final String CONFIRMATION_ADD_TO_ENHANCEDCARE = "Do you want to Add this resident to Enhanced Care List?";
        public static final String CONFIRMATION_REMOVE_FROM_ENHANCEDCARE = "Do you want to Remove this resident from  Enhanced Care List?";

        public static final String CURRENT_POSTION = "Please Select Current Position";
        public static final String NEXT_POSTION = "Please Select Next Position";
        public static final String NO_OF_WITNESS = "Please Select No Of Witnesses";

        /**
         * The MEDICATIOIN_ prefix is part of these field names as declared. References must use it
         * exactly.
         */
        public static final String MEDICATIOIN_CONSUMPTION_CONFIRMATIOIN = "Have you correctly identified ?";
        public static final String MEDICATIOIN_CONSUMPTION_SUCCESS = "The selected medicine(s) have been done successfully.";
        public static final String MEDICATIOIN_QUANTITY_ERROR = "Incorrect dosage quantity.";
        public static final String MEDICATIOIN_CONSUMPTION_CHOOSE_MEDICINE = "Please select medicine first.";
        public static final String MEDICATIOIN_CONSUMPTION_MEDICINE_TAKEN = "The medicine has been taken successfully.";
        public static final String MEDICATIOIN_CONSUMPTION_PARTIAL_ERROR = "Please Provide Quantity.";
        public static final String MEDICATION_HISTORY_DOES_NOT_HAVE = "No more history for selected medicine.";
        public static final String CONFIRMATION_TO_SAVE_CRC_ATTENDANCE = "Do you want to save CRC attendance marking?";

        //Handover Notes
        public final static String CONFIRMATION_MARK_AS_READ_HANDOVER = "Do you want to mark this Handover Action as Read ?";
        public final static String CONFIRMATION_MARK_AS_DONE_HANDOVER = "Do you want to mark this Handover Action as Done ?";

        /**
         * The text shown is exactly as typed, "SaveDraft" included.
         */
        public static final String PLEASE_SAVE_THR_PCP = "Please Save or SaveDraft First, then only can save the Goal";
        public static final String PLEASE_SIGN_BEFORE_DISCHARGE = "Please sign before Discharge";

        public static final String CONFIRMATION_TO_DO_LIST_COMPLETE = "Do you want to complete this task?";

        public static final String ADD_MEAL = "Please add meal";
    }
    //endregion Message

    //region Preferences
    public final static class PREFERENCES{
        /**
         * Keys in the first block follow a lowercase "pref_key_" style. Later keys in this class
         * use other styles, either upper case or the field name repeated. The style carries no
         * meaning, but the stored key is the exact string, so renaming a value makes existing
         * saved entries unreachable under the new key.
         */
        public final static String KEY_USER_TOKEN="pref_key_user_token";
        public final static String KEY_USER_ID="pref_key_user_id";
        public final static String KEY_USER_NAME="pref_key_user_name";
        public final static String KEY_USER_DISPLAYNAME="pref_key_userdisplayname";
        public final static String KEY_USER_EMAIL="pref_key_user_email";
        public final static String KEY_USER_MOBILE="pref_key_user_mobile";
        public final static String KEY_USER_BRANCH_ID="pref_key_user_branch_id";
        public final static String KEY_USER_ORGANIZATION_ID="pref_key_user_organization_id";
        public final static String KEY_USER_ORGANIZATIONNAME="pref_key_organizationname";
        public final static String KEY_USER_PASSWORD_CHANGED="pref_key_ispasswordchanged";
        public final static String KEY_IS_CONSENT_APPROVED="pref_key_isconsentapproved";
        public final static String KEY_IS_NEED_TO_UPDATE_RESIDENT_LIST="pref_key_is_need_to_update_resident_list";
        public final static String KEY_SHORTCUT_SELECTION_ID="pref_key_shortcut_selection_id";
        /**
         * This key and the block below use camel-case text without a prefix. Each value mostly
         * echoes its field name.
         */
        public final static String KEY_LASTLOGGEDIN_USERNAME="LastLoggedInUserName";

        public final static String KEY_AssessmentAndCarePlan="AssessmentAndCarePlan";
        public final static String KEY_BedNumber="BedNumber";
        public final static String KEY_BranchID="BranchID";
        /**
         * The key contains a slash, "Branch/Location". It is one plain string, not a path.
         */
        public final static String KEY_BranchORLocation="Branch/Location";
        public final static String KEY_ContactAddress="ContactAddress";
        public final static String KEY_TemporaryAddress="TemporaryAddress";
        public final static String KEY_WardNumber="WardNumber";
        public final static String KEY_ShowLocationView="ShowLocationView";
        public final static String KEY_IsAccessResidentByLocation="IsAccessResidentByLocation";
        public final static String KEY_IsAccessResidentByRFID="IsAccessResidentByRFID";
        public final static String KEY_ISVITALSIGNACKNOWLEDGEMENT="VitalSignAcknowledgement";
        /**
         * The value ends with a space, which is part of the key. Text typed without that space
         * names a different key, so readers and writers should both use this constant.
         */
        public final static String KEY_MaximumWitnessForRepositioningTurningChart="KEY_MaximumWitnessForRepositioningTurningChart ";

        /**
         * CHECK_IN_TIME and KEY_CHECK_IN_DATE_TIME are different strings and so different keys.
         * Values written under one are not found under the other.
         */
        public final static String CHECK_IN_TIME="CHECK_IN_TIME";
        public final static String IS_RFID_TAP="IS_RFID_TAP";
        public final static String KEY_APPCOUNTRYCONFIG="KEY_APPCOUNTRYCONFIG";
        public final static String KEY_ASSESSMENT_BACK_DATE_DAYS="KEY_ASSESSMENT_BACK_DATE_DAYS";
        public final static String KEY_CHECK_IN_DATE_TIME="KEY_CHECK_IN_DATE_TIME";
        public final static String KEY_CHECK_IN_USER="KEY_CHECK_IN_USER";
        public final static String KEY_CHECK_IN_USER_OBJ="KEY_CHECK_IN_USER_OBJ";
        public final static String KEY_CHECK_IN_USER_REF_NO="KEY_CHECK_IN_USER_REF_NO";
        public final static String KEY_DEPLOYMENT_LOCATION="KEY_DEPLOYMENT_LOCATION";
        public final static String KEY_DEVICEAUTOLOCKINMINUTE="KEY_DEVICEAUTOLOCKINMINUTE";
        public final static String KEY_DEVICECLEANINTERVALINMINUTES="KEY_DEVICECLEANINTERVALINMINUTES";
        public final static String KEY_DEVICELOCKPINREQUIRED="KEY_DEVICELOCKPINREQUIRED";
        public final static String KEY_DRUGROUNDTOLERANCEINMINUTES="KEY_DRUGROUNDTOLERANCEINMINUTES";
        public final static String KEY_ENABLE_DEBUG_LOG="KEY_ENABLE_DEBUG_LOG";
        public final static String KEY_ENABLE_ERROR_LOG="KEY_ENABLE_ERROR_LOG";
        public final static String KEY_ENABLE_GENERAL_NOTIFICATION="KEY_ENABLE_GENERAL_NOTIFICATION";
        public final static String KEY_ENABLE_RFID_FEATURE="KEY_ENABLE_RFID_FEATURE";
        public final static String KEY_ENABLE_SCREEN_SHOT="KEY_ENABLE_SCREEN_SHOT";
        public final static String KEY_FCM_TOKEN="KEY_FCM_TOKEN";
        public final static String KEY_HANDBOOK_UNREAD_COUNT="KEY_HANDBOOK_UNREAD_COUNT";
        public final static String KEY_INITIALCONFIGSETUPDONE="KEY_INITIALCONFIGSETUPDONE";
        public final static String KEY_IS_OFFLINE_MODE_STATUS_REQUIRED_TO_UPDATE="KEY_IS_OFFLINE_MODE_STATUS_REQUIRED_TO_UPDATE";
        public final static String KEY_IS_QUICK_TIP_READED="KEY_IS_QUICK_TIP_READED";
        public final static String KEY_LASTDEVICECLEANDATETIME="KEY_LASTDEVICECLEANDATETIME";
        public final static String KEY_LASTINTERACTIONTIMEFORLOCKING="KEY_LASTINTERACTIONTIMEFORLOCKING";
        public final static String KEY_LOCKMODEINACTIVE="KEY_LOCKMODEINACTIVE";
        public final static String KEY_MEDICATIONTOLERANCEINMINUTES="KEY_MEDICATIONTOLERANCEINMINUTES";
        public final static String KEY_OFFLINE_DATA_EXPIRY_DATE_TIME="KEY_OFFLINE_DATA_EXPIRY_DATE_TIME";
        public final static String KEY_OFFLINE_DATA_EXPIRY_DAYS="KEY_OFFLINE_DATA_EXPIRY_DAYS";
        public final static String KEY_OFFLINE_MODE_DOWNLOADABLE_DURATION_IN_MONTH="KEY_OFFLINE_MODE_DOWNLOADABLE_DURATION_IN_MONTH";
        public final static String KEY_ORGANIZATIONTIMEOPTION="KEY_ORGANIZATIONTIMEOPTION";
        public final static String KEY_POSTAL_CODE="KEY_POSTAL_CODE";
        public final static String KEY_QUICK_CHECK_IN="KEY_QUICK_CHECK_IN";
        public final static String KEY_REUIRED_TO_DOWNLOAD_OFFLINE_DATA="KEY_REUIRED_TO_DOWNLOAD_OFFLINE_DATA";
        public final static String KEY_SSKINBUNDLEALERTS="KEY_SSKINBUNDLEALERTS";
        public final static String KEY_USERLOCKPIN="KEY_USERLOCKPIN";
        /**
         * Unlike the KEY_ entries above it, this key has no KEY_ prefix.
         */
        public final static String READED_WEBINAR_VERSION="READED_WEBINAR_VERSION";
    }
    //endregion Preferences

    //region kIntent
    public final static class INTENT_EXTRA{
        /**
         * Keys for values passed between screens. Most repeat their field name in upper case, but
         * some do not, such as WEBMENUCODE ("WebMenuCode"), ALERT_ASSIGN_IDS ("AlertAssignToID")
         * and SEARCH_TEXT ("search_text").
         */
        public final static String THE_LISTDATA="THE_LISTDATA";
        public static final String EXTRA_RECORDID = "EXTRA_RECORDID";

        public final static String MENUNAME="MENUNAME";
        public final static String SUBMENUNAME="SUBMENUNAME";
        public final static String PARAM_LOAD_RESIDENT_BY_RFID="PARAM_LOAD_RESIDENT_BY_RFID";
        public final static String WEBMENUCODE="WebMenuCode";

        public final static String DYNAMIC_FORM_ID="DYNAMIC_FORM_ID";
        public final static String DYNAMIC_FORM_DATA="DYNAMIC_FORM_DATA";
        public final static String DYNAMIC_FORM_BUILDER_CATEGORY="DYNAMIC_FORM_BUILDER_CATEGORY";
        public static final String DYNAMIC_FORM_BUILDER_SCORE_TABLE = "DYNAMIC_FORM_BUILDER_SCORE_TABLE";
        public static final String IS_CALCULATE_SCORE = "IS_CALCULATE_SCORE";
        /**
         * Ten generic argument slots, numbered 1 to 10. Their meaning is set by each sender and
         * receiver pair, not by this class.
         */
        public static final String EXTRA_ARGUMENT1 = "EXTRA_ARGUMENT1";
        public static final String EXTRA_ARGUMENT2 = "EXTRA_ARGUMENT2";
        public static final String EXTRA_ARGUMENT3 = "EXTRA_ARGUMENT3";
        public static final String EXTRA_ARGUMENT4 = "EXTRA_ARGUMENT4";
        public static final String EXTRA_ARGUMENT5 = "EXTRA_ARGUMENT5";
        public static final String EXTRA_ARGUMENT6 = "EXTRA_ARGUMENT6";
        public static final String EXTRA_ARGUMENT7 = "EXTRA_ARGUMENT7";
        public static final String EXTRA_ARGUMENT8 = "EXTRA_ARGUMENT8";
        public static final String EXTRA_ARGUMENT9 = "EXTRA_ARGUMENT9";
        public static final String EXTRA_ARGUMENT10 = "EXTRA_ARGUMENT10";

        public static final String DOWNLOADFILEURL = "DOWNLOADFILEURL";
        public static final String DOWNLOADFILENAME = "DOWNLOADFILENAME";
        public static final String DOCUMENTDISPLAYFILENAME = "DOCUMENTDISPLAYFILENAME";
        /**
         * A key name only; whether a file is encrypted is decided by the value passed with it.
         */
        public static final String DOCUMENTISENCRYPTED = "DOCUMENTISENCRYPTED";
        public final static String THE_RESIDENT="THE_RESIDENT";
        public final static String ALERT_ASSIGN_IDS="AlertAssignToID";
        public final static String EXTRA_TITLE="EXTRA_TITLE";
        public final static String ACKNOWLDGEMENT_PARAM="ACKNOWLDGEMENT";
        public final static String EXTRA_UNIQUERECORDID="EXTRA_UNIQUERECORDID";
        public final static String IS_AUTO_CHECKIN="IS_AUTO_CHECKIN";
        public final static String IS_NIGHT_CHECK_LIST="IS_NIGHT_CHECK_LIST";

        /**
         * Field names here are in camelCase and the values repeat them exactly, so
         * "isVitalSignNews" is the text that is sent and read.
         */
        public final static String isVitalSignNews = "isVitalSignNews";
        public final static String isVitalSignPlus = "isVitalSignPlus";

        public final static String ASSESSMENT_RECORD_ID = "ASSESSMENT_RECORD_ID";
        public final static String IS_CAREPLAN_ENABLED = "IS_CAREPLAN_ENABLED";
        public final static String COMES_FROM_SHORTCUT = "COMES_FROM_SHORTCUT";
        public final static String SEARCH_TEXT = "search_text";
        public final static String USER_LIST = "USER_LIST";
        public final static String IS_MEALS_MENU = "IS_MEALS_MENU";
        public final static String MEALS_TYPE_ID = "MEALS_TYPE_ID";
        public final static String MEALS_LIST_ORDER = "MEALS_LIST_ORDER";
        public final static String MEALS_DATE_TIME = "MEALS_DATE_TIME";
        public final static String MEALS_TAKEN = "MEALS_TAKEN";
        /**
         * The value is "PED_FEED_DATA". Code using this constant on both sides agrees on it, while
         * text typed as "PEG_FEED_DATA" names a different extra.
         */
        public final static String PEG_FEED_DATA = "PED_FEED_DATA";
        public final static String HAS_FORM_CATEGORY = "HAS_FORM_CATEGORY";

        /**
         * Carries the same string, "pref_key_user_token", as PREFERENCES.KEY_USER_TOKEN. The two
         * are separate fields, so changing one does not change the other.
         */
        public static final String KEY_RESIDENT = "pref_key_user_token";

        public static final String KEY_RESIDENT_NOTES = "pref_key_resident_notes";

        public static final String KEY_RESIDENT_TO_DO_LIST = "pref_key_resident_to_do_list";
        public static final String KEY_MAP_HAND_OVER = "pref_key_map_hand_over";

        public static final String KEY_IS_CRITICAL_PATIENT = "pref_key_critical_patient";

        /**
         * The body-map touch keys are the short strings "pref_x" and "pref_y". Any other key with
         * the same text would collide with them wherever both are used together.
         */
        public static final String KEY_BODY_MAP_TOUCH_X = "pref_x";

        public static final String KEY_BODY_MAP_TOUCH_Y = "pref_y";
        public static final String KEY_BODY_MAP_HISTORY_LIST = "pref_body_map_history";

        public static final String KEY_RESIDENT_NAME = "pref_key_resident_name";

        public final static String SELECTED_CALENDAR= "SELECTED_CALENDAR";
        public final static String HIGH_CARE_STATUS = "HIGH_CARE_STATUS";

        public final static String SHOW_DNAR_SCREEN = "SHOW_DNAR_SCREEN";



        public final static String SHOW_ENTRY_AUTOMATICALLY = "SHOW_ENTRY_AUTOMATICALLY";

        /**
         * Status keys for card-reader events. Each value repeats its field name, so the states
         * stay distinct as strings.
         */
        public static final String PARAM_ACS1255UJ1_READER_DETECTED = "PARAM_ACS1255UJ1_READER_DETECTED";
        public static final String PARAM_ACS_AUTHENTICATING_READER = "PARAM_ACS_AUTHENTICATING_READER";
        public static final String PARAM_ACS_AUTHENTICATING_SUCCESS = "PARAM_ACS_AUTHENTICATING_SUCCESS";
        public static final String PARAM_ACS_BLUETOOTH_CONNECTED = "PARAM_ACS_BLUETOOTH_CONNECTED";
        public static final String PARAM_ACS_BLUETOOTH_READER_FOUND = "PARAM_ACS_BLUETOOTH_READER_FOUND";
        public static final String PARAM_ACS_BLUETOOTH_READER_SEARCHING ="PARAM_ACS_BLUETOOTH_READER_SEARCHING" ;
        public static final String PARAM_ACS_BLUETOOTH_START_SCAN = "PARAM_ACS_BLUETOOTH_START_SCAN";
        public static final String PARAM_ACS_CARD_STATUS_ABSENT  = "PARAM_ACS_CARD_STATUS_ABSENT";
        public static final String PARAM_ACS_CARD_STATUS_POWERED = "PARAM_ACS_CARD_STATUS_POWERED";
        public static final String PARAM_ACS_CARD_STATUS_POWER_SAVING_MODE  = "PARAM_ACS_CARD_STATUS_POWER_SAVING_MODE";
        public static final String PARAM_ACS_CARD_STATUS_PRESENT = "PARAM_ACS_CARD_STATUS_PRESENT";
        public static final String PARAM_ACS_CARD_STATUS_READING_FAIL = "PARAM_ACS_CARD_STATUS_READING_FAIL";
        public static final String PARAM_ACS_CARD_STATUS_RFID = "PARAM_ACS_CARD_STATUS_RFID";
        public static final String PARAM_ACS_CARD_STATUS_UNKNOWN = "PARAM_ACS_CARD_STATUS_UNKNOWN";
        public static final String PARAM_ACS_DETECTING_READER = "PARAM_ACS_DETECTING_READER";
        public static final String PARAM_ACS_NFC_READER_READY = "PARAM_ACS_NFC_READER_READY";
        /**
         * Set to PARAM_ACS_NFC_READER_READY, so both fields hold "PARAM_ACS_NFC_READER_READY". A
         * receiver cannot tell USB-ready from NFC-ready by this value, and a switch on a String
         * cannot list both as separate cases, because duplicate labels do not compile.
         */
        public static final String PARAM_ACS_USB_READER_READY = PARAM_ACS_NFC_READER_READY;
        public static final String PARAM_ACS_START_BLUETOOTH_CONNECTING = "PARAM_ACS_START_BLUETOOTH_CONNECTING";

        public static final String PARAM_ACS_USB_DISCONNECTED = "PARAM_ACS_USB_DISCONNECTED";


        public static final String PARAM_ACS_USB_REQUEST_PERMISSION = "PARAM_ACS_USB_REQUEST_PERMISSION"; //request runtime permission for usb accessory

    }
    /**
     * Names of broadcast-style actions as strings, with one int request code mixed in. Every
     * string value repeats its field name.
     */
    public final static class INTENT_ACTIONS{
        public final static String ACTION_FORMREFRESHREQUEST="ACTION_FORMREFRESHREQUEST";
        public final static String ACTION_RESIDENTDETAILUPDATED="ACTION_RESIDENTDETAILUPDATED";
        public final static String ACTION_RESIDENTPHOTOUPDATED="ACTION_RESIDENTPHOTOUPDATED";
        /**
         * The value is one run-together word, "ACTION_CURANETWORKMODECHANGED". It must be matched
         * exactly.
         */
        public final static String ACTION_CURANETWORKMODECHANGED="ACTION_CURANETWORKMODECHANGED";
        public final static String ACTION_CLIENTCONFIGRESIDENTLABELCHANGED="ACTION_CLIENTCONFIGRESIDENTLABELCHANGED";

        public final static String ACTION_ENTERKINMODE="ACTION_ENTERKINMODE";
        public final static String ACTION_EXITKINMODE="ACTION_EXITKINMODE";
        public final static String ACTION_REFRESH_ACTION_BAR="ACTION_REFRESH_ACTION_BAR";

        public final static String ACTION_OFFLINERECORDUPLOADED="ACTION_OFFLINERECORDUPLOADED";

        public final static String ACTION_BULKDOWNLOADCOMPLETED="ACTION_BULKDOWNLOADCOMPLETED";

        public final static String ACTION_SHOWCUSTOMMESSAGE="ACTION_SHOWCUSTOMMESSAGE";

        public final static String ACTION_PROMPTFOROFFLINE="ACTION_PROMPTFOROFFLINE";

        public final static String ACTION_HIDEPROMPTFOROFFLINE="ACTION_HIDEPROMPTFOROFFLINE";

        public static final String ACTION_REFRESH_HIGH_CARE_STATUS = "ACTION_REFRESH_HIGH_CARE_STATUS";

        public final static String ACTION_REQUESTPERMISSIONEXTERNALSTORAGE="ACTION_REQUESTPERMISSIONEXTERNALSTORAGE";

        /**
         * The only int in this class, a request code with the value 51. It shares no type with the
         * action strings around it.
         */
        public final static int ACTIONCODE_VIDEOCHOOSERCONTAINER_VIDEOCAPTURE = 51;

        public final static String ACTION_DO_AUTO_LOGIN  = "ACTION_DO_AUTO_LOGIN";
        /**
         * ACTION_DO_AUTO_LOGIN and ACTION_REQUEST_TO_AUTO_LOGIN are distinct strings, so a
         * receiver can handle the two separately.
         */
        public final static String ACTION_REQUEST_TO_AUTO_LOGIN = "ACTION_REQUEST_TO_AUTO_LOGIN";
        public final static String ACTION_PROMPTFORONLINE="ACTION_PROMPTFORONLINE";

        public final static String ACTION_UPDATE_HANDBOOK_COUNT="ACTION_UPDATE_HANDBOOK_COUNT";

        public final static String ACTION_GO_NIGHT_CHECK_OUT = "ACTION_GO_NIGHT_CHECK_OUT";

        public final static String ACTION_REFRESH_HANDBOOK_FRAGMENTS = "ACTION_REFRESH_HANDBOOK_FRAGMENTS";

        public final static String ACTION_REQUEST_TO_UPDATE_OFFLINE_STATUS = "ACTION_REQUEST_TO_UPDATE_OFFLINE_STATUS";

        public static final String ACTION_ACS_USB_READER_STATUS = "ACTION_ACS_USB_READER_STATUS";
        public static final String ACTION_ACS_BLUETOOTH_READER_STATUS = "ACTION_ACS_BLUETOOTH_READER_STATUS";

    }
    //endregion kIntent

    //region kServiceRequest

    public final static class SERVICEACTIONS{
        /**
         * Start and stop commands as strings that repeat their field names, spelled FORGROUND as
         * declared.
         */
        public final static String STARTFORGROUNDSERVICE="STARTFORGROUNDSERVICE";
        public final static String STOPFORGROUNDSERVICE="STOPFORGROUNDSERVICE";
    }
    public final static class SERVICEID{
        /**
         * The bulk pull service has ID 1, which is also the value of
         * NotificationID.NOTIFICATIONID_BIRTHDAY. They sit in separate classes and are separate
         * constants.
         */
        public final static int SERVICEIDBULKPULLWEBSERVICE=1;

    }

    //endregion kServiceRequest

    //region NOTIFICATIONID
    public final static class NotificationID{
        /**
         * Twelve notification IDs, all distinct within this class: 1, 2, 3, 6, 7, 9, 10, 11, 25,
         * 302, 501 and 502. The gaps are unused here, so a new ID picked from them stays unique in
         * this class.
         */
        public final static int NOTIFICATIONID_BIRTHDAY=1;
        public final static int NOTIFICATIONID_MYTODOTASKREMINDER=2;
        public final static int NOTIFICATIONID_DISCUSSION = 3;

        public final static int NOTIFICATIONID_DOCTORAPPOINTMENT=6;
        public final static int NOTIFICATIONID_DOCTORNOTES=7;

        public final static int NOTIFICATIONID_STAFF_CLOCKINOUT=9;

        public final static int NOTIFICATIONID_OfflineMode_MESSAGE=10;

        public final static int NOTIFICATIONID_STAFF_HANDBOOK=11;

        public final static int NOTIFICATIONID_STAFF_HAND_OVER_NOTE=25;

        public static final int NOTIFICATIONID_MESSAGE_BY_KIN = 302;

        /**
         * Local notification IDs sit in the 500 range, above every other ID in this class, so they
         * do not collide with the values above.
         */
        public final static int LOCALNOTIFICATIONID_BULKDATADOWNLOADSERVICE=501;
        public final static int LOCALNOTIFICATIONID_VITAL_SIGNS=502;

    }


    //endregion NOTIFICATIONID

    //region NotificationAlert
    public final static class NotificationAlert{
        /**
         * An int constant inlined into callers. It is the one entry in this class.
         */
        public final static int NOTIFICATIONALERT_VIBRATIONDURATION=1000;
    }
    //endregion NotificationAlert

    //region FunctionalityAcknowledgementConstants

    public final static class FunctionalityAcknowledgementConstants{
        /**
         * A three-letter module code, "VSN". It is distinct from every value in MODULES_CODE.
         */
        public static final String MODULECODE_VITALSIGNNEWS = "VSN";
    }

    //endregion FunctionalityAcknowledgementConstants

    //region VitalSignReading

    public final static class VitalSignReading{
        /**
         * Field names for vital-sign readings in PascalCase. They are compared as exact,
         * case-sensitive text, so "heartrate" would not match READINGFIELD_HEARTRATE.
         */
        public final static String READINGFIELD_TEMPERATURE="Temperature";
        public final static String READINGFIELD_HEARTRATE="HeartRate";
        public final static String READINGFIELD_RESPIRATION="Respiration";
        public final static String READINGFIELD_SYSTOLICBP="SystolicBP";
        public final static String READINGFIELD_DIASTOLICBP="DiastolicBP";
        /**
         * A combined blood pressure field, kept distinct from the separate systolic and diastolic
         * entries above it.
         */
        public final static String READINGFIELD_SYSTOLICBP_AND_DIASTOLICBP="SystolicBPAndDiastolicBP";
        public final static String READINGFIELD_OXYGENSATURATION="OxygenSaturation";
        /**
         * The value is "SupplimentalO2Scale2", not the oxygen saturation text the field name
         * suggests. Matching uses the value, which differs from READINGFIELD_SUPPLIMENTALO2 only
         * by its "Scale2" suffix.
         */
        public final static String READINGFIELD_OXYGENSATURATION2="SupplimentalO2Scale2";
        public final static String READINGFIELD_SUPPLIMENTALO2="SupplimentalO2";
        public final static String READINGFIELD_AIR_OXYGEN="AirOrOxygen";
        public final static String READINGFIELD_LEVELOFCONSCIOUSNESS="LevelOfConsciousness";
        public final static String READINGFIELD_BLOODSUGAR="BloodSugar";
        public final static String READINGFIELD_WEIGHT="Weight";
        public final static String READINGFIELD_HEIGHT="Height";
        public final static String READINGFIELD_BMI="BMI";
        public final static String READINGFIELD_PAINSCORE="PainScore";
        public final static String READINGFIELD_URINEOUTPUT="UrineOutput";
        /**
         * The value is "Newscore", with only the first letter capitalised. It does not equal
         * "NEWScore" under a case-sensitive compare.
         */
        public final static String READINGFIELD_NEWSCORE="Newscore";
    }

    //endregion VitalSignReading

    //region NEWS

    public final static class NEWS_MONITORINGDESCRIPTION{
        /**
         * Four monitoring levels, ONE to FOUR, each a fixed sentence. Their order runs from the
         * least to the most frequent monitoring.
         */
        public final static String LEVEL_ONE="Minimum 12 hourly";
        public final static String LEVEL_TWO="Minimum 4-6 hourly";
        public final static String LEVEL_THREE="Minimum 1 hourly";
        public final static String LEVEL_FOUR="Continuous monitoring";
    }

    public final static class NEWS_CLINICAL_RESPONSE{
        /**
         * Each response text starts with a space and uses "\n" to split its steps onto separate
         * lines in plain-text display.
         */
        public final static String LEVEL_ONE=" Continue routine NEWS monitoring with every set of observations";
        public final static String LEVEL_TWO=" Inform registered nurse who must assess the patient \n\ufffd Registered nurse to decide whether increased frequency of monitoring and/or escalation of care is required";
        public final static String LEVEL_THREE=" Registered nurse to urgently inform the medical team caring for the patient  \n\ufffd Urgent assessment by a clinician with core competencies to assess acutely ill patients   \n\ufffd Clinical care in an environment with monitoring facilities";
        public final static String LEVEL_FOUR=" Registered nurse to immediately inform the medical team caring for the patient \ufffd this should be at least at Specialist Registrar level  \n\ufffd Emergency assessment by a clinical team with critical care competencies, which also includes a practitioner/s with advanced airway skills \n\ufffd Consider transfer of Clinical care to a level 2 or 3 care facility, i.e. higher dependency or ITU";
    }

    public final static class NEWS2_CLINICAL_RESPONSE{
        public final static String LEVEL_ONE="\u25cf Continue routine NEWS monitoring";
        public final static String LEVEL_TWO="\u25cf Inform registered nurse who must assess the patient <br>\u25cf Registered nurse to decide if increased frequency of monitoring and / or escalation of clinical care is required";
        public final static String LEVEL_THREE="\u25cf Registered nurse to inform medical team caring for the patient, who will review and decide whether escalation of care is necessary";
        public final static String LEVEL_FOUR="\u25cf Registered nurse to immediately inform the medical team caring for the patient <br>\u25cf Registered nurse to request urgent assessment by a clinician or team with core competencies in the care of acutely ill patients <br>\u25cf Provide clinical care in an environment with monitoring facilities";
        public final static String LEVEL_FIVE="\u25cf Registered nurse to immediately inform the medical team caring for the patient \u2013 this should be at least at specialist registrar level <br>\u25cf Emergency assessment by a team with critica care competencies, including practitioner(s) with advanced airway management skills  <br>\u25cf Consider transfer of care to a level 2 or 3 clinical care facility, ie higher-dependency unit or ICU <br>\u25cf Clinical care in an environment with monitoring facilities";
    }

    //endregion NEWS

    //region WebService_Constants

    public final static class WebService_Constants{
        /**
         * Parameter names sent to the web service, each starting with a lowercase "k" in the field
         * name. The values themselves are PascalCase, such as "ResidentRefNo".
         */
        public final static String kEYRESIDENTREFNO="ResidentRefNo";
        public final static String kEYCLIENTTYPEID="ClientTypeID";
        public final static String kEYTOKENID="TokenID";
        public final static String kEYMODULECODE="ModuleCode";

        /**
         * The admin client type is the string "1", the same text as
         * WebServiceClientTypeID.WEBSERVICE_CLIENTTYPEID_ADMIN. The two are separate fields and do
         * not follow each other.
         */
        public final static String CLIENTTYPEIDADMIN="1";

    }


    //endregion WebService_Constants

    //region WebServiceClientTypeID

    public final static class WebServiceClientTypeID{
        public final static String WEBSERVICE_CLIENTTYPEID_ADMIN="1";
    }

    //endregion WebServiceClientTypeID

    //region WebService Cache Time
    public final static class WebServiceCacheTime{
        /**
         * Plain int durations with no unit in their names. TIME_FORLISTMASTERDATA and
         * TIME_FORBASICLISTDATA share 10, and TIME_TRANSACTIONDATA shares 5 with two SOAP entries
         * below.
         */
        public final static int TIME_FORDETAILDATA=8;
        public final static int TIME_FORLISTMASTERDATA=10;
        public final static int TIME_TRANSACTIONDATA=5;
        public final static int TIME_FORBASICLISTDATA=10;
        public final static int TIME_MEDICATIONDATA=3;

        /**
         * Per-call cache times for named SOAP operations. SOAP_FIND_PATIENT_RECORD has the
         * smallest value, 1.
         */
        public final static int SOAP_GET_MY_PATIENT_RECORD=10;
        public final static int SOAP_GET_TASK_LIST_RECORD=5;
        public final static int SOAP_GET_RESIDENT_DASH_BOARD=5;
        public final static int SOAP_FIND_PATIENT_RECORD=1;

    }



    //endregion WebService Cache Time

    //region StringToCompare
    public final static class StringToCompare{

        /**
         * The "Others" entry uses -1 as its ID. DROPDOWNITEMALLID and PERMISSIONVISIBILITYTAG_HIDE
         * are also -1, so an ID of -1 alone cannot say which of the three is meant.
         */
        public final static String DROPDOWNITEMOTHERS="Others";
        public final static int DROPDOWNITEMOTHERSID=-1;

        /**
         * Same text, "Others", as DROPDOWNITEMOTHERS. Either field compares equal to a value taken
         * from the other.
         */
        public final static String OTHERS = "Others";
        public final static int PERMISSIONVISIBILITYTAG_HIDE=-1;

        public final static int DROPDOWNITEMALLID=-1;
    }
    //endregion StringToCompare
    //region MeasurementDescription

    public final static class MeasurementDescription{
        /**
         * Weight units are upper-case strings, "LBS" and "KG". They are compared as exact text.
         */
        public final static String Pound="LBS";
        public final static String Kilogram="KG";
        /**
         * FeetOrInch and Metric are static but not final, so they are read at run time, any code
         * can reassign them, and they cannot be used as switch case labels.
         */
        public static String FeetOrInch="Ft/In";
        public static String Metric = "M";
        /**
         * The time options are the strings "24" and "12", not ints. Comparing them with a number
         * needs a conversion first.
         */
        public final static String TimeOption24Hour = "24";
        public final static String TimeOption12Hour = "12";
    }

    //endregion MeasurementDescription
    //region BooleanRepresentationString
    public final static class BooleanRepresentationString{
        /**
         * "True" and "False" start with a capital letter. Boolean.toString gives "true", so an
         * exact equals against TRUE fails, while equalsIgnoreCase or Boolean.parseBoolean("True")
         * treats them as the same.
         */
        public final static String TRUE="True";
        public final static String False="False";
        /**
         * A three-state encoding: Y, N and Z. Z stands for no value, so a stored field can tell
         * "not set" apart from "false".
         */
        public final static String TRUEREPRESENTATION="Y";
        public final static String FALSEREPRESENTATION="N";
        public final static String NOVALUEREPRESENTATION="Z";
    }
    //endregion BooleanRepresentationString
    //region ConstantEventMemberSelectionType
    public final static class ConstantEventMemberSelectionType{
        /**
         * These ints are static but not final. They can be reassigned at run time and cannot serve
         * as switch case labels; their current values are 1, 2 and 3.
         */
        public static int EVENTMEMBERTYPE_RESIDENT=1;
        public static int EVENTMEMBERTYPE_INTERNALSTAFF=2;
        public static int EVENTMEMBERTYPE_EXTERNALSTAFF=3;
    }
    //endregion ConstantEventMemberSelectionType
    //region ConstantBuildFlavor

    public final static class ConstantBuildFlavor{
        /**
         * Non-final strings holding lowercase flavor names. Any code can reassign them, and a
         * comparison reads whatever value they hold at that moment.
         */
        public static String BUILDFLAVOR_PRODUCTION="production";
        public static String BUILDFLAVOR_STAGING="staging";
    }
    //endregion ConstantBuildFlavor
    //region ServerFileCollectionRelatedModuleCode

    public final static class ServerFileCollectionRelatedModuleCode{
        /**
         * Module codes for server file collections, all non-final static strings. Their styles
         * vary from PascalCase words to upper case with underscores, and matching is exact.
         */
        public static String INDIVIDUAL_PSYCHOSOCIALASSESSMENTDOCUMENTS="PsychosocialAssessmentDocuments";
        public static String FINALWISH_DNAR_REVIEWEDBYCONFIRMATION="DNAR_REVIEWEDBYCONFIRMATION";
        public static String FALLPREVENTIONRISK_REVIEWDOCUMENT="FALLPREVENTIONRISK_REVIEWDOCUMENT";

        public static String MEDICATION_CONSENT="MEDICATION_CONSENT";

        public static String TRANSITION_PLAN_CLIENT_SIGNATURE="TransitionPlanDataClientSignature";

        public static String MEDICATIONCONSUMPTIONBODYMAP = "MEDICATIONCONSUMPTIONBODYMAP";
        public static String MENTALCAPACITY_REVIEWDOCUMENT = "MENTALCAPACITY_REVIEWDOCUMENT";

    }
    //endregion ServerFileCollectionRelatedModuleCode
    //region AppCountryConfig
    public final static class AppCountryConfig{
        /**
         * SINGAPORE and UK are non-final, so a reassignment at run time changes what every later
         * reader sees.
         */
        public  static String SINGAPORE="zh-SG";
        public  static String UK="uk";
        /**
         * Returns the current value of UK at call time, not a copy fixed at class load. If UK is
         * reassigned, this default changes with it; with no change it returns "uk".
         */
        public  static String getDefaultForNoConfig() { return UK; }
    }
    //endregion AppCountryConfig
    //region AppEnvironment
    public final static class AppEnvironment{
        /**
         * The UAT environment is identified by the string "Beta", not "UAT". Both fields are
         * non-final.
         */
        public  static String APPENVIRONMENT_LIVE="LIVE";
        public  static String APPENVIRONMENT_UAT="Beta";
    }
    //endregion AppEnvironment

    //region ConstantsRecurrence
    public final static class ConstantsRecurrence{
        /**
         * Daily is 1 and weekly is 2. These are the only two recurrence patterns in this class.
         */
        public final static int RECURRENCE_PATTERNDAILY=1;
        public final static int RECURRENCE_PATTERNWEEKLY=2;

    }
    //endregion ConstantsRecurrence

    //region VersionConflictCompareValue
    public final static class VersionConflictCompareValue{
        /**
         * Three distinct results of a version comparison: 0 for same, 1 for client ahead and 2 for
         * server ahead. Code can branch on them with ==, and all three are constants usable as
         * switch labels.
         */
        public final static int VERSION_SERVER_AHEAD=2;
        public final static int VERSION_CLIENT_AHEAD=1;
        public final static int VERSION_SAME=0;
    }
    //endregion VersionConflictCompareValue
    //region DynamicSettingsKey
    public final static class DynamicSettingsKey{
        /**
         * The only key in this group. Its value, "DynamicForms", differs from the field name.
         */
        public final static String DynamicSettingsKey_DynamicForm="DynamicForms";
    }
    //endregion DynamicSettingsKey

    //region KeyValueSQLiteHelperKeyNames

    public final static class KeyValueSQLiteHelperKeyNames{
        /**
         * Key names for the key-value store, each value repeating its field name. Renaming a value
         * would hide data already stored under the old key.
         */
        public final static String CURADEVICEIDENTIFIER="CURADEVICEIDENTIFIER";
        public final static String KINMODE_ALLOWEDFORMLIST="KINMODE_ALLOWEDFORMLIST";
        public final static String KINMODE_RESIDENTREFNO="KINMODE_RESIDENTREFNO";
        public final static String LASTBULKDOWNLOAD="LASTBULKDOWNLOAD";
        public final static String APP_USER_MODE="APP_USER_MODE";
        public final static String OFFLINE_STATUS="OFFLINE_STATUS";
        public final static String SPEAKER_ENABLE_STATUS="SPEAKER_ENABLE_STATUS";
    }

    //endregion KeyValueSQLiteHelperKeyNames

    //region eMessengerCategory

    public final static class eMessengerCategory{
        /**
         * Individual discussion is 1 and group discussion is 2, so a category int can be told
         * apart by ==.
         */
        public final static int MessengerCategoryIndividualDiscussion=1;
        public final static int MessengerCategoryGroupDiscussion=2;
    }

    //endregion eMessengerCategory
    //region PATIENTADMITTEDSTATUS
    public final static class PATIENTADMITTEDSTATUS{
        /**
         * Admission states as upper-case strings. The TRANSFERED field holds "TRANSFERRED", and
         * matching uses that value.
         */
        public final static String PATIENTADMITTEDSTATUS_ADMITTED = "ADMITTED";
        public final static String PATIENTADMITTEDSTATUS_TRANSFERED = "TRANSFERRED";
        public final static String PATIENTADMITTEDSTATUS_DISCHARGED = "DISCHARGED";
        public final static String PATIENTADMITTEDSTATUS_PENDING = "PENDING";
        /**
         * NORMAL_DISCHARGED ends with DISCHARGED. A test such as endsWith("DISCHARGED") or
         * contains("DISCHARGED") matches both it and PATIENTADMITTEDSTATUS_DISCHARGED, so telling
         * them apart needs equals.
         */
        public final static String PATIENTADMITTEDSTATUS_NORMAL_DISCHARGED = "NORMAL_DISCHARGED";
    }
    //endregion PATIENTADMITTEDSTATUS

    //region StaffTrainingCategory
    public final static class StaffTrainingCategory{
        /**
         * Training categories are capitalised single words; "Induction" does not equal "INDUCTION"
         * under a case-sensitive compare.
         */
        public final static String STAFFTRAININGCATEGORY_INDUCTION = "Induction";
        public final static String STAFFTRAININGCATEGORY_TRAINING = "Training";
        public final static String STAFFTRAININGCATEGORY_ORIENTATION = "Orientation";
    }
    //endregion StaffTrainingCategory




}
