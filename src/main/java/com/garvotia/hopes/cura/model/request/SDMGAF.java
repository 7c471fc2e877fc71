/*
 * Holds the GAF form data and the two requests that save and fetch it. SDMGAFGet sends a patient,
 * a date range and a history count. Its response is read into ParserGetTemplate, whose Result
 * holds draft rows, scale rows and description bands. SDMGAFSave carries one scale row's values
 * for a resident.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMGAF
{

    /**
     * One scored entry. Dates stay as the strings received, and NextReviewBy is an int.
     */
    public static class GAFScaleList implements Serializable
    {
        //"GAFCode": 91,
        //"DateOfAssessment":  "/Date(1428929640000+0530)/",
        //"NextReviewDate":   "/Date(1428929640000+0530)/",
        //"NextReviewBy": 0,
        //"ActiveStatus": "Y",
        //"IsCarePlan": "N",
        //"UpdatedDate": "/Date(1428929640000+0530)/",
        //"UpdatedBy": ""
        public int GAFCode;
        public String DateOfAssessment;
        public String NextReviewDate;
        public int NextReviewBy;
        public String ActiveStatus;
        public String IsCarePlan;
        public String UpdatedDate;
        public String UpdatedBy;


    }

    /**
     * Pairs an int From and To with the text for that band.
     */
    public static class GAFDescriptionList implements Serializable
    {
        public int From;
        public int To;
        public String AssessmentDetail;
    }

    /**
     * Drafts and saved scale rows share the GAFScaleList type and differ only by which list holds
     * them.
     */
    public static class SDMGAFDC implements Serializable
    {
        public ArrayList<GAFScaleList> GAFDraftList;
        public ArrayList<GAFScaleList> GAFScaleList;
        public ArrayList<GAFDescriptionList> GAFDescriptionList;
    }


    /**
     * Save request with the same value fields as GAFScaleList plus residentRefNo. It also
     * implements Serializable.
     */
    public static class SDMGAFSave extends RequestWebservice implements Serializable
    {
        public String residentRefNo;
        public int GAFCode;
        public String DateOfAssessment;
        public String NextReviewDate;
        public int NextReviewBy;
        public String ActiveStatus;
        public String IsCarePlan;
        public String UpdatedDate;
        public String UpdatedBy;

        /**
         * Relative service path for saving.
         */
        public final String METHOD_NAME = "/ResidentService.svc/SaveGAFForm";

        /**
         * Key names for the first seven value fields. residentRefNo pairs with the
         * PatientReferenceNo key.
         */
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_GAFCode = "GAFCode";
        public final String FIELD_DateOfAssessment = "DateOfAssessment";
        public final String FIELD_NextReviewDate = "NextReviewDate";
        public final String FIELD_NextReviewBy = "NextReviewBy";
        public final String FIELD_ActiveStatus = "ActiveStatus";
        public final String FIELD_IsCarePlan = "IsCarePlan";


        public SDMGAFSave(Context context)
        {
            super(context);
        }
    }

    /**
     * Fetch request by patient and date range. LastHistoryCount starts at 10.
     */
    public static class SDMGAFGet extends RequestWebservice
    {

        public String residentRefNo;
        public String startDate;
        public String endDate;
        public int LastHistoryCount = 10;

        public final String METHOD_NAME = "/ResidentService.svc/GetGAFForm";

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";


        /**
         * Static response shape: Result is an SDMGAFDC and Status a ResponseStatus.
         */
        public static class ParserGetTemplate
        {
            public SDMGAFDC Result;
            public ResponseStatus Status;
        }


        public SDMGAFGet(Context context)
        {
            super(context);
        }
    }

}
