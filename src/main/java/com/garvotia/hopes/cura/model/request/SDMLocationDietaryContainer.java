/*
 * Models the ward-level dietary record exchange. A Get request keyed by BranchID and WardID
 * returns one DataContractLocationDietaryGet per resident. A Save request carries the chosen
 * records in a single SelectedRecords string. DataContractLocationDietarySave has the same dietary
 * fields as the read shape, but identifies the resident by PatientReferenceNo instead of a nested
 * profile, and has no RoomNo or selection flag.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMLocationDietaryContainer {
    public static class SDMLocationDietaryGet extends RequestWebservice {

        public final String METHOD_NAME = "/ResidentService.svc/GetLocationDietaryRecord";
        public final String FIELD_BRANCHID = "BranchID";
        public final String FIELD_WARDID = "WardID";

        /**
         * Both are ints, so an unset filter is 0; they share names with the ids in
         * SDMLocationMaster's branch and ward rows.
         */
        public int BranchID;
        public int WardID;

        public SDMLocationDietaryGet(Context context) {
            super(context);

        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ArrayList<DataContractLocationDietaryGet> Result;
        }
    }

    public static class DataContractLocationDietaryGet {
        public SDMResidentDetailsContainer.DataContractPatientProfileBase PatientDetail;
        /**
         * Per-row selection flag kept on the read shape; the save side has no such flag.
         */
        public boolean ClientIsSelected;
        public String RoomNo;
        public String MUSTScoreDescription;
        public String PREFERENCESNotes_ParticularDishes;
        public String PREFERENCESNotes_EatingEnvironments;
        public String PREFERENCESNotes_PortionSizes;
        public String RISKS_Allergies;
        public String RISKS_FoodConsistency;
        public String RISKS_DietType;
        public String RISKS_CulturalRequirements;
        public String SLTDetail;
        public String RISKS_SpecialDiet;
    }

    public static class SDMSaveLocationDietary extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveLocationDietaryRecord";
        public final String FIELD_SELECTEDRECORDS = "SelectedRecords";


        /**
         * A single String, not a list, so any DataContractLocationDietarySave rows must be turned
         * into text before being set here.
         */
        public String SelectedRecords;

        public SDMSaveLocationDietary(Context context) {
            super(context);

        }

    }

    public static class DataContractLocationDietarySave
    {
        public String PatientReferenceNo;

        public String MUSTScoreDescription;
        public String PREFERENCESNotes_ParticularDishes;
        public String PREFERENCESNotes_EatingEnvironments;
        public String PREFERENCESNotes_PortionSizes;
        public String RISKS_Allergies;
        public String RISKS_FoodConsistency;
        public String RISKS_DietType;
        public String RISKS_CulturalRequirements;
        public String SLTDetail;
        public String RISKS_SpecialDiet;
    }


}
