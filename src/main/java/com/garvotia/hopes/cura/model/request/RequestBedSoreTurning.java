/*
 * Groups request and response models for bed sore turning and repositioning calls. The request
 * classes extend RequestWebservice; each pairs a METHOD_NAME path with FIELD_ constants holding
 * key names and public fields holding the values. The parser classes pair a ResponseStatus with a
 * Result. Repositioning data nests: the list result holds current items and a history list, and
 * each item can carry its own history. Some FIELD_ and METHOD_NAME constants are instance finals
 * rather than static, so they can only be read through an object.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class RequestBedSoreTurning {

    /**
     * Request for one resident's turning record. residentRefNo is the value for the
     * FIELD_RESIDENT_REFNO key, and the Context is handed to RequestWebservice.
     */
    public static class GetBedSoreTurning extends RequestWebservice {

        public static final String FIELD_RESIDENT_REFNO = "ResidentRefNo";
        public String residentRefNo;
        public static final String METHOD_NAME = "/ResidentService.svc/GetBedSoreTurningRecord";

        public GetBedSoreTurning(Context aContext) {
            super(aContext);
        }

    }

    /**
     * One scheduled turning slot: a time string and an enabled flag stored as an int, not a
     * boolean.
     */
    public static class ParserHelperBedSoreDetailWrapper {
        public String Time;
        public int IsEnabled;
    }

    /**
     * Turning template as returned by the service. It holds the first and last turn times, the
     * frequency and repeat hour with two integer repeat-mode flags, and remarks. The slots appear
     * both as one DetailList string and as a list of slot objects in ArrDetail.
     */
    public static class ParserHelperBedSoreTemplateWrapper {
        public String ResidentRefNo;
        public String FirstTurn;
        public String LastTurn;
        public int Frequency;
        public int IsRepeatModeFrequency;
        public int IsRepeatModeHourly;
        public String Remarks;
        public int RepeatHour;
        public String DetailList;
        public ArrayList<ParserHelperBedSoreDetailWrapper> ArrDetail;


    }


    /**
     * Response envelope for the turning call: the call status plus the template in Result.
     */
    public static class ParserHelperBedSoreTemplateResponse {
        public ResponseStatus Status;
        public ParserHelperBedSoreTemplateWrapper Result;

    }


    /**
     * Update request that mirrors the template's fields. The slot details go as the single
     * detailList string rather than as a list of slot objects. Primitive fields default to 0 and
     * strings to null until the caller sets them.
     */
    public static class UpdateBedSoreTurning extends RequestWebservice {

        public static final String FIELD_RESIDENT_REFNO = "ResidentRefNo";
        public static final String FIELD_FIRSTTURN = "FirstTurn";
        public static final String FIELD_LASTTURN = "LastTurn";
        public static final String FIELD_FREQUENCY = "Frequency";
        public static final String FIELD_ISREPEATMODEFREQUENCY = "IsRepeatModeFrequency";
        public static final String FIELD_ISREPEATMODEHOURLY = "IsRepeatModeHourly";
        public static final String FIELD_REPEATHOUR = "RepeatHour";
        public static final String FIELD_REMARKS = "Remarks";
        public static final String FIELD_DETAILLIST = "DetailList";


        public String residentRefNo;
        public String firstTurn;
        public String lastTurn;
        public int frequency;
        public int isRepeatModeFrequency;
        public int isRepeatModeHourly;
        public int repeatHour;
        public String remarks, detailList;

        public static final String METHOD_NAME = "/ResidentService.svc/UpdateBedSoreTurningRecord";

        public UpdateBedSoreTurning(Context aContext) {
            super(aContext);
        }

    }


    /**
     * Result of the repositioning list call, holding the open items and the overall history. It is
     * Serializable, so every type it nests must be Serializable too for serialization to succeed.
     */
    public static class DataContractRepositioning implements Serializable {
        public ArrayList<DataContractRepositioningItems> RepositioningList;
        public ArrayList<DataContractRepositionHistory> HistoryList;
    }

    /**
     * Request for a resident's repositioning records between startDate and endDate, with
     * LastHistoryCount defaulting to 10 unless the caller changes it.
     */
    public static class GetRepositioningList extends RequestWebservice {

        public static final String METHOD_NAME = "/ResidentService.svc/GetRepositioningRecords";

        /**
         * Response envelope for this call, with the repositioning data in Result.
         */
        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public DataContractRepositioning Result;
        }

        /**
         * These key constants are instance finals, not static, so they can only be read through a
         * request object. The two date keys are lowercase, unlike the other keys in this file.
         */
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "startdate";
        public final String FIELD_END_DATE = "enddate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";
        public String residentRefNo, startDate, endDate;
        public int LastHistoryCount = 10;


        public GetRepositioningList(Context aContext) {
            super(aContext);
        }


    }


    /**
     * One repositioning task. It holds its detail and to-do IDs, the current and next positions as
     * both ID and name, the due date, a witness count, the assignees as one string, and its own
     * history list.
     */
    public static class DataContractRepositioningItems implements Serializable {

        public int RepositioningDetailID;
        public String TaskDetaildID;
        public int ToDoListID;
        public String TaskName;
        public String Remarks;
        public String CurrentDateTime;
        public String DueDate;
        public int CurrentPositionID;
        public int NextPositionID;
        public String CurrentPositionName;
        public String NextPositionName;
        public int WitnessSize;
        public String AssignedToIDs;
        public ArrayList<DataContractRepositionHistory> HistoryList;
    }



    /**
     * A past repositioning entry. It records the positions in force before it, the scheduled and
     * completion dates, up to three witness names, who last updated it and when, and its status as
     * a string.
     */
    public static class DataContractRepositionHistory implements Serializable {

        public int RepositioningDetailID;
        public int PreviousCurrentPositionID;
        public int PreviousNextPositionID;
        public String ScheduledDate;
        public String DateOfComplete;
        public String Remarks;
        public String WitnessName1;
        public String WitnessName2;
        public String WitnessName3;
        public String UpdatedDate;
        public String UpdatedBy;
        public String Status;

    }


    /**
     * Save request for one repositioning. Each field that has a key constant is named exactly as
     * its key string, except reAssignToStaffIDs, whose key begins with an uppercase R. Ints
     * default to 0 and strings to null until the caller assigns them.
     */
    public static class SaveRepostioning extends RequestWebservice {
        public static final String METHOD_NAME = "/ResidentService.svc/SaveRepositioningRecord";
        public static final String FIELD_TODOLISTID = "TodoListID";
        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public static final String FIELD_CURTRENT_POSITION_ID = "CurrentPositionID";
        public static final String FIELD_CURRENT_POSITION_NAME = "CurrentPositionName";
        public static final String FIELD_NEXT_POSITION_ID = "NextPositionID";
        public static final String FIELD_NEXT_POSITION_NAME = "NextPositionName";
        public static final String FIELD_STATUS = "Status";
        public static final String FIELD_DateOfAssessment = "DateOfAssessment";
        public static final String FIELD_REMARKS = "Remarks";
        public static final String FIELD_NO_OF_WITNESSES = "NoOfWitnesses";
        public static final String FIELD_WITNESS_NAME1 = "WitnessName1";
        public static final String FIELD_WITNESS_NAME2 = "WitnessName2";
        public static final String FIELD_WITNESS_NAME3 = "WitnessName3";
        public static final String FIELD_WITNESS1FILENAME = "Witness1FileName";
        public static final String FIELD_WITNESS2FILENAME = "Witness2FileName";
        public static final String FIELD_WITNESS3FILENAME = "Witness3FileName";
        public static final String FIELD_WITNESS1URLNAME = "Witness1URLName";
        public static final String FIELD_WITNESS2URLNAME = "Witness2URLName";
        public static final String FIELD_WITNESS3URLNAME = "Witness3URLName";
        public static final String FIELD_TASKDETAIL_ID = "TaskDetailID";
        public static final String FIELD_TASK_DEFEREINMINUTES = "DeferredInMinutes";
        /**
         * An instance constant, unlike the static keys above, so it needs an object to be read.
         */
        public final String FIELD_REASSIGNTOSTAFFIDS = "ReAssignToStaffIDs";


        public String AssignedToIDs;
        public String Status;
        public String CurrentPositionName;

        public int CurrentPositionID;
        public String NextPositionName;
        public int NextPositionID;
        public String Remarks;
        public int NoOfWitnesses;
        public String Witness1FileName;
        public String Witness2FileName;
        public String Witness3FileName;
        public String Witness1URLName;
        public String Witness2URLName;
        public String Witness3URLName;
        public String WitnessName1;
        public String WitnessName2;
        public String WitnessName3;
        public String TaskDetailID;
        public String PatientReferenceNo;
        public int TodoListID;
        public String DateOfAssessment;
        public String reAssignToStaffIDs;
        public int DeferredInMinutes;


        public SaveRepostioning(Context aContext) {
            super(aContext);
        }


    }


    /**
     * Reassign request for a repositioning task. METHOD_NAME here is an instance field, so it
     * cannot be read as SDMRepositioningReassign.METHOD_NAME the way the static paths in this file
     * can.
     */
    public static class SDMRepositioningReassign extends RequestWebservice {
        public static final String FIELD_TASK_DETAIL_ID = "TaskDetailID";
        public static final String FIELD_TASK_AssignedToIDs = "AssignedToIDs";
        public final String METHOD_NAME = "/ResidentService.svc/RepositioningReassignTask";


        public String TaskDetailID;
        public String AssignedToIDs;

        public SDMRepositioningReassign(Context aContext) {
            super(aContext);
        }

        /**
         * A second set of keys for recordID and reAssignToStaffIDs. The constructor leaves these
         * values at 0 and null until the caller sets them.
         */
        public final String FIELD_RECORDID = "RecordID";
        public final String FIELD_REASSIGNTOSTAFFIDS = "ReAssignToStaffIDs";

        public int recordID;
        public String reAssignToStaffIDs;

    }

    /**
     * Cancel request that carries a task ID and remarks alongside the detail ID and assignees. Its
     * METHOD_NAME is instance-level, so it needs an object to be read.
     */
    public static class SDMSaveRepositioningsCancel extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/RepositioningCancelTask";

        public static final String FIELD_TASK_ID = "TaskID";
        public static final String FIELD_TASK_REMARKS = "Remarks";
        public static final String FIELD_TASK_DETAIL_ID = "TaskDetailID";
        public static final String FIELD_TASK_AssignedToIDs = "AssignedToIDs";


        public int taskId;
        public String remarks;
        public String TaskDetailID;
        public String AssignedToIDs;

        public SDMSaveRepositioningsCancel(Context aContext) {
            super(aContext);
        }


    }

    /**
     * Defer request. deferedByMinutes is a String here, while SaveRepostioning holds
     * DeferredInMinutes as an int. This class's key is DeferInMinutes, not DeferredInMinutes, and
     * IsGroupTask is also a String.
     */
    public static class SDMSaveRepositioningsDefer extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/RepositioningDeferTask";

        public static final String FIELD_TASK_ID = "TaskID";
        public static final String FIELD_TASK_REMARKS = "Remarks";
        public static final String FIELD_IS_GROUP_TASK = "IsGroupTask";
        public static final String FIELD_TASK_DEFEREINMINUTES = "DeferInMinutes";
        public static final String FIELD_TASK_DETAIL_ID = "TaskDetailID";
        public static final String FIELD_TASK_AssignedToIDs = "AssignedToIDs";
        public final String FIELD_RECORDID = "RecordID";


        public int taskId;
        public String IsGroupTask;
        public String remarks;
        public String deferedByMinutes;
        public String TaskDetailID;
        public String AssignedToIDs;
        public int recordID;

        public SDMSaveRepositioningsDefer(Context aContext) {
            super(aContext);
        }


    }
}
