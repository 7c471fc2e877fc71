/*
 * Models for resident discharge: a checklist with its items and signature, and a discharge case
 * with destination, reason, transport, approval and death details. Two get requests take a
 * resident reference and read back a history list. Two save requests carry the resident reference,
 * a record id, and a signature string with its file name. Each request extends RequestWebservice,
 * passes its Context to the superclass, and names its service path in METHOD_NAME and its keys in
 * FIELD_ constants.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMDischarge {

    /**
     * One row of a checklist. isChecked is a primitive boolean, so it reads false whenever it is
     * not set.
     */
    public static class DataCheckListItem implements Serializable {
        public String CheckListName;
        public boolean isChecked;
        public String UpdatedBy;
        public String UpdatedDate;
        public String DateOfAssessment;
    }

    /**
     * Holds DataCheckListItem entries, which are also Serializable, so a checklist can be
     * serialized together with its items. CheckListItems stays null until assigned.
     */
    public static class DataDischargeCheckList implements Serializable {
        public int DischargeCheckListRecordId;
        public String LastUpdatedBy;
        public String LastUpdatedDate;
        public String DateOfAssessment;
        public String SignatureString;
        public ArrayList<DataCheckListItem> CheckListItems;
    }


    public static class DataDischargeCase implements Serializable {
        public int DischargeCaseRecordId;
        public String LastUpdatedBy;
        public String LastUpdatedDate;
        public String DestinationCode;
        public String DestinationOthers;
        public String Reason;
        public String ReasonOthers;
        public String DischargeService;
        public String TransportationMode;
        public String DischargeDateTime;
        public String ApprovedBy;
        public String ApprovedDate;
        public String Remarks;
        public String DeathDateTime;
        public String DeathPlace;
        public String DischargeReceivedFrom;
        /**
         * IsUntertaking and HasPendingToDoList are primitive booleans and read false when never
         * set, while every other flag-like field here is a String.
         */
        public boolean IsUntertaking;
        public String BehaviourRemarks;
        public String BehaviourNoticeBy;
        public String SelectedDischargeType;
        public boolean HasPendingToDoList;
        public String DischargeType;
        public String SignatureString;


    }


    public static class SDMDischargeCheckListGet extends RequestWebservice {
        /**
         * The key is static and can be read without an instance, but METHOD_NAME is per instance.
         */
        public final static String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String METHOD_NAME = "/ResidentService.svc/GetDischargeCheckListHistory";
        public SDMDischargeCheckListGet(Context context) {
            super(context);
        }

        public String residentRefNo;

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public CheckListResult Result;
        }

    }

    /**
     * Wraps the history list, so the get response's Result is an object holding
     * DischargeCheckListHistory rather than a bare list.
     */
    public static class CheckListResult{
        public ArrayList<DataDischargeCheckList> DischargeCheckListHistory;
    }


    public static class SDMDischargeCheckListSave extends RequestWebservice {

        /**
         * These keys pair with residentRefNo, DischargeCheckListRecordId, SignatureString and
         * SignatureFileName below. The record id is an int and is 0 until set.
         */
        public final static String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final static String FIELD_DischargeCheckListRecordId = "DischargeCheckListRecordId";
        public final static String FIELD_SIGNATURE_STRING = "SignatureString";
        public final static String FIELD_SignatureFileName = "SignatureFileName";

        public final String METHOD_NAME = "/ResidentService.svc/SaveDischargeCheckList";
        public SDMDischargeCheckListSave(Context context) {
            super(context);
        }

        public String residentRefNo;
        public int DischargeCheckListRecordId;

        public String SignatureString;
        public String SignatureFileName;
    }


    /**
     * Same shape as SDMDischargeCheckListSave, but keyed by DischargeCaseRecordId and given its
     * own METHOD_NAME.
     */
    public static class SDMDischargeCaseSave extends RequestWebservice {

        public final static String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final static String FIELD_DISCHARGE_CASE_RECORD_ID = "DischargeCaseRecordId";
        public final static String FIELD_SIGNATURE_STRING = "SignatureString";
        public final static String FIELD_SignatureFileName = "SignatureFileName";


        public final String METHOD_NAME = "/ResidentService.svc/SaveDischargeCase";
        public SDMDischargeCaseSave(Context context) {
            super(context);
        }

        public String residentRefNo;
        public int DischargeCaseRecordId;

        public String SignatureString;
        public String SignatureFileName;
    }



    public static class SDMDischargeCaseGet extends RequestWebservice {
        public final static String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String METHOD_NAME = "/ResidentService.svc/GetDischargeCaseHistoryList";
        public SDMDischargeCaseGet(Context context) {
            super(context);
        }

        public String residentRefNo;

        /**
         * The Result field's type is the outer Result class declared below, which holds
         * DischargeCaseHistoryList.
         */
        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public Result Result;
        }

    }

    /**
     * Declared without static, so each instance is tied to an enclosing SDMDischarge instance.
     */
    public class Result{
        public ArrayList<DataDischargeCase> DischargeCaseHistoryList;
    }

}
