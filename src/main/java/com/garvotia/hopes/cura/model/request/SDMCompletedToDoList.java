/*
 * Describes the completed to-do list call. SDMCompletedToDoListGet holds a patient reference, a
 * date range and a status, each paired with its FIELD_ key, and names the CompletedToDoList
 * service path. Its ParserGetTemplate shapes the reply as a ResponseStatus plus a list of
 * DataContractCompletedTasks rows.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMCompletedToDoList {


    /**
     * One completed task row; TaskID and TaskAssignID are separate ints, while dates, priority and
     * flags such as IsGroupTask come as Strings.
     */
    public static class DataContractCompletedTasks implements Serializable {
        public int TaskID;
        public int TaskAssignID;
        public String TaskName;
        public String TaskDetail;

        public String TaskDueDate;
        public String UpdatedDateTime;

        public String AssignedBy;
        public String AssignedTo;
        public String CompletedBy;

        public String PatientReferenceNo;
        public String TaskStatus;
        public String TaskPriority;

        public String IsGroupTask;
        public String ModuleCode;
        public String NotifyUser;
        public String Comments;
    }



    public static class SDMCompletedToDoListGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/CompletedToDoList";

        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_STARTDATE = "StartDate";
        public final String FIELD_ENDDATE = "EndDate";
        /**
         * Key for the status filter, whose value is a free String with no fixed set of values
         * defined here.
         */
        public final String FIELD_STATUS = "Status";

        public String PatientReferenceNo;
        public String startDate;
        public String endDate;
        public String status;

        public SDMCompletedToDoListGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ArrayList<DataContractCompletedTasks> Result;
        }
    }
}
