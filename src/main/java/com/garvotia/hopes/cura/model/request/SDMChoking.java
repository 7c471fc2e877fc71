/*
 * Plain data holders for the choking-record calls to a resident web service. SDMChokingGet carries
 * the query values for fetching records, and SDMChokingSave carries the values for storing one.
 * Each request names its service path and its key strings in final fields. The get result is
 * described by ParserGetTemplate, whose Result is a ChokingGetDC that bundles doctor, staff and
 * external-resource pick lists with the stored choking entries. No type here has behaviour beyond
 * a constructor, so callers fill the public fields themselves.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMChoking {

    /**
     * Query for GetChokingRecord; residentRefNo, startDate and endDate stay null until a caller
     * sets them.
     */
    public static class SDMChokingGet extends RequestWebservice {
        /**
         * METHOD_NAME and the FIELD_ keys are instance fields, not static ones, so each request
         * object holds its own copy of them.
         */
        public final String METHOD_NAME = "/ResidentService.svc/GetChokingRecord";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public String residentRefNo;
        public String startDate;
        public String endDate;
        /**
         * Defaults to 10 history entries when the caller leaves it alone, and as an int it can
         * never be null.
         */
        public int LastHistoryCount=10;

        /**
         * The Context is only passed on to RequestWebservice, and nothing else is set here.
         */
        public SDMChokingGet(Context mContext) {
            super(mContext);
        }

        /**
         * Response shape for the get call: a status plus a ChokingGetDC payload, both null until
         * filled.
         */
        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ChokingGetDC Result;
        }
    }

    /**
     * Values for one choking assessment to be saved. Some FIELD_ strings differ from their
     * constant names, for example FIELD_ReviewBy holds NextReviewByUserIDs and FIELD_CarePlanSaved
     * holds ISCarePlan.
     */
    public static class SDMChokingSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveChokingRecord";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_AssessmentDate = "DateOfAssessment";
        public final String FIELD_IsHistoryProblem = "IsHistoryProblem";
        public final String FIELD_AnyOtherAction = "AnyOtherAction";
        public final String FIELD_CareplanInPlace = "CareplanInPlace";
        public final String FIELD_CoverLiquids = "CoverLiquids";
        public final String FIELD_CoverSolids = "CoverSolids";
        public final String FIELD_FormalDiagnosis = "FormalDiagnosis";
        public final String FIELD_HealthProfessionalInvloved = "HealthProfessionalInvloved";
        public final String FIELD_MainRisks = "MainRisks";
        public final String FIELD_ProblemSince = "ProblemSince";

        public final String FIELD_ReferralDate = "ReferralDate";
        public final String FIELD_NextReviewDate = "NextReviewDate";
        public final String FIELD_ReferralDoctorId = "ReferralDoctorId";
        public final String FIELD_Designation = "Designation";
        public final String FIELD_ReviewBy = "NextReviewByUserIDs";
        public final String FIELD_ReviewPeriod = "ReviewPeriod";
        public final String FIELD_Question1Answer = "Question1Answer";
        public final String FIELD_Question2Answer = "Question2Answer";
        public final String FIELD_Question3Answer = "Question3Answer";
        public final String FIELD_Question4Answer = "Question4Answer";
        public final String FIELD_Question5Answer = "Question5Answer";
        public final String FIELD_Question6Answer = "Question6Answer";
        public final String FIELD_Question7Answer = "Question7Answer";
        public final String FIELD_Question8Answer = "Question8Answer";
        public final String FIELD_Question9Answer = "Question9Answer";
        public final String FIELD_Question10Answer = "Question10Answer";
        public final String FIELD_Question11Answer = "Question11Answer";
        public final String FIELD_Question12Answer = "Question12Answer";
        public final String FIELD_CarePlanSaved = "ISCarePlan";
        public final String FIELD_HealthExternalResource = "HealthExternalResource";
        public final String FIELD_HealthStaff = "HealthStaff";
        public final String FIELD_HealthcareOthers = "HealthcareOthers";

        public String residentRefNo;
        public String DateOfAssessment;
        public String IsHistoryProblem;
        public String AnyOtherAction;
        public String CareplanInPlace;
        public String CoverLiquids;
        public String CoverSolids;
        public String FormalDiagnosis;
        /**
         * HealthProfessionalInvloved and ReferralDoctorId are ints, so an unset value reads as 0
         * rather than null.
         */
        public int HealthProfessionalInvloved;
        public String MainRisks;
        public String ProblemSince;

        public String ReferralDate;
        public String NextReviewDate;
        public int ReferralDoctorId;
        public String Designation;
        public String NextReviewByUserIDs;
        /**
         * ReviewPeriod is a boxed Integer, so unlike the int fields it can stay null.
         */
        public Integer ReviewPeriod;
        public String Question1Answer;
        public String Question2Answer;
        public String Question3Answer;
        public String Question4Answer;
        public String Question5Answer;
        public String Question6Answer;
        public String Question7Answer;
        public String Question8Answer;
        public String Question9Answer;
        public String Question10Answer;
        public String Question11Answer;
        public String Question12Answer;
        public String CarePlanSaved;
        public String HealthExternalResource;
        public String HealthStaff;
        public String HealthcareOthers;


        public SDMChokingSave(Context mContext) {
            super(mContext);
        }
    }

    /**
     * Payload of the get call: pick lists for doctors, staff and external resources, plus the
     * stored choking entries.
     */
    public static class ChokingGetDC {
        public ArrayList<DataContractDoctorList> DoctorsList;
        public ArrayList<DataContractStaffList> StaffList;
        /**
         * External resources reuse DataContractStaffList, so each entry also carries a
         * clientSelectedStatus flag.
         */
        public ArrayList<DataContractStaffList> ExternalResourceList;
        public ArrayList<DataContractChokingListDetails> ChokingList;
    }
    public static class DataContractDoctorList {
        public int DoctorId;
        public String DoctorName;
    }

    /**
     * Serializable, so these entries can go through Java serialization.
     */
    public static class DataContractStaffList implements Serializable {
        public int ResourceID;
        public String ResourceName;

        /**
         * Starts false, and nothing in this file sets it.
         */
        public boolean clientSelectedStatus;
    }
    public static class DataContractExternalResourceList implements Serializable {
        public int ResourceID;
        public String ResourceName;
    }

    /**
     * One stored assessment. Next-review dates are kept per review in ReviewDetailsList, not in
     * the single NextReviewDate and ReviewPeriod fields that the save request uses.
     */
    public static class DataContractChokingListDetails {
        public int ChokingRecordID;
        public String IsHistoryProblem;
        public String AnyOtherAction;
        public String CareplanInPlace;
        public String CoverLiquids;
        public String CoverSolids;
        public String DateOfAssessment;
        public String FormalDiagnosis;
        public int HealthProfessionalInvloved;
        public String MainRisks;
        public String ProblemSince;
        public String Question1Answer;
        public String Question2Answer;
        public String Question3Answer;
        public String Question4Answer;
        public String Question5Answer;
        public String Question6Answer;
        public String Question7Answer;
        public String Question8Answer;
        public String Question9Answer;
        public String Question10Answer;
        public String Question11Answer;
        public String Question12Answer;
        public String ReferralDate;
        public int ReferralDoctorId;
        public String ReviewBy;
        public String Designation;

        public ArrayList<DataContractReviewer> ReviewDetailsList; //reviewlist
    }
    /**
     * ReviewID and ReviewerID are ints, so missing values read as 0.
     */
    public static class DataContractReviewer {
        public int ReviewID;
        public int ReviewerID;
        public String ReviewDate;
        public String NextReviewDate;
    }
}
