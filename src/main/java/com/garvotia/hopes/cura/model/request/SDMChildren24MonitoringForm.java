/*
 * Request and response models for a web service that stores a daily children monitoring form and
 * its repeating sub-records. Each nested class extending RequestWebservice names one service path
 * in METHOD_NAME, the parameter keys in FIELD_ constants, and the values in public fields of
 * matching names. The two Get classes declare a nested ParserGetTemplate that pairs a
 * ResponseStatus with the result. History returns SDMDataDC, and a chosen record's
 * ChildrenMonitoringFormRecordID then fetches a FormDetail. Medication, behaviour, anxiety and
 * food sub-records are saved and removed on their own by RecordID, and each save links back
 * through ChildrenMonitoringFormRecordID. DateDesc orders history rows newest first.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Holds no state of its own; it only groups the request, response and sorting types for one form,
 * so callers name them as SDMChildren24MonitoringForm.X.
 */
public class SDMChildren24MonitoringForm implements Serializable {

    /**
     * Request for a patient's form history between two dates. Its ParserGetTemplate shows that the
     * reply carries an SDMDataDC.
     */
    public static class SDMChildrenMonitoringFormHistoryGet extends RequestWebservice {

        /**
         * Every FIELD_ and METHOD_NAME constant in these classes is a final instance field, not
         * static, so reading one needs an instance of its class.
         */
        public final String METHOD_NAME = "/ResidentService.svc/GetChildrenMonitoringFormHistory";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";

        public final String FIELD_LastHistoryCount = "LastHistoryCount";
        /**
         * Starts at 10 for each new instance. The caller may overwrite it before the request is
         * built.
         */
        public int LastHistoryCount = 10;

        public SDMChildrenMonitoringFormHistoryGet(Context context) {
            super(context);

        }

        /**
         * Identifies the patient. The same key text, "PatientReferenceNo", appears in
         * FIELD_RESIDENTREFNO of the Get and Save classes.
         */
        public String PatientReferenceNo;

        /**
         * Plain strings with no format enforced here. The keys sent for them are "StartDate" and
         * "EndDate", which differ in case from these Java field names.
         */
        public String startDate;
        public String endDate;

        /**
         * Shape used to parse the history reply. Result holds the payload and Status holds the
         * service's outcome, and this same two-field pattern is repeated for the detail reply.
         */
        public static class ParserGetTemplate {
            public SDMDataDC Result;
            public ResponseStatus Status;
        }
    }




    /**
     * Fetches one stored form. ChildrenMonitoringFormRecordID normally comes from a HistoryList
     * row, or from SDMDataDC.DraftRecordID.
     */
    public static class SDMChildrenMonitoringFormDetailGet extends RequestWebservice {


        public final String METHOD_NAME = "/ResidentService.svc/GetChildrenMonitoringFormDetail";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_ChildrenMonitoringFormRecordID = "ChildrenMonitoringFormRecordID";

        public SDMChildrenMonitoringFormDetailGet(Context context) {
            super(context);

        }

        public String PatientReferenceNo;

        public int ChildrenMonitoringFormRecordID;

        /**
         * Result here is a FormDetail, the full form together with its nested sub-record lists.
         */
        public static class ParserGetTemplate {
            public FormDetail Result;
            public ResponseStatus Status;
        }
    }

    /**
     * Sends the whole main form in one request. The three time-of-day sections (early morning,
     * morning activities, afternoon) each repeat the same eight keys: date-time, detail,
     * restricted-area flag, refer-log, and a handover and a receiver, each with a signature.
     */
    public static class SDMChildrenMonitoringFormSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveChildrenMonitoringForm";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_DateOfAssessment = "DateOfAssessment";
        /**
         * The key text is "ChildrenMonitoringFormRecordID" even though the constant is named
         * FIELD_RecordID. It feeds the ChildrenMonitoringFormRecordID field below.
         */
        public final String FIELD_RecordID = "ChildrenMonitoringFormRecordID";
        public final String FIELD_ActiveStatus = "ActiveStatus";

        public final String FIELD_EarlyMorningDateTime = "EarlyMorningDateTime";
        public final String FIELD_EarlyMorningDetail = "EarlyMorningDetail";
        public final String FIELD_EarlyMorningIsRestrictedArea = "EarlyMorningIsRestrictedArea";
        public final String FIELD_EarlyMorningReferLog = "EarlyMorningReferLog";
        public final String FIELD_EarlyMorningHandoverBy = "EarlyMorningHandoverBy";
        public final String FIELD_EarlyMorningHandoverBySignature = "EarlyMorningHandoverBySignature";
        public final String FIELD_EarlyMorningReceivedBy = "EarlyMorningReceivedBy";
        public final String FIELD_EarlyMorningReceivedBySignature = "EarlyMorningReceivedBySignature";

        public final String FIELD_MorningActivitiesDateTime = "MorningActivitiesDateTime";
        public final String FIELD_MorningActivitiesDetail = "MorningActivitiesDetail";
        public final String FIELD_MorningActivitiesIsRestrictedArea = "MorningActivitiesIsRestrictedArea";
        public final String FIELD_MorningActivitiesReferLog = "MorningActivitiesReferLog";
        public final String FIELD_MorningActivitiesHandoverBy = "MorningActivitiesHandoverBy";
        public final String FIELD_MorningActivitiesHandoverBySignature = "MorningActivitiesHandoverBySignature";
        public final String FIELD_MorningActivitiesReceivedBy = "MorningActivitiesReceivedBy";
        public final String FIELD_MorningActivitiesReceivedBySignature = "MorningActivitiesReceivedBySignature";

        public final String FIELD_AfterNoonDateTime = "AfterNoonDateTime";
        public final String FIELD_AfterNoonDetail = "AfterNoonDetail";
        public final String FIELD_AfterNoonIsRestrictedArea = "AfterNoonIsRestrictedArea";
        public final String FIELD_AfterNoonReferLog = "AfterNoonReferLog";
        public final String FIELD_AfterNoonHandoverBy = "AfterNoonHandoverBy";
        public final String FIELD_AfterNoonHandoverBySignature = "AfterNoonHandoverBySignature";
        public final String FIELD_AfterNoonReceivedBy = "AfterNoonReceivedBy";
        public final String FIELD_AfterNoonReceivedBySignature = "AfterNoonReceivedBySignature";

        public final String FIELD_Weather = "Weather";
        public final String FIELD_AM = "AM";
        public final String FIELD_Noon = "Noon";
        public final String FIELD_PM = "PM";

        public final String FIELD_CompletedDate = "CompletedDate";
        public final String FIELD_CompletedBy = "CompletedBy";
        public final String FIELD_CompletedBySignature = "CompletedBySignature";


        public final String FIELD_DaySenior = "DaySenior";
        public final String FIELD_DaySeniorSignature = "DaySeniorSignature";
        public final String FIELD_DaySeniorSignDate = "DaySeniorSignDate";

        public final String FIELD_NightSenior = "NightSenior";
        public final String FIELD_NightSeniorSignature = "NightSeniorSignature";
        public final String FIELD_NightSeniorSignDate = "NightSeniorSignDate";

        public final String FIELD_NextReviewBy = "NextReviewBy";
        public final String FIELD_NextReviewDate = "NextReviewDate";


        public SDMChildrenMonitoringFormSave(Context context) {
            super(context);
        }

        public String PatientReferenceNo;

        public String DateOfAssessment;
        /**
         * Same id that the sub-record saves put in their own ChildrenMonitoringFormRecordID, which
         * ties those rows to this form.
         */
        public int ChildrenMonitoringFormRecordID;
        public String ActiveStatus;

        public String EarlyMorningDateTime;
        public String EarlyMorningDetail;
        /**
         * Carried as a String rather than a boolean, so the service receives whatever text the
         * caller puts here.
         */
        public String EarlyMorningIsRestrictedArea;
        public String EarlyMorningReferLog;
        /**
         * People are stored as int ids. Each id sits next to a String field holding that person's
         * signature value.
         */
        public int EarlyMorningHandoverBy;
        public String EarlyMorningHandoverBySignature;
        public int EarlyMorningReceivedBy;
        public String EarlyMorningReceivedBySignature;

        public String MorningActivitiesDateTime;
        public String MorningActivitiesDetail;
        public String MorningActivitiesIsRestrictedArea;
        public String MorningActivitiesReferLog;
        public int MorningActivitiesHandoverBy;
        public String MorningActivitiesHandoverBySignature;
        public int MorningActivitiesReceivedBy;
        public String MorningActivitiesReceivedBySignature;

        public String AfterNoonDateTime;
        public String AfterNoonDetail;
        public String AfterNoonIsRestrictedArea;
        public String AfterNoonReferLog;
        public int AfterNoonHandoverBy;
        public String AfterNoonHandoverBySignature;
        public int AfterNoonReceivedBy;
        public String AfterNoonReceivedBySignature;

        /**
         * Weather is one string, and AM, Noon and PM are separate strings for the three parts of
         * the day.
         */
        public String Weather;
        public String AM;
        public String Noon;
        public String PM;


        public String CompletedDate;
        public int CompletedBy;
        public String CompletedBySignature;


        /**
         * Day and night sign-off each carry a person id, a signature and a sign date. FormDetail
         * returns the signatures as fields with a URL suffix.
         */
        public int DaySenior;
        public String DaySeniorSignature;
        public String DaySeniorSignDate;

        public int NightSenior;
        public String NightSeniorSignature;
        public String NightSeniorSignDate;


        /**
         * Review owner as an int id and its date as a string. HistoryList exposes the same pair
         * for each stored form.
         */
        public int NextReviewBy;
        public String NextReviewDate;


    }

    /**
     * Adds or updates one medication entry on a form. RecordID names the entry, and
     * ChildrenMonitoringFormRecordID names the parent form.
     */
    public static class SDMMedicationGivenSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveMedicationGiven";
        public final String FIELD_RecordID = "RecordID";
        public final String FIELD_ChildrenMonitoringFormRecordID = "ChildrenMonitoringFormRecordID";
        public final String FIELD_DateTime = "DateTime";
        public final String FIELD_Type = "Type";
        public final String FIELD_Dosage = "Dosage";
        public final String FIELD_GivenBy = "GivenBy";
        /**
         * The key ends in "Signature" for sending. The matching read model, MedicationGivenList,
         * holds GivenBySignatureURL instead.
         */
        public final String FIELD_GivenBySignature = "GivenBySignature";

        public SDMMedicationGivenSave(Context context) {
            super(context);
        }


        public int RecordID;
        public int ChildrenMonitoringFormRecordID;
        public String DateTime;
        public String Type;
        public String Dosage;
        public int GivenBy;
        public String GivenBySignature;

    }


    /**
     * Deletes a medication entry using only RecordID. No form id is sent, so RecordID alone must
     * identify the row.
     */
    public static class SDMRemoveMedicationGiven extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/RemoveMedicationGiven";
        public final String FIELD_RecordID = "RecordID";

        public SDMRemoveMedicationGiven(Context context) {
            super(context);
        }

        public int RecordID;
    }


    /**
     * Saves one named behaviour row. It holds twelve ints, Score1 to Score12, plus TotalScore, and
     * each is sent under the key of the same name.
     */
    public static class SDMBehavioursTrackingSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveBehavioursTracking";
        public final String FIELD_RecordID = "RecordID";
        public final String FIELD_ChildrenMonitoringFormRecordID = "ChildrenMonitoringFormRecordID";
        public final String FIELD_Name = "Name";
        public final String FIELD_TotalScore = "TotalScore";

        public final String FIELD_Score1 = "Score1";
        public final String FIELD_Score2= "Score2";
        public final String FIELD_Score3= "Score3";
        public final String FIELD_Score4= "Score4";
        public final String FIELD_Score5= "Score5";
        public final String FIELD_Score6= "Score6";
        public final String FIELD_Score7= "Score7";
        public final String FIELD_Score8= "Score8";
        public final String FIELD_Score9= "Score9";
        public final String FIELD_Score10= "Score10";
        public final String FIELD_Score11= "Score11";
        public final String FIELD_Score12= "Score12";

        public SDMBehavioursTrackingSave(Context context) {
            super(context);
        }


        public int RecordID;
        public int ChildrenMonitoringFormRecordID;
        public String Name;
        public int Score1;
        public int Score2;
        public int Score3;
        public int Score4;
        public int Score5;
        public int Score6;
        public int Score7;
        public int Score8;
        public int Score9;
        public int Score10;
        public int Score11;
        public int Score12;
        /**
         * Sent as its own value. Nothing in this class computes it from Score1 to Score12, so the
         * caller must fill it in.
         */
        public int TotalScore;


    }

    /**
     * Removes a behaviour row by RecordID alone, the same pattern as the other Remove requests.
     */
    public static class SDMRemoveBehavioursTracking extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/RemoveBehavioursTracking";
        public final String FIELD_RecordID = "RecordID";

        public SDMRemoveBehavioursTracking(Context context) {
            super(context);
        }

        public int RecordID;
    }


    /**
     * Saves twelve anxiety scores for a form. Unlike the behaviour save, it has no Name and no
     * TotalScore.
     */
    public static class SDMAnxiousRatingSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveAnxiousRating";
        public final String FIELD_RecordID = "RecordID";
        public final String FIELD_ChildrenMonitoringFormRecordID = "ChildrenMonitoringFormRecordID";
        public final String FIELD_Score1 = "Score1";
        public final String FIELD_Score2= "Score2";
        public final String FIELD_Score3= "Score3";
        public final String FIELD_Score4= "Score4";
        public final String FIELD_Score5= "Score5";
        public final String FIELD_Score6= "Score6";
        public final String FIELD_Score7= "Score7";
        public final String FIELD_Score8= "Score8";
        public final String FIELD_Score9= "Score9";
        public final String FIELD_Score10= "Score10";
        public final String FIELD_Score11= "Score11";
        public final String FIELD_Score12= "Score12";



        public SDMAnxiousRatingSave(Context context) {
            super(context);
        }


        public int RecordID;
        public int ChildrenMonitoringFormRecordID;
        public int Score1;
        public int Score2;
        public int Score3;
        public int Score4;
        public int Score5;
        public int Score6;
        public int Score7;
        public int Score8;
        public int Score9;
        public int Score10;
        public int Score11;
        public int Score12;

    }

    /**
     * Removes an anxiety rating record by RecordID.
     */
    public static class SDMRemoveAnxiousRating extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/RemoveAnxiousRating";
        public final String FIELD_RecordID = "RecordID";

        public SDMRemoveAnxiousRating(Context context) {
            super(context);
        }

        public int RecordID;
    }

    /**
     * Saves one food menu line for a form. MenuID selects an entry from SDMDataDC.MealMenuList.
     */
    public static class SDMSaveFoodMenuSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveFoodMenu";
        public final String FIELD_RecordID = "RecordID";
        public final String FIELD_ChildrenMonitoringFormRecordID = "ChildrenMonitoringFormRecordID";
        public final String FIELD_Meal = "Meal";
        public final String FIELD_MenuID = "MenuID";
        /**
         * Key "R" has no other meaning shown here. It is sent as a String and read back as
         * FoodMenuList.R.
         */
        public final String FIELD_R = "R";

        public final String FIELD_Name = "Name";
        public final String FIELD_UpdatedDate = "UpdatedDate";
        public final String FIELD_UpdatedBySignature = "UpdatedBySignature";



        public SDMSaveFoodMenuSave(Context context) {
            super(context);
        }


        public int RecordID;
        public int ChildrenMonitoringFormRecordID;
        public String Meal;
        public int MenuID;
        public String R;
        /**
         * Name is an int here although its key is "Name". FoodMenuList.FoodMenuName is also an
         * int.
         */
        public int Name;
        public String UpdatedDate;
        public String UpdatedBySignature;
    }

    /**
     * Removes a food menu line by RecordID.
     */
    public static class SDMRemoveFoodMenu extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/RemoveFoodMenu";
        public final String FIELD_RecordID = "RecordID";

        public SDMRemoveFoodMenu(Context context) {
            super(context);
        }

        public int RecordID;
    }


    /**
     * Sorts HistoryList rows so the largest DateOfAssessment comes first. It compares strings, not
     * parsed dates, so the order is chronological only when every value uses the same year-first,
     * zero-padded layout.
     */
    public static class DateDesc implements Comparator<HistoryList> {
        @Override
        public int compare(HistoryList o1, HistoryList o2) {
            // Stays 0 when the comparison throws, so the two rows count as equal and keep their
            // relative order under a stable sort.
            int retVal = 0;
            // A null DateOfAssessment on either row makes toLowerCase throw a
            // NullPointerException. The empty catch turns that into the result 0 instead of a
            // failed sort.
            try {
                // Comparing o2 with o1 reverses the natural order. For o1 "a" and o2 "b",
                // "b".compareTo("a") is positive, so o1 sorts after o2 and "b" comes first.
                // Lower-casing makes letter case irrelevant, for example in month names.
                retVal = o2.DateOfAssessment.toLowerCase().compareTo(o1.DateOfAssessment.toLowerCase()); //sort by date of assessment desc
            } catch (Exception e) {
            }
            return retVal;
        }
    }

    /**
     * One selectable menu entry. MenuID is the value that SDMSaveFoodMenuSave.MenuID carries.
     */
    public static class MealMenuList implements Serializable {
        public int MenuID;
        public String MenuName;
    }

    /**
     * One stored form in the history reply. Its ChildrenMonitoringFormRecordID is what
     * SDMChildrenMonitoringFormDetailGet needs, and DateDesc sorts these rows.
     */
    public static class HistoryList implements Serializable {
        public int ChildrenMonitoringFormRecordID;
        public String DateOfAssessment;
        public int NextReviewBy;
        public String NextReviewDate;
        public int UpdatedBy;
        public String UpdatedDate;
    }

    /**
     * Payload of the history reply. It combines a draft record id, the menu choices and the
     * history rows.
     */
    public static class SDMDataDC implements Serializable {
        /**
         * An int id of a draft form, which can be passed to the detail request like any other
         * record id. What value means "no draft" is not set here.
         */
        public int DraftRecordID;
        public ArrayList<MealMenuList> MealMenuList;
        public ArrayList<HistoryList> HistoryList;
    }

    /**
     * One food menu line as read back. The menu is known both by FoodMenuName, an int, and by
     * MenuID.
     */
    public static class FoodMenuList implements Serializable {
        public String Meal;
        public int FoodMenuName;
        public int RecordID;
        public String R;
        public String MealDate;
        public String UpdatedBySignature;
        public String UpdatedDate;

        public int MenuID;

    }

    /**
     * Anxiety ratings as read back. Each of the twelve scores has its own UpdatedBy id and
     * UpdatedDate, so each score records who last changed it and when.
     */
    public static class AnxiousRatingDetail implements Serializable {
        public int RecordID;
        public int Score1;
        public int UpdatedBy1;
        public String UpdatedDate1;
        public int Score2;
        public int UpdatedBy2;
        public String UpdatedDate2;
        public int Score3;
        public int UpdatedBy3;
        public String UpdatedDate3;
        public int Score4;
        public int UpdatedBy4;
        public String UpdatedDate4;
        public int Score5;
        public int UpdatedBy5;
        public String UpdatedDate5;
        public int Score6;
        public int UpdatedBy6;
        public String UpdatedDate6;
        public int Score7;
        public int UpdatedBy7;
        public String UpdatedDate7;

        public int Score8;
        public int UpdatedBy8;
        public String UpdatedDate8;
        public int Score9;
        public int UpdatedBy9;
        public String UpdatedDate9;
        public int Score10;
        public int UpdatedBy10;
        public String UpdatedDate10;
        public int Score11;
        public int UpdatedBy11;
        public String UpdatedDate11;
        public int Score12;
        public int UpdatedBy12;
        public String UpdatedDate12;
        /**
         * Time has no matching key in SDMAnxiousRatingSave. It is only read from the reply.
         */
        public String Time;

    }

    /**
     * One anxiety score in a flat form: a SectionID with its score and who updated it. No other
     * type here refers to it.
     */
    public static class AnxiousSectionList implements Serializable {
        public int SectionID;
        public int Score;
        public int UpdatedBy;
        public String UpdatedDate;
    }

    /**
     * One behaviour row as read back. It has the same Score1 to Score12 and TotalScore as the save
     * request, plus UpdatedBy and UpdatedDate for each of the twelve slots.
     */
    public static class BehavioursTrackingList implements Serializable {
        public int RecordID;
        public String Name;
        public int UpdatedBy1;
        public String UpdatedDate1;
        public int UpdatedBy2;
        public String UpdatedDate2;
        public int UpdatedBy3;
        public String UpdatedDate3;
        public int UpdatedBy4;
        public String UpdatedDate4;
        public int UpdatedBy5;
        public String UpdatedDate5;
        public int UpdatedBy6;
        public String UpdatedDate6;
        public int UpdatedBy7;
        public String UpdatedDate7;

        public int UpdatedBy8;
        public String UpdatedDate8;
        public int UpdatedBy9;
        public String UpdatedDate9;
        public int UpdatedBy10;
        public String UpdatedDate10;
        public int UpdatedBy11;
        public String UpdatedDate11;
        public int UpdatedBy12;
        public String UpdatedDate12;

        public int Score1;
        public int Score2;
        public int Score3;
        public int Score4;
        public int Score5;
        public int Score6;
        public int Score7;

        public int Score8;
        public int Score9;
        public int Score10;
        public int Score11;
        public int Score12;



        public int TotalScore;
    }
    /**
     * One medication entry as read back, matching SDMMedicationGivenSave except for the signature
     * field's name.
     */
    public static class MedicationGivenList implements Serializable {
        public int RecordID;
        public String DateTime;
        public String Type;
        public String Dosage;
        public int GivenBy;
        public String GivenBySignatureURL;

    }


    /**
     * Full form returned by the detail request. It mirrors the Save request's fields and adds the
     * four sub-record collections and the last-update stamp.
     */
    public static class FormDetail implements Serializable {
        public int ChildrenMonitoringFormRecordID;
        public String DateOfAssessment;

        public String EarlyMorningDateTime;
        public String EarlyMorningDetail;
        public String EarlyMorningIsRestrictedArea;
        public String EarlyMorningReferLog;
        public int EarlyMorningHandoverBy;
        /**
         * Only the receiver's signature comes back for each section, as a URL-named field. The
         * handover person comes back only as an id.
         */
        public String EarlyMorningReceivedBySignatureURL;
        public int EarlyMorningReceivedBy;

        public String MorningActivitiesDateTime;
        public String MorningActivitiesDetail;
        public String MorningActivitiesIsRestrictedArea;
        public String MorningActivitiesReferLog;
        public int MorningActivitiesHandoverBy;
        public String MorningActivitiesReceivedBySignatureURL;
        public int MorningActivitiesReceivedBy;

        public String AfterNoonDateTime;
        public String AfterNoonDetail;
        public String AfterNoonIsRestrictedArea;
        public String AfterNoonReferLog;
        public int AfterNoonHandoverBy;
        public String AfterNoonReceivedBySignatureURL;
        public int AfterNoonReceivedBy;

        public String Weather;
        public String AM;
        public String Noon;
        public String PM;

        /**
         * LeftPosition and RightPosition have no matching keys in the Save request. They are only
         * read here.
         */
        public String LeftPosition;
        public String RightPosition;

        /**
         * The sub-records attached to this form. They are written through their own Save and
         * Remove requests, not through SDMChildrenMonitoringFormSave. Any of these may be null if
         * the reply leaves it out.
         */
        public ArrayList<FoodMenuList> FoodMenuList;
        public AnxiousRatingDetail AnxiousRatingDetail;
        public ArrayList<BehavioursTrackingList> BehavioursTrackingList;
        public ArrayList<MedicationGivenList> MedicationGivenList;

        public String CompletedDate;
        public int CompletedBy;
        public String CompletedBySignature;

        public int DaySenior;
        public String DaySeniorSignatureURL;
        public String DaySeniorSignDate;

        public int NightSenior;
        public String NightSeniorSignatureURL;
        public String NightSeniorSignDate;

        public int NextReviewBy;
        public String NextReviewDate;


        /**
         * Last change to the whole form, stored as an int person id and a date string, the same
         * pair used on HistoryList.
         */
        public int  		UpdatedBy;
        public String 	UpdatedDate;


    }

}
