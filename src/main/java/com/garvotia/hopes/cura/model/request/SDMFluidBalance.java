/*
 * Holds the fluid balance data shapes and the two requests that save and fetch fluid entries. The
 * nested Serializable classes mirror the JSON records for intake, output, containers, stool-chart
 * lookups, daily targets and output colors, and DataContractFluidBalanceContainer gathers them
 * into one fetch result. SDMFluidBalanceSave and SDMFluidBalanceGet extend RequestWebservice. Each
 * fixes a service path in METHOD_NAME, wire key names in FIELD_ constants, and public value fields
 * with defaults. A fetch response is read into SDMFluidBalanceGet.ParserGetTemplate, and the two
 * getters turn string quantities into ints through CommonFunctions.getIntValue.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMFluidBalance {


    /**
     * One recorded output event as it comes back from the service. Quantity, color number and date
     * stay as the strings received, and OutputTypeID is the only int field.
     */
    public static class DataContractFluidBalanceOutput implements Serializable
    {
        public String OutputDateTime;//": ​"/Date(1430828500000-0000)/",
        public String TotalQuantityOutputInML;//": "110",
        public String Remarks;//": "3 50uml syringes for PT",
        public String ColorOfOutput_Name;//": "Black",
        public String ColorOfOutput_Number;//": "3",
        public int    OutputTypeID;//": 14,
        public String OutputTypeName;//": "Urine",
        public String SampleTaken;//": "Y",

        /**
         * Converts the string quantity on every call with no caching, so a reassigned
         * TotalQuantityOutputInML shows at once; for "110" it yields 110. What comes back for null
         * or non-numeric text depends on CommonFunctions.getIntValue.
         */
        public int getTotalQuantityOutputInML()
        {
            return CommonFunctions.getIntValue(TotalQuantityOutputInML);
        }
    }
    /**
     * One recorded intake event. The quantity is a String, while the method, fluid type and
     * supported-by hours and minutes are ints that start at 0 in a new instance.
     */
    public static class DataContractFluidBalanceIntake implements Serializable
    {
        public String IntakeDateTime;// "/Date(1430846100000+0530)/",
        public String TotalQuantityTakenInML;// "200",
        public String SupportedBy;// "RN",
        public int MethodOfIntakeID;
        public int SupportedByHours;
        public int SupportedByMins;
        public String Remarks;// "PT on full diet\u00a0",
        public int FluidTypeID;//" 2",
        public String FluidTypeName;// "Food"

        /**
         * Same string-to-int conversion as the output getter: "200" gives 200, and it is
         * recomputed on each call.
         */
        public int getTotalQuantityTakenInML()
        {
            return CommonFunctions.getIntValue(TotalQuantityTakenInML);
        }
    }


    /**
     * One container the intake form can offer. ContainerCapacity has no sample in the comment
     * below, and as an int it starts at 0 in a new instance.
     */
    public static class DataContractFluidIntakeContainer implements Serializable
    {
        //"ContainerLookupCode": "",
        //"ContainerImageURL":"http://www.google/imgesource",
        //"ContainerName": "GLASS",
        //"ContainerID": 10,
        //"SequenceNo": "1"
        public String ContainerLookupCode;
        public String ContainerImageURL;
        public String ContainerName;
        public int ContainerID;
        public int SequenceNo;
        public int ContainerCapacity;
    }

    /**
     * A stool-chart lookup row. Every field has an initialiser, strings to empty and ints to 0, so
     * a row built in code starts with no nulls.
     */
    public static class DataContractBristolStoolMaster implements Serializable
    {
        public String ActiveStatus = "";//"OK",
        public String LookUpImageUrl = "";
        public String LookupCode = "";//"BRISTOL6",
        public String LookupName = "";//"Type 6",
        public String LookupDescription = "";//"Fluffy pieces w ragged edges, mushy stool",
        public int LookupID = 0;//9753,
        public int SequenceNo = 0;//6
    }


    /**
     * A patient's daily intake target. DailyIntakeTarget and DailyIntakeTime are kept as Strings,
     * although the sample below shows the time as a bare number.
     */
    public static class DataContractPatientDailyIntakeTarget implements Serializable
    {
        //"IntakeID": 9930,
        //"DailyIntakeTarget": "1500",
        //"DailyIntakeTime": 9,
        //"ActiveStatus": null,
        //"CreatedDate": "\/Date(1430912796877+0530)\/",
        //"CreatedBy": "SA      ",
        //"UpdatedDate": "\/Date(1430912796877+0530)\/",
        //"UpdatedBy": "SA      ",

        public int IntakeID;
        public String DailyIntakeTarget;
        public String DailyIntakeTime;
        public String ActiveStatus;
        public String CreatedDate;
        public String CreatedBy;
        public String UpdatedDate;
        public String UpdatedBy;
        public int OrganizationID;
        public int BranchID;
        public int SequenceNo;
    }
    /**
     * Constant -1, set apart from the 0 in the sample color row below. It lives on the outer
     * class, not on DataContractFluidOutputColor.
     */
    public static final int FLUIDOUTPUT_COLOR_NA_NUMBER = -1;

    /**
     * A selectable output color. Name, Code and ColorInHex are strings, and Number and
     * OutPutColorID are ints.
     */
    public static class DataContractFluidOutputColor implements Serializable
    {
        //"Number":0,
        //"Name":"Colourless",
        //"Code":"COL0",
        //"ColorInHex":"#6DA2BB93",
        //"OutPutColorID":10010
        public int Number;
        public String Name;
        public String Code;
        public String ColorInHex;
        public int OutPutColorID;
    }

    /**
     * The Result payload of the fetch: the patient's intake and output lists, the master lookup
     * lists, the intake target, and the drink and food consistency with their framework ids. None
     * of the lists is initialised here, so each one is null until set.
     */
    public static class DataContractFluidBalanceContainer implements Serializable
    {
        public ArrayList<DataContractFluidBalanceIntake> IntakeList;
        public ArrayList<DataContractFluidBalanceOutput> OutputList;
        public ArrayList<MasterLookup> InputTypeMaster;
        public ArrayList<MasterLookup> OutputTypeMaster;
        public ArrayList<MasterLookup> MethodOfIntakeMaster;
        public ArrayList<DataContractFluidIntakeContainer> IntakeContainerMaster;
        public ArrayList<DataContractBristolStoolMaster> BristolMaster;
        public ArrayList<DataContractPatientDailyIntakeTarget> PatientDailyInTakeTarget;
        public String InputTargetInML;
        public ArrayList<DataContractFluidOutputColor> FluidOutputColorMaster;
        public String DrinkConsistency;
        public int DrinkFrameworkId;
        public String FoodConsistency;
        public int FoodFrameworkId;
    }

    /**
     * Save request for one fluid entry. Value fields start as empty strings or zero, except
     * sampleTaken and bristolChart at "0" and IsTicknerAdded at "N". catheterUsed, the time
     * strings and the witness date strings have no initialiser and start null.
     */
    public static class SDMFluidBalanceSave extends RequestWebservice
    {
        /**
         * Relative service path, starting with a slash.
         */
        public final String METHOD_NAME = "/ResidentService.svc/SaveFluidBalanceRecord";

        /**
         * Wire key names, one for each value field below and in the same order.
         */
        public final String FIELD_REPORTDATETIME = "ReportDateTime";
        public final String FIELD_PATIENTREFNO = "PatientReferenceNo";
        public final String FIELD_INTAKEOROUTPUTFLAG = "IntakeOutputFlag";// {I, O} Intake output
        public final String FIELD_FLUIDTYPEID = "FluidTypeID";//Input type
        public final String FIELD_CONTAINERTYPEID = "ContainerTypeID";// 1
        public final String FIELD_METHODOFINTAKEID = "MethodOfIntakeID";//12
        public final String FIELD_INTAKEOUTPUTAMOUT = "IntakeOutputAmount";//100
        public final String FIELD_OUTPUTCOLORID = "OutputColorID";//21
        public final String FIELD_BREAKDOWNUNITS = "BreakDownUnits";//"5ML=1 TSP;2ML=1 TSP"
        public final String FIELD_REMARKS = "Remarks";//"no remarks"
        public final String FIELD_OTHERFLUIDTYPENAME = "OthersFluidType";//"Other fluid type name"
        public final String FIELD_CATHETERUSED = "CatheterUsed";
        public final String FIELD_SAMPLETAKEN = "SampleTaken";//"Y=1,N=0"
        public final String FIELD_BRISTOLCHART = "BristolChart";
        public final String FIELD_ApplicationMethodID = "ApplicationMethodID";
        public final String FIELD_RateOfFeed = "RateOfFeed";
        public final String FIELD_StartTime = "StartTime";
        public final String FIELD_EndTime = "EndTime";
        public final String FIELD_TimeRotated = "TimeRotated";
        public final String FIELD_WitnessUserID1 = "WitnessUserID1";
        public final String FIELD_Witness1DateTime = "Witness1DateTime";
        public final String FIELD_WitnessUserID2 = "WitnessUserID2";
        public final String FIELD_Witness2DateTime = "Witness2DateTime";
        public final String FIELD_WitnessUserID3 = "WitnessUserID3";
        public final String FIELD_Witness3DateTime = "Witness3DateTime";
        public final String FIELD_SupportedBy = "SupportedBy";
        public final String FIELD_SupportedByHours = "SupportedByHours";
        public final String FIELD_SupportedByMins = "SupportedByMins";
        public final String FIELD_Is_Thickner = "IsThicknerAdded";
        public final String FIELD_Thickener_remark = "ThicknerRemark";


        public String reportDateTime = "";
        public String patientRefNo = "";
        public String intakeOutputFlag = "";
        public int fluidTypeId = 0;
        public int containerTypeId = 0;
        public int methodOfIntakeId = 0;
        /**
         * A float, unlike the string quantities in the received records, so fractional amounts can
         * be carried.
         */
        public float intakeOutputAmount = 0;
        public int outputColorId = 0;
        public String breakDownUnits = "";
        public String remarks = "";
        public String othersFluidType = "";
        public String catheterUsed;
        public String sampleTaken = "0";
        public String bristolChart="0";
        public int ApplicationMethodID;
        /**
         * RateOfFeed is the only double here; the other numbers are int or float.
         */
        public double RateOfFeed;
        public String StartTime;
        public String EndTime;
        public String TimeRotated;
        public int WitnessUserID1;
        public String Witness1DateTime;
        public int WitnessUserID2;
        public String Witness2DateTime;
        public int WitnessUserID3;
        public String Witness3DateTime;
        public String SupportedBy="";
        public int SupportedByHours;
        public int SupportedByMins;
        public String  IsTicknerAdded="N";
        public String TicknerRemark="";

        /**
         * Passes the Android Context to RequestWebservice and sets nothing else.
         */
        public SDMFluidBalanceSave(Context context) {
            super(context);
        }
    }

    /**
     * Fetch request for a patient's fluid records between startDate and endDate. LastHistoryCount
     * defaults to 10.
     */
    public static class SDMFluidBalanceGet extends RequestWebservice
    {


        public final String METHOD_NAME = "/ResidentService.svc/GetFluidBalanceRecord";

        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public String PatientReferenceNo;
        public String startDate;
        public String endDate;
        public int LastHistoryCount = 10;


        /**
         * Static, so the response shape can be created without a request instance. Result holds
         * the container above and Status a ResponseStatus.
         */
        public static class ParserGetTemplate
        {
            public DataContractFluidBalanceContainer Result;
            public ResponseStatus Status;
        }
        public SDMFluidBalanceGet(Context context) {
            super(context);
        }
    }
}
