/*
 * Models the requests and responses for a resident's documents. SDMResidentDocumentsGet asks for a
 * resident's documents over a date range and a history count. Its ParserGetTemplate gives the
 * reply shape: a ResponseStatus plus a ResidentDocumentsGetDC, which holds care-plan entries and
 * document entries. ResidentDocumentSave carries one document to store. It uses the same FormName,
 * FileName, Description, AssessmentCarePlanID and AssessmentCarePlanName fields that a
 * ResidentDocumentList entry returns. Each FIELD_ constant sits beside the value field it names.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMResidentDocuments {

    public static class SDMResidentDocumentsGet extends RequestWebservice{
        /**
         * This is an instance field, not a static one, so the service path is read through a
         * request object.
         */
        public final String METHOD_NAME =  "/ResidentService.svc/GetResidentDocument";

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

        public SDMResidentDocumentsGet(Context context) {
            super(context);
        }

        /**
         * Reply shape for the fetch: a status part and a ResidentDocumentsGetDC result.
         */
        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ResidentDocumentsGetDC Result;
        }
    }

    public static class ResidentDocumentsGetDC implements Serializable {
        // Response section
        public ArrayList<AssessmentCarePlanList> AssessmentCarePlanList;
        /**
         * Document entries carry the same AssessmentCarePlanID and AssessmentCarePlanName pair as
         * the entries in AssessmentCarePlanList.
         */
        public ArrayList<ResidentDocumentList> ResidentDocumentList;
    }

    public static class AssessmentCarePlanList implements Serializable {
        // Response section
        public int AssessmentCarePlanID;
        public String AssessmentCarePlanName;
    }

    public static class ResidentDocumentList implements Serializable {
        // Response section
        public int AssessmentCarePlanID;
        public String AssessmentCarePlanName;
        public String Description;
        public String EncryptedDocumentURL;
        public String FileName;
        public String FormName;
        public String UpdatedDate;
    }


    public static class ResidentDocumentSave extends RequestWebservice implements Serializable {
        public final String METHOD_NAME =  "/ResidentService.svc/SaveResidentDocument";

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public String residentRefNo;

        public final String FIELD_FormName = "FormName";
        public String FormName;
        public final String FIELD_FileName = "FileName";
        public String FileName;
        public final String FIELD_Description = "Description";
        public String Description;

        /**
         * The key text is "EncryptedDocumentURL", which matches the name ResidentDocumentList uses
         * for this data, but the value field here is EncryptedDocumentString.
         */
        public final String FIELD_EncryptedDocumentString = "EncryptedDocumentURL";
        public String EncryptedDocumentString;
        public final String FIELD_AssessmentCarePlanID = "AssessmentCarePlanID";
        public int AssessmentCarePlanID;
        public final String FIELD_AssessmentCarePlanName = "AssessmentCarePlanName";
        public String AssessmentCarePlanName;


        public ResidentDocumentSave(Context context) {
            super(context);
        }



    }

}
