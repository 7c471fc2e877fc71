/*
 * Describes the request and response shapes for reading and saving a resident's general risk
 * assessment. A Get request carries a resident reference, a date range and a history count. Its
 * response is read into ParserGetTemplate, whose Result holds a list of assessment records plus a
 * list of doctors. A Save request carries one assessment's values, mirroring a
 * DataContractAssessmentList record with the resident reference added. Each request type pairs a
 * service path with FIELD_ constants naming its keys, and passes an Android Context to the
 * RequestWebservice constructor.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMGeneralRiskAssessment {
	
    public static class SDMGeneralRiskAssessmentGet extends RequestWebservice {
		
        /**
         * Relative path under the resident service. The FIELD_ strings below give this call's key
         * names, which do not always match the Java field names: residentRefNo goes out as
         * PatientReferenceNo.
         */
        public final String METHOD_NAME = "/ResidentService.svc/GetGeneralRiskAssessment";
        public final String
                FIELD_RESIDENTREFNO = "PatientReferenceNo",
                FIELD_START_DATE = "StartDate",
                FIELD_END_DATE = "EndDate",
                FIELD_LastHistoryCount = "LastHistoryCount"
    	;
    	
        public String residentRefNo;
        public String startDate;
        public String endDate;
        /**
         * Defaults to 10 when a caller does not set it.
         */
        public int LastHistoryCount = 10;

        /**
         * The Context is only handed to the RequestWebservice constructor; no field here keeps it.
         */
        public SDMGeneralRiskAssessmentGet(Context context) {
			super(context);
        }
        public static class ParserGetTemplate {
            /**
             * Result and Status sit side by side, so a caller reads the assessments and doctors
             * from Result and the call's outcome from Status.
             */
            public GeneralRiskAssessmentGetDC Result;
            public ResponseStatus Status;
        }
    }

    public static class SDMGeneralRiskAssessmentSave extends RequestWebservice {

        public final String METHOD_NAME = "/ResidentService.svc/SaveGeneralRiskAssessment";
        public final String
                FIELD_RESIDENTREFNO = "PatientReferenceNo",
                FIELD_AssessmentDate = "DateOfAssessment",
                FIELD_Risk = "Risk",
                FIELD_BackGroundRisk = "BackGroundRisk",
                FIELD_ActionTaken = "ActionTaken",
                FIELD_ActionRequired = "ActionRequired",
                FIELD_ActionReferral = "ActionReferral",
                FIELD_IsCarePlan = "IsCarePlan",
                FIELD_ReferredDate = "ReferredDate",
                FIELD_ReferredTo = "ReferredTo",
                FIELD_NextReviewDoneBy = "NextReviewDoneBy",
                FIELD_NextReviewDate = "NextReviewDate",
                FIELD_Designation = "Designation"
        ;

        public String residentRefNo;
        public String DateOfAssessment;
        public String Risk;
        public String BackGroundRisk;
        public String ActionTaken;
        public String ActionRequired;
        public String ActionReferral;
        public String IsCarePlan;
        public String ReferredDate;
        /**
         * ReferredTo and NextReviewDoneBy are ints, the same type as
         * DataContractDoctorList.DoctorId. Every other value, dates and the IsCarePlan flag
         * included, travels as a string.
         */
        public int ReferredTo;
        public int NextReviewDoneBy;
        public String NextReviewDate;
        public String Designation;

        public SDMGeneralRiskAssessmentSave(Context context) {
            super(context);
        }

    }

    public static class GeneralRiskAssessmentGetDC {

        public ArrayList<DataContractAssessmentList> GeneralRiskAssessment;
        public ArrayList<DataContractDoctorList> DoctorsList;
    }

    /**
     * Implements Serializable, as DataContractDoctorList does, so a record can go through Java
     * serialization. The GeneralRiskAssessmentGetDC wrapper does not implement it.
     */
    public static class DataContractAssessmentList implements Serializable {
        public String DateOfAssessment;
        public String Risk;
        public String BackGroundRisk;
        public String ActionTaken;
        public String ActionRequired;
        public String ActionReferral;
        public String IsCarePlan;
        public String ReferredDate;
        public int ReferredTo;
        public int NextReviewDoneBy;
        public String NextReviewDate;
        public String Designation;
    }

    public static class DataContractDoctorList implements Serializable {
        public int DoctorId;
        public String DoctorName;
    }
}
