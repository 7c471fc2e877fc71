/*
 * Models the Resident of the Day records. ResidentOfTheDayHistoryGet fetches a resident's past
 * records, ResidentOfTheDayDetailsGet fetches one record by RecordID, and SDMResidentOfTheDaySave
 * sends a record back. History entries and details both carry a Status code, which getStatusString
 * turns into display text through the paired STATUS_ and STATUS_STRING_ constants. Details group
 * questions under DynamicItems headers. Each Items entry pairs a QuestionID and question text with
 * an AnswerItem that holds completion, review, signature and weight data. The save request names
 * the key for each of those answer fields. ClosurableUsers lists users returned with the details.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMResidentOfTheDay {

    /**
     * Status codes that getStatusString compares, ignoring case, against the Status field of
     * HistoryList and DetailsDC.
     */
    public static final String STATUS_DRAFT = "DRAFT";
    public static final String STATUS_PENDING = "PENDING";
    public static final String STATUS_COMPLETED = "COMPLETED";

    /**
     * Display text for each code above, one to one: DRAFT gives "Draft", PENDING gives "Pending
     * For Closure" and COMPLETED gives "Completed".
     */
    public static final String STATUS_STRING_DRAFT = "Draft";
    public static final String STATUS_STRING_PENDING = "Pending For Closure";
    public static final String STATUS_STRING_COMPLETED = "Completed";


    public static class ResidentOfTheDayHistoryGet extends RequestWebservice{
        public final String METHOD_NAME =  "/ResidentService.svc/GetResidentOfTheDayHistory";

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public String residentRefNo;


        public final String FIELD_START_DATE = "StartDate";
        public String startDate;
        public final String FIELD_END_DATE = "EndDate";
        public String endDate;
        public final String FIELD_LastHistoryCount = "LastHistoryCount";
        /**
         * Defaults to 10 when the caller leaves it unset.
         */
        public int LastHistoryCount = 10;

        public ResidentOfTheDayHistoryGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public HistoryDC Result;
        }
    }

    public static class ResidentOfTheDayDetailsGet extends RequestWebservice{
        public final String METHOD_NAME =  "/ResidentService.svc/GetResidentOfTheDayDetails";

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public String residentRefNo;
        public final String FIELD_RecordID = "RecordID";
        /**
         * Picks the record to load; each HistoryList entry carries the RecordID to use here.
         */
        public int RecordID;


        public ResidentOfTheDayDetailsGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public DetailsDC Result;
        }
    }
    public static class HistoryDC implements Serializable {
        // Response section
        public ArrayList<HistoryList> HistoryList;
    }

    public static class HistoryList implements Serializable {
        // Response section
        public String NextReviewBy;
        public int RecordID;
        public String DateOfAssessment;
        public String Status;
        public String NextReviewDate;

        /**
         * Tests Status against the three codes in turn, ignoring case, and returns the matching
         * display text; for example "pending" yields "Pending For Closure". A null Status fails
         * every equalsIgnoreCase check, and so does any other code, so both give an empty string
         * rather than null.
         */
        public String getStatusString() {
            String resultStr="";
            if (STATUS_DRAFT.equalsIgnoreCase(this.Status)) {
                resultStr = SDMResidentOfTheDay.STATUS_STRING_DRAFT;
            } else if (STATUS_PENDING.equalsIgnoreCase(this.Status)) {
                resultStr = SDMResidentOfTheDay.STATUS_STRING_PENDING;
            } else if (STATUS_COMPLETED.equalsIgnoreCase(this.Status)) {
                resultStr = SDMResidentOfTheDay.STATUS_STRING_COMPLETED;
            }
            return resultStr;
        }

    }

    public static class SDMResidentOfTheDaySave extends RequestWebservice implements Serializable {
        public final String METHOD_NAME =  "/ResidentService.svc/SaveResidentOfTheDayDetails";

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        /**
         * Unlike the get requests, this value field is named PatientReferenceNo, the same as its
         * key text.
         */
        public String PatientReferenceNo;

        public final String FIELD_RecordID = "RecordID";
        public int RecordID;

        public final String FIELD_DateOfAssessment = "DateOfAssessment";
        /**
         * The key text is "DateOfAssessment" but the value field is named DateAssessment.
         */
        public String DateAssessment;
        public final String FIELD_Status = "Status";
        public String Status;
        public final String FIELD_NextReviewBy = "NextReviewBy";
        public String NextReviewBy;
        public final String FIELD_NextReviewDate = "NextReviewDate";
        public String NextReviewDate;

        public final String FIELD_Items = "Items";
        /**
         * Questions with their answers; the key constants below name the fields of each entry.
         */
        public ArrayList<Items> Items;

        /**
         * These keys have no value field in this class. Their names match the fields of Items
         * (QuestionID, AnswerItem) and of AnswerItem.
         */
        public final String FIELD_QuestionID = "QuestionID";
        public final String FIELD_AnswerItem = "AnswerItem";
        public final String FIELD_IsCompleted = "IsCompleted";
        public final String FIELD_ActionTaken = "ActionTaken";
        public final String FIELD_CompletedBySignature = "CompletedBySignature";
        public final String FIELD_CompletedBy = "CompletedBy";
        public final String FIELD_CompletedDate = "CompletedDate";
        public final String FIELD_ReviewedBySignature = "ReviewedBySignature";
        public final String FIELD_ReviewedBy = "ReviewedBy";
        public final String FIELD_ReviewedDate = "ReviewedDate";

        /**
         * Weight keys. AnswerItem holds these values as doubles, in both kilograms and pounds, and
         * no code in this file converts between the two units.
         */
        public final String FIELD_IsWeight = "IsWeight";
        public final String FIELD_CurrentWeightInKG = "CurrentWeightInKG";
        public final String FIELD_PreviousWeightInKG = "PreviousWeightInKG";
        public final String FIELD_CurrentWeightInLBs = "CurrentWeightInLBs";
        public final String FIELD_PreviousWeightInLBs = "PreviousWeightInLBs";
        public final String FIELD_BMI = "BMI";
        public final String FIELD_MUSTScore = "MUSTScore";
        public final String FIELD_MustNutritionalScoreID = "MustNutritionalScoreID";

        public SDMResidentOfTheDaySave(Context context) {
            super(context);
        }
    }

    /**
     * The full record returned for one RecordID; its Status maps to display text the same way as
     * in HistoryList.
     */
    public static class DetailsDC implements Serializable {
        // Response section
        public String NextReviewBy;
        public String UpdatedBy;
        public String Status;
        public String UpdatedDate;
        public ArrayList<ClosurableUsers> ClosurableUsers;
        public String NextReviewDate;
        public int RecordID;
        public String DateOfAssessment;
        public ArrayList<DynamicItems> DynamicItems;

        /**
         * Same mapping as HistoryList.getStatusString: a case-insensitive match on Status, and an
         * empty string for a null or unknown code.
         */
        public String getStatusString() {
            String resultStr="";
            if (STATUS_DRAFT.equalsIgnoreCase(this.Status)) {
                resultStr = SDMResidentOfTheDay.STATUS_STRING_DRAFT;
            } else if (STATUS_PENDING.equalsIgnoreCase(this.Status)) {
                resultStr = SDMResidentOfTheDay.STATUS_STRING_PENDING;
            } else if (STATUS_COMPLETED.equalsIgnoreCase(this.Status)) {
                resultStr = SDMResidentOfTheDay.STATUS_STRING_COMPLETED;
            }
            return resultStr;
        }
    }

    /**
     * One header with the questions grouped under it.
     */
    public static class DynamicItems implements Serializable {
        // Response section
        public String Header;
        public ArrayList<SDMResidentOfTheDay.Items> Items;
    }

    public static class Items implements Serializable {
        // Used when saving
        public int QuestionID;

        // Response section
        public String Question;
        /**
         * Its field names match the answer keys declared in SDMResidentOfTheDaySave.
         */
        public SDMResidentOfTheDay.AnswerItem AnswerItem;
    }

    public static class AnswerItem implements Serializable {
        /**
         * Flags such as IsCompleted and IsWeight are typed as String, not boolean.
         */
        public String IsCompleted;
        public String ActionTaken;
        public String CompletedBySignature;
        /**
         * The two SignatureURL fields have no key constant in SDMResidentOfTheDaySave; only the
         * response carries them.
         */
        public String CompletedBySignatureURL;
        public String CompletedBy;
        public String CompletedDate;
        public String ReviewedBySignature;
        public String ReviewedBySignatureURL;
        public String ReviewedBy;
        public String ReviewedDate;

        public String IsWeight;
        /**
         * Primitive doubles stay 0.0 if never set, which reads the same as a weight of zero.
         */
        public double CurrentWeightInKG;
        public double PreviousWeightInKG;
        public double CurrentWeightInLBs;
        public double PreviousWeightInLBs;
        public double BMI;
        public double MUSTScore;
        public int MustNutritionalScoreID;
    }

    /**
     * Users sent with the details. UserID is a String here, while RecordID and QuestionID in this
     * file are ints.
     */
    public static class ClosurableUsers implements Serializable {
        public String UserProfileURL;
        public String FaceLoginEnabled;
        public String UserName;
        public String UserDisplayName;
        public String UserID;
    }
}
