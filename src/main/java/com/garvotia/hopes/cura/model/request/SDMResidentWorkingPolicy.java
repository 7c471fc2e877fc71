/*
 * Models the working-policy fetch. SDMResidentWorkingPolicyGet carries a resident reference, a
 * date range and a history count. Its ParserGetTemplate pairs a ResponseStatus with a
 * ResidentWorkingPolicyGetDC. That result holds a list of policy entries, each with an assessment
 * date, update details, an active status, a file name and an encrypted document URL.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMResidentWorkingPolicy {

    public static class SDMResidentWorkingPolicyGet extends RequestWebservice{
        public final String METHOD_NAME =  "/ResidentService.svc/GetWorkingPolicy";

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

        public SDMResidentWorkingPolicyGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ResidentWorkingPolicyGetDC Result;
        }
    }

    /**
     * Its single field is named List but is typed as ArrayList, so the name does not refer to the
     * java.util.List interface.
     */
    public static class ResidentWorkingPolicyGetDC implements Serializable {
        // Response section
        public ArrayList<ResidentWorkingPolicyList> List;
    }

    public static class ResidentWorkingPolicyList implements Serializable {
        // Response section
        public String UpdatedBy;
        public String DateOfAssessment;
        public String UpdatedDate;
        public String EncryptedDocumentURL;
        public String ActiveStatus;
        public String FileName;
    }


}
