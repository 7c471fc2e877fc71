/*
 * Models the key risks and care summary exchange with the resident service. It covers a Get
 * request carrying a resident reference, a date range and a history count, the reply shape that
 * request is read into, and a Save request carrying one summary record. The Get and Save classes
 * each pair a METHOD_NAME service path with FIELD_ constants that name the key for each of their
 * public value fields. The reply, ParserGetTemplate, holds a ResponseStatus and a
 * KeyRisksandCareSummaryGetDC, whose KeyRisksList holds one DataContractKeyRisksList per stored
 * summary.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMKeyRiskandCareSummary {
    public static class SDMKeyRiskandCareSummaryGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetKeyRisksandCareSummaryRecords";

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public String residentRefNo;
        public String startDate;
        public String endDate;
        /**
         * Starts at 10 unless a caller overwrites it; as a plain int it can never be null, unlike
         * the String date fields, which stay null until set.
         */
        public int LastHistoryCount = 10;

        public SDMKeyRiskandCareSummaryGet(Context context) {
            super(context);
        }

        /**
         * Expected reply layout for the get call: Status holds the outcome and Result holds the
         * list wrapper.
         */
        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public KeyRisksandCareSummaryGetDC Result;
        }
    }

    /**
     * One stored summary row; each care area has a Risks and an Actions text pair, except
     * continence, which has only ContinenceActions.
     */
    public static class  DataContractKeyRisksList implements Serializable {

        /**
         * Same name and int type as the Save request's KeyRisksandCareSummaryID, so a loaded row's
         * id can be copied straight across when editing.
         */
        public int KeyRisksandCareSummaryID;
        public String DateOfAssessment;
        public String EatingAndDrinkingRisks;
        public String EatingAndDrinkingActions;
        public String MobilityRisks;
        public String MobilityActions;
        public String ContinenceActions;
        public String SensoryDeprivationRisks;
        public String SensoryDeprivationActions;
        public String AllergiesRisks;
        public String AllergiesActions;
        public String BehaviourRisks;
        public String BehaviourActions;
        public String EntrapmentRisks;
        public String EntrapmentActions;
        public String DOLSValue;
        public String DOLSComments;
        public String Dementia;
        public String DNACPRValue;
        public String Others;
        /**
         * UpdatedDate and UpdatedBy exist only on this read shape; the Save request carries
         * ReviewById and ReviewDate instead.
         */
        public String UpdatedDate;
        public String UpdatedBy;

    }

    public static class KeyRisksandCareSummaryGetDC {

        /**
         * Stays null until filled, so readers must guard before iterating.
         */
        public ArrayList<DataContractKeyRisksList> KeyRisksList;
    }

    /**
     * Save request for one summary; its FIELD_ constants mirror the DataContractKeyRisksList field
     * names, and the resident reference is keyed as PatientReferenceNo.
     */
    public static class SDMKeyRisksAndCareSummarySave extends RequestWebservice {
     public final String METHOD_NAME = "/ResidentService.svc/SaveKeyRiskAndCareSummaryRecord";

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_AssessmentDate = "DateOfAssessment";
        public final String FIELD_KeyRisksandCareSummaryID = "KeyRisksandCareSummaryID";
        public final String FIELD_EatingAndDrinkingRisks = "EatingAndDrinkingRisks";
        public final String FIELD_EatingAndDrinkingActions = "EatingAndDrinkingActions";
        public final String FIELD_MobilityRisks = "MobilityRisks";
        public final String FIELD_MobilityActions = "MobilityActions";
        public final String FIELD_ContinenceActions = "ContinenceActions";
        public final String FIELD_SensoryDeprivationRisks = "SensoryDeprivationRisks";
        public final String FIELD_SensoryDeprivationActions = "SensoryDeprivationActions";
        public final String FIELD_AllergiesRisks = "AllergiesRisks";
        public final String FIELD_AllergiesActions = "AllergiesActions";
         public final String FIELD_BehaviourRisks = "BehaviourRisks";
         public final String FIELD_BehaviourActions = "BehaviourActions";
         public final String FIELD_EntrapmentRisks = "EntrapmentRisks";
         public final String FIELD_EntrapmentActions = "EntrapmentActions";
         public final String FIELD_DOLSValue = "DOLSValue";
         public final String FIELD_DOLSComments = "DOLSComments";
         public final String FIELD_Dementia = "Dementia";
         public final String FIELD_DNACPRValue = "DNACPRValue";
         public final String FIELD_Others = "Others";
         public final String FIELD_ReviewById = "ReviewById";
         public final String FIELD_ReviewDate = "ReviewDate";

        public String residentRefNo;
        /**
         * An int, so an unset id is 0 rather than null.
         */
        public int KeyRisksandCareSummaryID;
        public String DateOfAssessment;
        public String EatingAndDrinkingRisks;
        public String EatingAndDrinkingActions;
        public String MobilityRisks;
        public String MobilityActions;
        public String ContinenceActions;
        public String SensoryDeprivationRisks;
        public String SensoryDeprivationActions;
        public String AllergiesRisks;
        public String AllergiesActions;

      public String BehaviourRisks;
        public String BehaviourActions;
        public String EntrapmentRisks;
        public String EntrapmentActions;
        public String DOLSValue;
        public String DOLSComments;
        public String Dementia;
        public String DNACPRValue;
        public String Others;
        /**
         * Reviewer id as an int, 0 when unset, paired with the "ReviewById" key.
         */
        public int ReviewById;
        public String ReviewDate;

        public SDMKeyRisksAndCareSummarySave(Context context) {

            super(context);

        }


    }


}
