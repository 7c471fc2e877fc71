/*
 * Models the mental capacity assessment exchange. A Get request carries a resident reference, a
 * date range and a history count, and its reply holds an SDMMCADC whose list has one
 * MentalCapacityFormDetails per assessment. A Save request carries one assessment, pairing each
 * value field with a FIELD_ key constant that mostly repeats the field name. The reviewer id is
 * the exception: it is keyed as "NextReviewBy". The washing, feeding, changing and dressing flags
 * and HasCapacity are booleans, while HasImpairment and the understand, retain, discuss and
 * communicate answers are Strings.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMMCA {

    public static class SDMMCAGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetMentalCapacityFormDetails";

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public String residentRefNo;
        public String startDate;
        public String endDate;
        public int LastHistoryCount = 10;

        public SDMMCAGet(Context context) {
            super(context);

        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public SDMMCADC Result;
        }
    }

    public static class  MentalCapacityFormDetails implements Serializable {
        public int ElectronicRecordID;
        public String DateOfAssessment;
        public String NameOfAssessor;
        /**
         * An int, so 0 stands for no reviewer.
         */
        public int ReviewByUserID;
        public String AssessorUsername;
        public String HasImpairment;
        /**
         * The four task flags default to false, so an unread flag looks the same as an unticked
         * one.
         */
        public boolean IsWashing;
        public boolean IsFeeding;
        public boolean IsChanging;
        public boolean IsDressing;
        public String Other;
        public String DecisionDetail;
        public String IsUnderstandDecision;
        public String IsRetainInfo;
        public String IsDiscussDecision;
        public String IsCommunicate;
        /**
         * A plain boolean, so false stands both for a lacks-capacity answer and for a value never
         * set.
         */
        public boolean HasCapacity;
        public String Detail;
        public String ContactDetail;
        public String ReviewDate;
    }

    public static class SDMMCADC implements Serializable {
        public ArrayList<MentalCapacityFormDetails> MentalCapacityAssessmentList;

    }

    public static  class SDMMCASave extends RequestWebservice implements Serializable {
        public final String METHOD_NAME = "/ResidentService.svc/SaveMentalCapacityForm";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        /**
         * The constant's name differs from its key text; the key matches the DateOfAssessment
         * field name.
         */
        public final String FIELD_DateOfssessment = "DateOfAssessment";
        public final String FIELD_HasImpairment = "HasImpairment";
        public final String FIELD_IsWashing = "IsWashing";
        public final String FIELD_IsFeeding = "IsFeeding";
        public final String FIELD_IsChanging = "IsChanging";
        public final String FIELD_IsDressing = "IsDressing";
        public final String FIELD_Other = "Other";
        public final String FIELD_DecisionDetail= "DecisionDetail";
        public final String FIELD_IsUnderstandDecision = "IsUnderstandDecision";
        public final String FIELD_IsRetainInfo = "IsRetainInfo";
        public final String FIELD_IsDiscussDecision = "IsDiscussDecision";
        public final String FIELD_IsCommunicate = "IsCommunicate";
        public final String FIELD_HasCapacity = "HasCapacity";
        public final String FIELD_LackCapacity = "LackCapacity";
        public final String FIELD_Detail = "Detail";
        public final String FIELD_ReviewDate = "ReviewDate";
        public final String FIELD_NameOfAssessor = "NameOfAssessor";
        // The service expects the reviewer's user id under this key
        public final String FIELD_ReviewByUserID = "NextReviewBy";
        public final String FIELD_AssessorUsername = "AssessorUsername";
        public final String FIELD_ContactDetail = "ContactDetail";


        /**
         * Lower-case field name, keyed as "PatientReferenceNo" through FIELD_RESIDENTREFNO.
         */
        public String residentRefNo;
        public String DateOfAssessment;
        public String HasImpairment;
        public boolean IsWashing;
        public boolean IsFeeding;
        public boolean IsChanging;
        public boolean IsDressing;
        public String Other;
        public String DecisionDetail;
        public String IsUnderstandDecision;
        public String IsRetainInfo;
        public String IsDiscussDecision;
        public String IsCommunicate;
        public boolean HasCapacity;
        public String Detail;
        public String ReviewDate;
        public String NameOfAssessor;
        /**
         * Paired with FIELD_ReviewByUserID; it stays 0 when no reviewer is chosen.
         */
        public int ReviewByUserID;
        public String AssessorUsername;
        public String ContactDetail;


        public SDMMCASave(Context context) {

            super(context);

        }

    }


}
