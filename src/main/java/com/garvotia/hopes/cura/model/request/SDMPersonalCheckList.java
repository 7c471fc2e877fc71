/*
 * Models the personal care checklist exchanged with ResidentService.svc. Request classes carry a
 * METHOD_NAME path, value fields and FIELD_ key strings, and their ParserGetTemplate classes pair
 * a ResponseStatus with a typed Result. A month's checklist arrives as a
 * DataContractPersonalCareActivityContainer: its activity rows nest sub-activity rows to any
 * depth, and each row carries a DayDetailList of DataContractDayList cells. Single entries are
 * HistoryFrequency records with their witnesses. Save2 carries a HistoryFrequencyList, Delete2
 * names one entry by ActivityDetailIDV2, and the history request returns HistoryFrequency lists,
 * while the older save sends the month's details as one string.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMPersonalCheckList
{
    public static class YearsList implements Serializable
    {
        public int PastYear;
        public int CurrentYear;
    }

    public static class DataContractUnderBowelBLadderCare implements Serializable
    {
        public int ID;
        public String Name;
    }

    public static class DataContractPersonalCareActivityHeader implements Serializable
    {
        public String Remarks;
        public String DateofAssessment;
    }

    /**
     * Result of the month read, the day read and Delete2. Every type reachable from it implements
     * Serializable, which Java serialization needs for the whole tree to be written at once; a new
     * nested type must do the same.
     */
    public static class DataContractPersonalCareActivityContainer implements Serializable
    {
        public ArrayList<YearsList> YearsList;
        public ArrayList<DataContractUnderBowelBLadderCare> UnderBowelBLadderCare;
        public DataContractPersonalCareActivityHeader PersonalCareActivityHeader;
        public ArrayList<DataContractPersonalCareActivityDetails> PersonalCareActivityDetails;

    }

    /**
     * A top-level activity row. ItemSequence is a String, so any ordering on it compares text:
     * "10" sorts before "9". IsMultiSelectType is also text, not a boolean.
     */
    public static class DataContractPersonalCareActivityDetails implements Serializable
    {
        public int ActivityItemID;
        public String ActivityName;
        public String ActivityDesc;
        public String ItemSequence;
        public int MainParentID;
        public int ParentID;
        public String IsMultiSelectType;
        public int Year;
        public int Month;
        public String CreatedBy;
        public String CreatedDate;
        public String UpdatedBy;
        public String UpdatedDate;

        /**
         * Child rows use DataContractSubPersonalCareActivityDetails, which lists its own children
         * in turn. Walking the tree needs recursion or a stack, and it must allow for a null list
         * at any level, since nothing here initialises these fields.
         */
        public ArrayList<DataContractSubPersonalCareActivityDetails> SubPersonalCareActivityDetails;
        public ArrayList<DataContractDayList> DayDetailList;

    }

    public static class DataContractSubPersonalCareActivityDetails implements Serializable
    {
        public int ActivityDetailID;
        public int ActivityItemID;
        public String ActivityName;
        public String ActivityDesc;
        public String ItemSequence;
        public int MainParentID;
        public int ParentID;
        public String IsMultiSelectType;
        public int Year;
        public int Month;
        public String CreatedBy;
        public String CreatedDate;
        public String UpdatedBy;
        public String UpdatedDate;

        /**
         * These are ints rather than booleans; DataContractDayList has matching uiWitnessRequired
         * and uiFrequencyRequired fields.
         */
        public int WitnessRequired;
        public int FrequencyRequired;
        public ArrayList<DataContractSubPersonalCareActivityDetails> SubPersonalCareActivityDetails;
        public ArrayList<DataContractDayList> DayDetailList;
        public String ActiveStatus;
    }

    /**
     * One cell for an activity. Date is an int held beside year and month, and Checked,
     * HistoryStatus and IsLinkToDailyReport are strings rather than booleans.
     */
    public static class DataContractDayList implements Serializable
    {
        /**
         * The ui-prefixed fields put the activity's ID, requirement flags and names on the cell
         * itself, so a cell can be handled without a reference back to its row.
         */
        public int uiActivityItemID;
        public int uiWitnessRequired;
        public int uiFrequencyRequired;
        public String uiActivityName;
        public String uiItemName;

        public int Date;
        public int year;
        public int month;
        public String Checked;
        public String HistoryStatus;
        public String IsLinkToDailyReport;
        public int HistoryCount;
        @Deprecated
        public ArrayList<HistoryFrequency>  HistoryFrequencyList;


        //For Temp Storing
        public String UpdatedDateChanged;
        public String UpdatedByChanged;
        public String UserIdChanged;
        public String UserInitialChanged;
        public String CheckedChanged;


        /**
         * These keep the values as received, while the Changed fields above hold an edit, so the
         * received values are not overwritten before a save.
         */
        public String UserId;
        public String UpdatedBy;
        public String UpdatedDate;

    }

    /**
     * One recorded entry for an activity on a day. ActivityDetailIDV2 has the same name as the ID
     * the Delete2 request carries. CreatedBy is an int here but a String on activity rows. Time
     * taken is split into whole hours and minutes, so 90 minutes is TimeTakenHours 1 and
     * TimeTakenMinutes 30.
     */
    public static class HistoryFrequency implements Serializable{
        public String DateTime;
        public int ActivityDetailIDV2;
        public String IsLinkToDailyReport;
        public int CreatedBy;
        public String Remark;
        public String SupportedBy;
        public int TimeTakenHours;
        public int TimeTakenMinutes;
        public String UpdatedDateTime;

        public ArrayList<Witness> WitnessList;
    }

    /**
     * Wraps one int, so each WitnessList element is an object with a Witness member rather than a
     * bare number.
     */
    public static class Witness implements Serializable{
        public int Witness;
    }



    /**
     * Month-level read: only PatientReferenceNo, Year and Month are set, and Year and Month read 0
     * if left unset.
     */
    public static class SDMPersonalCheckListGet extends RequestWebservice
    {

        public final String METHOD_NAME = "/ResidentService.svc/GetPatientPersonalCareActivityRecord";

        public SDMPersonalCheckListGet(Context context) { super(context); }

        public String PatientReferenceNo;
        public int Year;
        public int Month;

        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_YEAR = "Year";
        public final String FIELD_MONTH = "Month";

        public static class ParserGetTemplate
        {
            public ResponseStatus Status;
            public DataContractPersonalCareActivityContainer Result;
        }

    }
    /**
     * Same reply type as SDMPersonalCheckListGet, with an added Day value and FIELD_DAY key.
     */
    public static class SDMPersonalCheckListGet2 extends RequestWebservice
    {

        public final String METHOD_NAME = "/ResidentService.svc/GetPatientPersonalCareActivityRecord2";

        public SDMPersonalCheckListGet2(Context context) { super(context); }

        public String PatientReferenceNo;
        public int Year;
        public int Month;
        public int Day;

        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_YEAR = "Year";
        public final String FIELD_MONTH = "Month";
        public final String FIELD_DAY = "Day";

        public static class ParserGetTemplate
        {
            public ResponseStatus Status;
            public DataContractPersonalCareActivityContainer Result;
        }

    }

    /**
     * Carries the day plus ActivityItemID and ActivityDetailIDV2, the latter named like the field
     * on HistoryFrequency; its reply uses the same container type as the reads.
     */
    public static class SDMPersonalCheckListDelete2 extends RequestWebservice
    {

        public final String METHOD_NAME = "/ResidentService.svc/SaveDeletePersonalCareActivityRecord2";

        public SDMPersonalCheckListDelete2(Context context) { super(context); }

        public String PatientReferenceNo;
        public int Year;
        public int Month;
        public int Day;
        public int ActivityItemID;
        public int ActivityDetailIDV2;

        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_YEAR = "Year";
        public final String FIELD_MONTH = "Month";
        public final String FIELD_DAY = "Day";
        public final String FIELD_ACTIVITY_ID = "ActivityItemID";
        public final String FIELD_ACTIVITY_DETAIL_ID = "ActivityDetailIDV2";

        public static class ParserGetTemplate
        {
            public ResponseStatus Status;
            public DataContractPersonalCareActivityContainer Result;
        }

    }

    /**
     * Implements Serializable, so every non-transient field, including HistoryFrequencyList, must
     * be serializable; HistoryFrequency and Witness both are.
     */
    public static class SDMPersonalCheckListSave2 extends RequestWebservice implements Serializable
    {

        public final String METHOD_NAME = "/ResidentService.svc/SavePersonalCareActivityRecord2";


        public int ActivityItemID;
        public String patientReferenceNo;
        public int year;
        public int month;
        public String remarks;
        /**
         * Date is a String here, while DataContractDayList.Date is an int.
         */
        public String Date;
        public String DateOfAssessment;

        public ArrayList<HistoryFrequency> HistoryFrequencyList;

        public final String FIELD_YEAR = "Year";
        public final String FIELD_MONTH = "Month";
        public final String FIELD_REMARKS = "Remarks";
        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_AssessmentDate = "DateOfAssessment";
        public final String FIELD_ActivityItemID = "ActivityItemID";
        public final String FIELD_Date = "Date";
        public final String FIELD_HistoryFrequencyList = "HistoryFrequencyList";

        public String SupportedBy;
        public int TimeTakenHours;
        public int TimeTakenMinutes;
        public String IsLinkToDailyReport;

        /**
         * These four keys are static while the keys above are instance fields, so they can be read
         * as SDMPersonalCheckListSave2.FIELD_SupportedBy without an instance.
         */
        public static final String FIELD_SupportedBy = "SupportedBy";
        public static final String FIELD_TimeTakenHours = "TimeTakenHours";
        public static final String FIELD_TimeTakenMinutes = "TimeTakenMinutes";
        public static final String FIELD_IsLinkToDailyReport = "IsLinkToDailyReport";

        public SDMPersonalCheckListSave2(Context context) { super(context); }

    }
public static class SDMGetPatientPersonalCareActivityRecord2History extends RequestWebservice
{

    public final String METHOD_NAME = "/ResidentService.svc/GetPatientPersonalCareActivityRecord2History";

    public SDMGetPatientPersonalCareActivityRecord2History(Context context) { super(context); }

    public String PatientReferenceNo;
    public int Year;
    public int Month;
    public int Day;
    public int ActivityItemID;

    public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
    public final String FIELD_YEAR = "Year";
    public final String FIELD_MONTH = "Month";
    public final String FIELD_DAY = "Day";
    public final String FIELD_ActivityItemID = "ActivityItemID";

    /**
     * Result is a bare list of HistoryFrequency rather than a container object.
     */
    public static class ParserGetTemplate
    {
        public ResponseStatus Status;
        public ArrayList<HistoryFrequency> Result;
    }

}
    /**
     * A flat category row with the first four identity fields of an activity row, but no children
     * or day cells.
     */
    public static class Category implements Serializable
    {
        public int ActivityItemID;
        public String ActivityName;
        public String ActivityDesc;
        public String ItemSequence;

    }
    public static class SDMGetPatientPersonalCareActivityMasterCategory extends RequestWebservice
    {

        public final String METHOD_NAME = "/ResidentService.svc/GetPatientPersonalCareActivityMasterCategory";

        public SDMGetPatientPersonalCareActivityMasterCategory(Context context) { super(context); }

        public String PatientReferenceNo;
        public int Year;
        public int Month;

        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_YEAR = "Year";
        public final String FIELD_MONTH = "Month";

        public static class ParserGetTemplate
        {
            public ResponseStatus Status;
            public ArrayList<Category> Result;
        }

    }

    /**
     * Older month save: PersonalCareActivityDetails is a single String, so the activity list must
     * be turned into text before it is set, unlike Save2, which carries a typed list.
     */
    public static class SDMPersonalCheckListSave extends RequestWebservice
    {

        public final String METHOD_NAME = "/ResidentService.svc/SavePersonalCareActivityRecord";

        public String patientReferenceNo;
        public int year;
        public int month;
        public String remarks;
        public String PersonalCareActivityDetails;
        public String DateOfAssessment;

        public final String FIELD_YEAR = "Year";
        public final String FIELD_MONTH = "Month";
        public final String FIELD_REMARKS = "Remarks";
        public final String FIELD_PERSONALCARE_ACTIVITY_DETAILS = "PersonalCareActivityDetails";
        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_AssessmentDate = "DateOfAssessment";

        public SDMPersonalCheckListSave(Context context) {super(context);}

    }



}
