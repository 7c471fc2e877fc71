/*
 * Describes the request and reply data for reading and saving a resident's swallowing assessment,
 * with each service path held in METHOD_NAME. SDMAssessmentSwallowingGet carries the resident
 * number and a date range. Its ParserGetTemplate pairs a SwallowingAssessmentGetDC payload with a
 * ResponseStatus. That payload holds the past records and the master lists of observations,
 * diagnoses, diets and medications they are built from. SDMAssessmentSwallowingSave sends one
 * record back, but each list-shaped part of it is a single String, so a caller must turn the
 * chosen items into one string before saving.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMSwallowingAssessment {

    /**
     * Each FIELD_ constant is the key string for the value field declared right after it. Both are
     * public instance fields, so they belong to each request object rather than to the class.
     */
    public static class SDMAssessmentSwallowingGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetSALTAssessmentRecord";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public String residentRefNo;
        public final String FIELD_START_DATE = "StartDate";
        public String startDate;
        public final String FIELD_END_DATE = "EndDate";
        public String endDate;

        public final String FIELD_LastHistoryCount = "LastHistoryCount";
        /**
         * Starts at 10 for every new request; a caller that wants another count must set it before
         * the request is used.
         */
        public int LastHistoryCount = 10;

        public SDMAssessmentSwallowingGet(Context context) {
            super(context);
        }

        /**
         * Holds a reply as a SwallowingAssessmentGetDC Result plus a ResponseStatus. It does not
         * implement Serializable, unlike the payload types.
         */
        public static class ParserGetTemplate {
            public SwallowingAssessmentGetDC Result;
            public ResponseStatus Status;
        }
    }


    /**
     * Implements Serializable, so every field type reached from here must stay Serializable, or
     * Java serialization fails with NotSerializableException. That includes the nested detail and
     * list classes, ArrayList and String.
     */
    public static class SwallowingAssessmentGetDC implements Serializable {
        /**
         * Holds past assessment records, one entry each. SALTAssessmentMasterListDCList holds the
         * full sets of choices.
         */
        public ArrayList<DataContractAssessmentSwallowingDeatils> PatientSALTAssessmentDCList;
        public DataContractSwallowingQuestionsList SALTAssessmentMasterListDCList;


    }

    /**
     * One saved assessment. Its diet, diagnosis and medication lists reuse
     * DataContractDiagnosisList, and its two observation lists reuse
     * DataContractObservationsDetails, the same types the master list uses.
     */
    public static class DataContractAssessmentSwallowingDeatils implements Serializable {
        public String OtherRemarks;
        public String OtherStatus;

        public boolean ClientIsSelected;
        public String DateOfAssessment;
        public String DetailRemarks;
        public String DietRemarks;


        public ArrayList<DataContractDiagnosisList> CurrentDietDetails;
        public String LevelOfRisk;
        public String MediactionDifficultyStatus;
        public ArrayList<DataContractDiagnosisList> MedicalDiagnosisDetails;
        public ArrayList<DataContractDiagnosisList> MedicationDetails;
        public ArrayList<DataContractObservationsDetails> ObservationDetails;
        public ArrayList<DataContractObservationsDetails> ObservationIDs;
        public String ProgressiveRemarks;
        public String ProgressiveStatus;
        /**
         * Plain int, so it reads 0 on any object where it was never set.
         */
        public int RecordID;

    }

    /**
     * Master choices: observations split across three lists of one type, plus the diagnosis, diet
     * and medication choices, each as its own list.
     */
    public static class DataContractSwallowingQuestionsList implements Serializable {
        public ArrayList<DataContractObservationsDetails> ObservationsLow;
        public ArrayList<DataContractObservationsDetails> ObservationsMedium;
        public ArrayList<DataContractObservationsDetails> ObservationsHigh;

        public ArrayList<DataContractDiagnosisList> MedicalDiagnosisDetails;
        public ArrayList<DataContractDiagnosisList> CurrentDietDetails;
        public ArrayList<DataContractDiagnosisList> MedicationDetails;

    }

    public static class DataContractObservationsDetails implements Serializable {

        /**
         * Each remark field and each checked flag exists twice, the second copy suffixed 2, and
         * every copy holds its own independent value.
         */
        public int ObservationRecordID;
        public String Description;
        public String HasRemarks;
        public String HasRemarks2;
        public String ObservationRemarks;
        public String ObservationRemarks2;
        /**
         * Plain booleans, so both flags start false on a new or unset object.
         */
        public boolean checkedStatus;
        public boolean checkedStatus2;


    }


    public static class DataContractDiagnosisList implements Serializable {
        public int DiagnosisID;
        public String Description;
        public boolean checkedStatus;
        public boolean checkedStatus2;

    }

    /**
     * Every list-like part of a record is a String here, unlike the ArrayList fields of
     * DataContractAssessmentSwallowingDeatils. This covers ObservationIDs, ObservationDetails and
     * the three detail lists, so the chosen items must be put into one string before they are
     * assigned.
     */
    public static class SDMAssessmentSwallowingSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveSALTAssessmentRecord";

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public String residentRefNo;

        public final String FIELD_AssessmentDate = "DateOfAssessment";
        public String assessmentDate;

        public final String FIELD_SelectedIds = "ObservationIDs";
        public String ObservationIDs;

        public final String FIELD_SelectedRemarks = "ObservationDetails";
        public String ObservationDetails;

        public final String FIELD_SelectedMedicalDetails = "MedicalDiagnosisDetails";
        public String MedicalDiagnosisDetails;

        public final String FIELD_SelectedCurrentDietDetails = "CurrentDietDetails";
        public String CurrentDietDetails;

        public final String FIELD_SelectedMedicationDetails = "MedicationDetails";
        public String MedicationDetails;

        public final String FIELD_ProgressiveStatus = "ProgressiveStatus";
        public String ProgressiveStatus;
        public final String FIELD_ProgressiveRemarks = "ProgressiveRemarks";
        public String ProgressiveRemarks;

        public final String FIELD_OtherStatus = "OtherStatus";
        public String OtherStatus;
        public final String FIELD_OtherRemarks = "OtherRemarks";
        public String OtherRemarks;

        public final String FIELD_DietRemarks = "DietRemarks";
        public String DietRemarks;
        public final String FIELD_MediactionDifficultyStatus = "MediactionDifficultyStatus";
        public String MediactionDifficultyStatus;

        public final String FIELD_DetailRemarks = "DetailRemarks";
        public String DetailRemarks;
        public final String FIELD_LevelOfRisk = "LevelOfRisk";
        public String LevelOfRisk;


        public SDMAssessmentSwallowingSave(Context context) {
            super(context);
        }
    }


    /**
     * Carries only an observation ID, without the remarks that DataContrctSelectedItemsDetails
     * adds. Like the two classes after it, it does not implement Serializable.
     */
    public static class DataContrctSelectedItems {
        public int ObservationRecordID;
    }


    public static class DataContrctSelectedItemsDetails {
        public int ObservationRecordID;
        public String ObservationRemarks;
    }


    public static class DataContractMedicalDiagnosisSelectedDetails {
        public int DiagnosisID;

    }


}
