/*
 * Describes three requests for to-do items: saving an item, fetching autonotes for a resident and
 * branch, and reassigning an item to other staff. Each extends RequestWebservice and pairs a
 * FIELD_ key constant with a value field. Only the autonotes request has a ParserGetTemplate,
 * whose Result is a list of DataContractAutonotes beside a ResponseStatus.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMToDoListContainer {


    /**
     * The plural keys PatientReferenceNos and AssignToStaffIDs each take a single String value.
     * recordID is an int and stays 0 unless set.
     */
    public static class SDMToDoListSave extends RequestWebservice {
        public SDMToDoListSave(Context context) {
            super(context);
        }

        public final String METHOD_NAME = "/ResidentService.svc/SaveToDoListRecord";

        public final String FIELD_RECORDID = "RecordID";
        public int recordID;


        public final String FIELD_SUBJECT = "Subject";
        public String subject;

        public final String FIELD_DESCRIPTION = "Description";
        public String description;

        public final String FIELD_PRIORITY = "Priority";
        public String priority;

        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNos";
        public String patientRefNos;

        public final String FIELD_ASSIGNTOSTAFFIDS = "AssignToStaffIDs";
        public String assignToStaffIDs;

        public final String FIELD_DUEDATE = "DueDate";
        public String dueDate;

        public final String FIELD_IsRecursive = "IsRecursive";

        public final String FIELD_RecursiveData = "RecursiveData";


    }

    public static class SDMToDoListAutonotesGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetTodoListAutonotes";

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public String residentRefNo;
        public final String FIELD_BRANCH_ID = "BranchID";
        public int BranchID;
        public final String FIELD_LastHistoryCount = "LastHistoryCount";
        /**
         * Defaults to 10, like the history counts on the other get requests in this package.
         */
        public int LastHistoryCount = 10;

        public SDMToDoListAutonotesGet(Context context) {
            super(context);
        }

        /**
         * Result is a bare list rather than a wrapper object, so an empty reply is an empty or
         * null list, not an object with empty members.
         */
        public static class ParserGetTemplate {
            public ArrayList<DataContractAutonotes> Result;
            public ResponseStatus Status;
        }

    }

    public static class DataContractAutonotes implements Serializable {
        public String AutoNoteName;
        public int AutonNotesID;


    }

    /**
     * Carries only the item's recordID and the new staff IDs as one String; unlike the autonotes
     * request, it declares no reply template.
     */
    public static class SDMToDoListReassign extends RequestWebservice {
        public SDMToDoListReassign(Context context) {
            super(context);
        }

        public final String METHOD_NAME = "/ResidentService.svc/ReassignTask";

        public final String FIELD_RECORDID = "RecordID";
        public int recordID;


        public final String FIELD_REASSIGNTOSTAFFIDS = "ReAssignToStaffIDs";
        public String reAssignToStaffIDs;


    }

}
